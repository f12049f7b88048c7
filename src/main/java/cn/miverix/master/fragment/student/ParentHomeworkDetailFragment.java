/*
 * Binds the header view and right bar of the homework detail layout into
 * StudentHomeworkDetailFragment's fields and then starts that fragment with setupView. The
 * notifier is installed only while onCreate runs inject, so this fragment is registered as its
 * listener. onViewCreated fires the notifier after onCreateView has stored the root view that
 * findViewById searches.
 */
package cn.miverix.master.fragment.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.miverix.master.ui.student.StudentHomeworkDetailHeaderView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParentHomeworkDetailFragment extends StudentHomeworkDetailFragment implements HasViews, OnViewChangedListener {

    /**
     * Receives the registration that inject makes during onCreate.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerView = (StudentHomeworkDetailHeaderView) hasViews.findViewById(R.id.headerView);
        rightBar = (RelativeLayout) hasViews.findViewById(R.id.bar_right);
        // Both fields must be set first: bindDetail and the error path use headerView, and onBack
        // hides rightBar.
        setupView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier limits the swap to this onCreate call.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the window between view creation and onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

}
