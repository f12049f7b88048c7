package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.miverix.master.R;

/**
 * Subclass that connects views: it assigns the three containers and then builds the profile.
 */
public final class UserProfileBoundFragment
    extends  UserProfileFragment
    implements org.a.a.a.a_2, org.a.a.a.b_2 {

    private View rootView51;
    private final org.a.a.a.c_2 binder = new org.a.a.a.c_2();

    // Registers this fragment to be notified once its views are available.
    private void injectSavedState( Bundle savedInstanceState ) {
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The root view is kept so findViewById can resolve ids from it.
        rootView51 = ((View) super.onCreateView(inflater, container, savedInstanceState));
        return rootView51;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        this.binder.a((org.a.a.a.a_2) this);
    }

    /**
     * All three containers have to be set before initViews, which adds rows to each of them.
     */
    @Override
    public void a( org.a.a.a.a_2 hasViews ) {
        this.accountContainer = ((LinearLayout) hasViews.findViewById( R.id.accountContainer ));
        this.personalContainer = ((LinearLayout) hasViews.findViewById( R.id.personalContainer ));
        this.classContainer = ((LinearLayout) hasViews.findViewById( R.id.container ));
        initViews();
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
        if (rootView51 == null) {
        return null;
        }
        else
        {
        return rootView51.findViewById( id );
        }
    }

    @Override
    public void m() {
        // The root is cleared before super.m so later lookups return null.
        rootView51 = null;
        super.m();
    }

}
