/*
 * Binds the schedule detail screen's views onto the fields that ScheduleDetailFragment declares,
 * then hands control to its initViews. onCreate installs this instance's OnViewChangedNotifier
 * while the parent's onCreate runs and registers this fragment as its listener. Once the view
 * exists, notifyViewChanged calls onViewChanged, which finds each view through findViewById on the
 * root kept from onCreateView. onDestroyView clears that root, so lookups give null until the next
 * onCreateView.
 */
package cn.miverix.master.fragment.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;
import cn.miverix.master.event.Classroom;
import cn.miverix.master.ui.course.ScheduleActionView;
import cn.miverix.master.ui.course.ScheduleDetailView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleDetailFragment2
        extends ScheduleDetailFragment
        implements HasViews, OnViewChangedListener
{
    /**
     * Owned by this instance; it picks up listeners only while onCreate has it installed as the
     * current notifier.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    private void injectSelf(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout gives that id that view type; initViews runs last so it
        // sees every field already set.
        this.refreshLayout = ((PullToRefreshScrollView)hasViews.findViewById(R.id.ptrScrollView));
        this.detailView = ((ScheduleDetailView)hasViews.findViewById(R.id.detailView));
        this.wareView = ((ScheduleActionView)hasViews.findViewById(R.id.wareContainer));
        this.homeworkView = ((ScheduleActionView)hasViews.findViewById(R.id.homeworkContainer));
        this.recordView = ((ScheduleActionView)hasViews.findViewById(R.id.recordContainer));
        this.practiceView = ((ScheduleActionView)hasViews.findViewById(R.id.practiceContainer));
        this.logView = ((ScheduleActionView)hasViews.findViewById(R.id.logContainer));
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Installs this notifier, registers, runs the parent's onCreate, then restores the
        // previous notifier so registrations made later by other fragments do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectSelf(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // The root is null before onCreateView and after onDestroyView, so any lookup in those
        // windows returns null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView()
    {
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    @Subscribe
    public void onScheduleUpdateEvent(Classroom event)
    {
        super.onScheduleUpdateEvent(event);
    }
}
