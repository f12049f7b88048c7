package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.miverix.master.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that connects views: once views exist it looks up the item container and builds the
 * profile rows.
 */
public final class ProfileEditBoundFragment
    extends  ProfileEditFragment
    implements HasViews, OnViewChangedListener {

    private View rootView50;
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    // Registers this fragment to be notified once its views are available.
    private void injectSavedState( Bundle savedInstanceState ) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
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
        this.binder.notifyViewChanged((HasViews) this);
    }

    /**
     * Called back after onViewCreated; the container has to be assigned before initProfileItems
     * adds rows to it.
     */
    @Override
    public void onViewChanged( HasViews hasViews ) {
        this.itemContainer = ((LinearLayout) hasViews.findViewById( R.id.listContainer ));
        initProfileItems();
    }

    // Swaps in this fragment's notifier while the superclass runs, then restores the previous one.
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(binder);
        injectSavedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    /**
     * Returns null while no view exists, whether before onCreateView or after onDestroyView clears the root.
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
    public void onDestroyView() {
        // The root is cleared before super.onDestroyView so later lookups return null.
        rootView50 = null;
        super.onDestroyView();
    }

}
