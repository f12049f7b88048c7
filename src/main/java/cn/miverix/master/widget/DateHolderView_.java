/*
 * Concrete DateHolderView for layouts: on the first onFinishInflate it inflates view_date_holder
 * into itself, then its notifier calls onViewChanged, which binds dateText. Registration on this
 * instance's own notifier happens in the constructor, before inflation.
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

public final class DateHolderView_ extends DateHolderView
    implements OnViewChangedListener
{

    public DateHolderView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initialized = false;
        viewInjector = new OnViewChangedNotifier();
        initBindings();
    }

    private void initBindings()
    {
        // Swaps in viewInjector so the listener registers on it, then puts the previously current
        // notifier back.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        dateText = (TextView)hasviews.findViewById(R.id.dateText);
    }

    public void onFinishInflate()
    {
        // The flag makes inflation and binding happen once only; dateText stays null until this
        // runs, so setDateText must not be called earlier.
        if(!initialized)
        {
            initialized = true;
            inflate(getContext(), R.layout.view_date_holder, this);
            viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    private boolean initialized;
    private final OnViewChangedNotifier viewInjector;
}
