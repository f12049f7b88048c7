/*
 * Subclass of CalendarScheduleFragment that looks up its view fields by id once the view exists
 * and wires both arrow buttons to onMonthButtonClick. In onCreate it swaps in its own notifier so
 * that the listener registered by injectMembers lands on lifecycleHelper. onViewCreated then fires
 * that notifier, which calls onViewChanged to do the lookups. findViewById searches the view kept
 * from onCreateView. The two bus handlers are declared again here with @Subscribe and forward to
 * the parent.
 */
package cn.miverix.master.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miverix.master.event.DateHolder;
import cn.miverix.master.event.ExamScore;
import cn.miverix.master.ui.course.ScheduleFootView;
import cn.miverix.master.widget.StretchGridView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedCalendarScheduleFragment
        extends CalendarScheduleFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView, kept until onDestroyView. findViewById depends on it.
     */
    private View contentView;
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void injectMembers(Bundle savedInstanceState) {
        // Registers with whichever notifier is current. onCreate makes that lifecycleHelper for
        // the duration of this call.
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
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. Click listeners are attached only
        // to the buttons that were found.
        this.emptyCalendar = (RelativeLayout) hasViews.findViewById(cn.miverix.master.R.id.emptyCalendar);
        this.scheduleFootView = (ScheduleFootView) hasViews.findViewById(cn.miverix.master.R.id.scheduleFootView);
        this.prevButton = (ImageView) hasViews.findViewById(cn.miverix.master.R.id.prevButton);
        this.Container = (LinearLayout) hasViews.findViewById(cn.miverix.master.R.id.Container);
        this.ptrScrollView = (PullToRefreshScrollView) hasViews.findViewById(cn.miverix.master.R.id.ptrScrollView);
        this.nextButton = (ImageView) hasViews.findViewById(cn.miverix.master.R.id.nextButton);
        this.gridView = (StretchGridView) hasViews.findViewById(cn.miverix.master.R.id.gridView);
        if (this.prevButton != null) {
            this.prevButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InjectedCalendarScheduleFragment.this.onMonthButtonClick(view);
                }

            });
        }
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InjectedCalendarScheduleFragment.this.onMonthButtonClick(view);
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The notifier is swapped before injectMembers so that the registration
        // goes to lifecycleHelper, and the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier originalLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(originalLifecycleHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView is unset in
        // both cases.
        if (contentView == null) {
            return null;
        } else {
            return (View) contentView.findViewById(id);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears the view down, so any lookup from then on returns null.
        contentView = null;
        super.onDestroyView();
    }

    @Override
    @Subscribe
    public void onDisplayCalendarEvent(DateHolder dt) {
        super.onDisplayCalendarEvent(dt);
    }

    @Override
    @Subscribe
    public void onLogout(ExamScore score) {
        super.onLogout(score);
    }

}
