/*
 * Concrete ClassPicker for use in layouts: on the first onFinishInflate it inflates
 * view_class_holder into itself, then notifies its own notifier, whose listener (this) binds
 * className, sendToText and itemArrow by id. The constructor registers that listener before any
 * inflation can happen.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassPicker_ extends ClassPicker
    implements OnViewChangedListener
{

    public ClassPicker_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initialized = false;
        viewInjector = new OnViewChangedNotifier();
        initBindings();
    }

    private void initBindings()
    {
        // Makes viewInjector the current notifier just long enough for the registration to land on
        // it, then restores whatever notifier was current before.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        className = (TextView)hasviews.findViewById(R.id.className);
        sendToText = (TextView)hasviews.findViewById(R.id.sendToText);
        itemArrow = (ImageView)hasviews.findViewById(R.id.itemArrow);
    }

    public void onFinishInflate()
    {
        // The flag keeps the layout from being inflated and bound a second time if onFinishInflate
        // runs again.
        if(!initialized)
        {
            initialized = true;
            inflate(getContext(), R.layout.view_class_holder, this);
            viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    private boolean initialized;
    private final OnViewChangedNotifier viewInjector;
}
