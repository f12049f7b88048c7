/*
 * Completes a TeaToStuItemView made from XML by binding its intro text and star images. The
 * constructor registers the view on its own notifier. onFinishInflate() fires that notifier once,
 * before the superclass call, and does not inflate a layout of its own.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TeaToStuItemView_ extends TeaToStuItemView
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private boolean alreadyInflated = false;

    public TeaToStuItemView_(final Context context, final AttributeSet attrs)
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
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    // Registers this view for view-binding callbacks on its own notifier
    private void initNotifier()
    {
        // The registration is made while this view's notifier is current, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        introText = (TextView) hasViews.findViewById(R.id.introText);
        // Runs after introText is found, filling in the default star images and the five star
        // slots.
        initStarViews();
    }

}
