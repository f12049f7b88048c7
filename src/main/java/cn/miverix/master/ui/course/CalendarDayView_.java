/*
 * Builds a CalendarDayView from its item layout and assigns the child views the base class uses.
 * The constructor registers the instance with its private notifier. onFinishInflate() inflates the
 * layout into the view once and fires the notifier, which calls onViewChanged() to look up the
 * three children. create() is the entry point for cells built in code, since only that path
 * triggers onFinishInflate() for them.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarDayView_ extends CalendarDayView
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Guards against inflating the layout twice if onFinishInflate() is called both by create()
     * and by the framework.
     */
    private boolean alreadyInflated = false;

    public CalendarDayView_(final Context context)
    {
        super(context);
        initNotifier();
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated)
        {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_calendar_day_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    public static CalendarDayView create(Context context)
    {
        CalendarDayView_ calendarDayView_ = new CalendarDayView_(context);
        calendarDayView_.onFinishInflate();
        return calendarDayView_;
    }

    // Registers this view for view-binding callbacks on its own notifier
    private void initNotifier()
    {
        // The static current notifier is swapped only for the registration call and then restored,
        // so another view's pending registration is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        countText = (TextView) hasViews.findViewById(R.id.courseNumText);
        dayText = (TextView) hasViews.findViewById(R.id.dayText);
        backgroundCircle = (ImageView) hasViews.findViewById(R.id.backgroundCircle);
    }

}
