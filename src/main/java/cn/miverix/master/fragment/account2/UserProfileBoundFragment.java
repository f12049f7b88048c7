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
 * Subclass that connects views: it assigns the three containers and then builds the profile.
 */
public final class UserProfileBoundFragment
    extends  UserProfileFragment
    implements HasViews, OnViewChangedListener {

    private View rootView51;
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    // Registers this fragment to be notified once its views are available.
    private void injectSavedState( Bundle savedInstanceState ) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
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
        this.binder.notifyViewChanged((HasViews) this);
    }

    /**
     * All three containers have to be set before initViews, which adds rows to each of them.
     */
    @Override
    public void onViewChanged( HasViews hasViews ) {
        this.accountContainer = ((LinearLayout) hasViews.findViewById( R.id.accountContainer ));
        this.personalContainer = ((LinearLayout) hasViews.findViewById( R.id.personalContainer ));
        this.classContainer = ((LinearLayout) hasViews.findViewById( R.id.container ));
        initViews();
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
        if (rootView51 == null) {
        return null;
        }
        else
        {
        return rootView51.findViewById( id );
        }
    }

    @Override
    public void onDestroyView() {
        // The root is cleared before super.onDestroyView so later lookups return null.
        rootView51 = null;
        super.onDestroyView();
    }

}
