/*
 * Binds the views of the parent schedule detail layout into the fields of
 * ParentScheduleDetailFragment and then starts that fragment. onCreate briefly installs this
 * fragment's own OnViewChangedNotifier so that inject registers the fragment as its listener.
 * onCreateView keeps the root view, and onViewCreated then fires the notifier, which calls
 * onViewChanged. onViewChanged looks up each id under the kept root view, assigns the fields and
 * only then calls setupView, which depends on them.
 */
package cn.miverix.master.fragment.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.miverix.master.R;
import cn.miverix.master.ui.course.ScheduleActionView;
import cn.miverix.master.ui.student.ParentAssessDetailView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedParentScheduleDetailFragment extends ParentScheduleDetailFragment implements HasViews, OnViewChangedListener {

    /**
     * This notifier reaches onViewChanged only because inject registered this fragment while it
     * was installed during onCreate.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that findViewById can search this fragment's view tree.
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
        practiceAction = (ScheduleActionView) hasViews.findViewById(R.id.practiceContainer);
        homeworkAction = (ScheduleActionView) hasViews.findViewById(R.id.homeworkContainer);
        refreshView = (PullToRefreshScrollView) hasViews.findViewById(R.id.ptrScrollView);
        contentContainer = (LinearLayout) hasViews.findViewById(R.id.contentContainer);
        recordAction = (ScheduleActionView) hasViews.findViewById(R.id.recordContainer);
        assessDetailView = (ParentAssessDetailView) hasViews.findViewById(R.id.detailView);
        wareAction = (ScheduleActionView) hasViews.findViewById(R.id.wareContainer);
        // Runs last because setupView uses refreshView, the four action views and assessDetailView
        // assigned above.
        setupView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and put back after super.onCreate, so the swap only
        // covers registration during this call.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after onDestroyView clears rootView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

}
