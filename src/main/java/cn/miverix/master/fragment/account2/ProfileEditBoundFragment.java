package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.miverix.master.R;

/**
 * Subclass that connects views: once views exist it looks up the item container and builds the
 * profile rows.
 */
public final class ProfileEditBoundFragment
    extends  ProfileEditFragment
    implements org.a.a.a.a_2, org.a.a.a.b_2 {

    private View rootView50;
    private final org.a.a.a.c_2 binder = new org.a.a.a.c_2();

    // Registers this fragment to be notified once its views are available.
    private void injectSavedState( Bundle savedInstanceState ) {
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The root view is kept so findViewById can resolve ids before a host view is available
        // elsewhere.
        rootView50 = ((View) super.onCreateView(inflater, container, savedInstanceState));
        return rootView50;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        this.binder.a((org.a.a.a.a_2) this);
    }

    /**
     * Called back after onViewCreated; the container has to be assigned before initProfileItems
     * adds rows to it.
     */
    @Override
    public void a( org.a.a.a.a_2 hasViews ) {
        this.itemContainer = ((LinearLayout) hasViews.findViewById( R.id.listContainer ));
        initProfileItems();
    }

    // Swaps in this fragment's notifier while the superclass runs, then restores the previous one.
    @Override
    public void c( Bundle savedInstanceState ) {
        org.a.a.a.c_2 previousViewBinder = org.a.a.a.c_2.a(binder);
        injectSavedState(savedInstanceState);
        super.c(savedInstanceState);
        org.a.a.a.c_2.a(previousViewBinder);
    }

    /**
     * Returns null while no view exists, whether before onCreateView or after m clears the root.
     */
    @Override
    public View findViewById( int id ) {
        if (rootView50 == null) {
        return null;
        }
        else
        {
        return rootView50.findViewById( id );
        }
    }

    @Override
    public void m() {
        // The root is cleared before super.m so later lookups return null.
        rootView50 = null;
        super.m();
    }

}
