/*
 * Adds view binding to CheckInFragment. onCreate installs this fragment's notifier while init
 * registers the fragment as its listener, and onViewCreated fires it after the base class.
 * onViewChanged then assigns bottomContainer and headerView from contentView before running
 * initViews. contentView holds the root from the base onCreateView until onDestroyView clears it,
 * and findViewById searches only that root.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.ui.checkin.CheckInHeaderView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckInDesktopFragment extends CheckInFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }

    // Binds the views once the content view exists
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are set before initViews because it configures headerView and adds the grid
        // to bottomContainer; a null from findViewById here would fail there.
        bottomContainer = (RelativeLayout) hasViews.findViewById(R.id.bottomContainer);
        headerView = (CheckInHeaderView) hasViews.findViewById(R.id.headerView);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init go to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown so that findViewById returns null for a destroyed view.
        contentView = null;
        super.onDestroyView();
    }
}
