/*
 * Concrete ImageDotView: on the first onFinishInflate it inflates view_image_dot into itself, then
 * its notifier calls onViewChanged, which collects the dots. Both constructors do the same
 * registration on this instance's own notifier.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageDotView_ extends ImageDotView
    implements OnViewChangedListener
{

    public ImageDotView_(Context context)
    {
        super(context);
        initialized = false;
        viewInjector = new OnViewChangedNotifier();
        initBindings();
    }

    public ImageDotView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initialized = false;
        viewInjector = new OnViewChangedNotifier();
        initBindings();
    }

    private void initBindings()
    {
        // Swaps in viewInjector for the registration and then restores the notifier that was
        // current before.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // The dots are found by tag among the inflated children, so initDots can only run after
        // inflation.
        initDots();
    }

    public void onFinishInflate()
    {
        // The flag makes inflation and dot collection happen once; currentIndex and the dot states
        // are set up only here.
        if(!initialized)
        {
            initialized = true;
            inflate(getContext(), R.layout.view_image_dot, this);
            viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    private boolean initialized;
    private final OnViewChangedNotifier viewInjector;
}
