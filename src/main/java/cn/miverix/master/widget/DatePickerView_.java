/*
 * Concrete DatePickerView for layouts: on the first onFinishInflate it inflates view_date_picker
 * into itself, and its notifier then calls onViewChanged. That method binds datePicker and wires
 * three click targets: the spaceContainer area hides the panel, and the confirm and cancel buttons
 * go through handleClick. The constructor registers this as the listener on its own notifier
 * before inflation.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatePickerView_ extends DatePickerView
    implements OnViewChangedListener
{

    public DatePickerView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initialized = false;
        viewInjector = new OnViewChangedNotifier();
        initBindings();
    }

    private void initBindings()
    {
        // Makes viewInjector current while the listener registers, then restores the notifier that
        // was current before.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        datePicker = (DatePicker)hasviews.findViewById(R.id.datePicker);
        // Each click target is optional in the layout; one that is missing just gets no listener.
        // A tap on the space area hides the panel without a callback, the same as cancel.
        View view = hasviews.findViewById(R.id.spaceContainer);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    hide();
                }

            });
        view = hasviews.findViewById(R.id.confirmText);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                // handleClick chooses by the clicked view's id, so confirm and cancel share one
                // dispatch.
                public void onClick(View view1)
                {
                    handleClick(view1);
                }

            });
        view = hasviews.findViewById(R.id.cancelText);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    handleClick(view1);
                }

            });
    }

    public void onFinishInflate()
    {
        // The flag makes inflation and binding happen once; showWithListener needs datePicker, so
        // it must run after this.
        if(!initialized)
        {
            initialized = true;
            inflate(getContext(), R.layout.view_date_picker, this);
            viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    private boolean initialized;
    private final OnViewChangedNotifier viewInjector;
}
