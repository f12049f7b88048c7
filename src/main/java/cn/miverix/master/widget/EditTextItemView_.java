/*
 * Concrete EditTextItemView for layouts: on the first onFinishInflate it inflates
 * view_edittext_item into itself, then its notifier calls onViewChanged, which binds editText,
 * title and bottomLine and applies the stored XML attributes. The constructor registers this as
 * the listener on its own notifier first.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditTextItemView_ extends EditTextItemView
    implements OnViewChangedListener
{

    public EditTextItemView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initialized = false;
        viewInjector = new OnViewChangedNotifier();
        initBindings();
    }

    private void initBindings()
    {
        // Swaps in viewInjector so the listener registers on it, then puts back the notifier that
        // was current before.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        editText = (EditText)hasviews.findViewById(R.id.editText);
        title = (TextView)hasviews.findViewById(R.id.titleText);
        bottomLine = (ImageView)hasviews.findViewById(R.id.bottomLine);
        // This is the first point at which title and editText are non-null, so the attributes read
        // in the constructor can only be applied here.
        applyAttributes();
    }

    public void onFinishInflate()
    {
        // The flag keeps inflation, binding and attribute setup from running twice.
        if(!initialized)
        {
            initialized = true;
            inflate(getContext(), R.layout.view_edittext_item, this);
            viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    private boolean initialized;
    private final OnViewChangedNotifier viewInjector;
}
