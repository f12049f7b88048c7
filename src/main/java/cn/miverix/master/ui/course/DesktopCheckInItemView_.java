/*
 * Builds a DesktopCheckInItemView from its layout and assigns its three text views. The
 * constructor registers with a per-view notifier, and onFinishInflate() inflates once and fires
 * it. create() triggers that step for views built in code.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopCheckInItemView_ extends DesktopCheckInItemView
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Keeps a repeated onFinishInflate() call from inflating the layout a second time.
     */
    private boolean alreadyInflated = false;

    public DesktopCheckInItemView_(final Context context)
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
            inflate(getContext(), R.layout.view_desktop_check_in_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    public static DesktopCheckInItemView create(Context context)
    {
        DesktopCheckInItemView_ desktopCheckInItemView_ = new DesktopCheckInItemView_(context);
        desktopCheckInItemView_.onFinishInflate();
        return desktopCheckInItemView_;
    }

    // Registers this view for view-binding callbacks on its own notifier
    private void initNotifier()
    {
        // The static notifier is swapped in only around the registration and then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Field names and view ids differ here: the class name lands in the view with id
        // titleText, and the title in the one with id contentText.
        classNameText = (TextView) hasViews.findViewById(R.id.titleText);
        timeText = (TextView) hasViews.findViewById(R.id.timeText);
        titleText = (TextView) hasViews.findViewById(R.id.contentText);
    }

}
