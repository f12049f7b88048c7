/*
 * Concrete GenderPicker for layouts: on the first onFinishInflate it inflates view_gender_holder
 * into itself, then its notifier calls onViewChanged. That method binds typeText and
 * selectorTypeText and makes a tap on typeText call clearFocusAndShow. The constructor registers
 * this as the listener on its own notifier before inflation.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GenderPicker_ extends GenderPicker
    implements OnViewChangedListener
{

    public GenderPicker_(Context context, AttributeSet attributeset)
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
        typeText = (TextView)hasviews.findViewById(R.id.typeText);
        selectorTypeText = (TextView)hasviews.findViewById(R.id.selectorTypeText);
        // If typeText is missing from the layout, the row has no tap handler and the dialog cannot
        // be opened from it.
        if(typeText != null)
            typeText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clearFocusAndShow();
                }

            });
    }

    public void onFinishInflate()
    {
        // The flag makes inflation and binding happen once; setTitleAndOptions needs
        // selectorTypeText, so it must run after this.
        if(!initialized)
        {
            initialized = true;
            inflate(getContext(), R.layout.view_gender_holder, this);
            viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    private boolean initialized;
    private final OnViewChangedNotifier viewInjector;
}
