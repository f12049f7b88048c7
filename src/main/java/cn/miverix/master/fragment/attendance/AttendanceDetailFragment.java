/*
 * Adds view binding to AttendanceFragment for the screen that AttendanceListFragment opens when a
 * row is tapped. onCreate installs this fragment's notifier while init registers the fragment, and
 * onViewCreated fires it. onViewChanged then looks up the header view and the bottom container in
 * contentView before calling setupView. contentView holds the root from the base onCreateView
 * between view creation and destruction, so findViewById can search it.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.ui.checkin.AttendanceHeaderView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttendanceDetailFragment extends AttendanceFragment implements HasViews, OnViewChangedListener {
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
        headerView = (AttendanceHeaderView) hasViews.findViewById(R.id.headerView);
        container = (RelativeLayout) hasViews.findViewById(R.id.bottomContainer);
        // setupView runs last, after both fields are assigned, so it can use them.
        setupView();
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
        // This returns null before onCreateView and after onDestroyView, so lookups through the
        // HasViews interface never reach a released view tree.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }
}
