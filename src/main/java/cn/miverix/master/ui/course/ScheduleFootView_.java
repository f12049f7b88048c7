/*
 * Builds a ScheduleFootView and assigns its five children after inflating its layout. Both
 * constructors register the view with its private notifier; the second one serves inflation from
 * XML with attributes. onFinishInflate() then inflates the foot layout into the view once and
 * fires the notifier, whose callback looks the children up by id.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleFootView_ extends ScheduleFootView
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Prevents a second inflation if onFinishInflate() runs more than once.
     */
    private boolean alreadyInflated = false;

    public ScheduleFootView_(final Context context)
    {
        super(context);
        initNotifier();
    }

    public ScheduleFootView_(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initNotifier();
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated)
        {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_schedule_foot, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    // Registers this view for view-binding callbacks on its own notifier
    private void initNotifier()
    {
        // The previous static notifier is put back after registering, leaving it as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // All five lookups must run before showSchedule() can be used, since it touches each of
        // these fields.
        monthText = (TextView) hasViews.findViewById(R.id.monthText);
        dayText = (TextView) hasViews.findViewById(R.id.dayText);
        headerContainer = (RelativeLayout) hasViews.findViewById(R.id.headerContainer);
        scheduleList = (LinearLayout) hasViews.findViewById(R.id.scheduleList);
        emptyContainer = (RelativeLayout) hasViews.findViewById(R.id.emptyContainer);
    }

}
