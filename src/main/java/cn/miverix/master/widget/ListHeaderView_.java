/*
 * Concrete ListHeaderView for layouts: on the first onFinishInflate it inflates view_list_header
 * into itself, then its notifier calls onViewChanged, which binds title and applies the XML title.
 * The constructor registers this as the listener on its own notifier first.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListHeaderView_ extends ListHeaderView
    implements OnViewChangedListener
{

    public ListHeaderView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initialized = false;
        viewInjector = new OnViewChangedNotifier();
        initBindings();
    }

    private void initBindings()
    {
        // Makes viewInjector current so the registration lands on it, then restores the notifier
        // that was current before.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        title = (TextView)hasviews.findViewById(R.id.titleText);
        // The first point at which title is non-null, so the stored XML title can only be shown
        // here.
        applyTitle();
    }

    public void onFinishInflate()
    {
        // The flag keeps inflation, binding and applying the title from happening twice.
        if(!initialized)
        {
            initialized = true;
            inflate(getContext(), R.layout.view_list_header, this);
            viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    private boolean initialized;
    private final OnViewChangedNotifier viewInjector;
}
