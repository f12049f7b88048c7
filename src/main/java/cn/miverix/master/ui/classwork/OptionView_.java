/*
 * Binds the option layout into OptionView. Each constructor registers the instance on a private
 * notifier. onFinishInflate inflates view_question_option into the view once, then has the
 * notifier call onViewChanged, which assigns the key, status image and title fields. The choice
 * adapter gets new rows from create, which runs onFinishInflate itself. With the two-argument
 * constructor used by XML inflation, Android calls onFinishInflate after adding the children.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OptionView_
    extends OptionView
    implements OnViewChangedListener
{

    private boolean inflated = false;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    public OptionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnnotations();
    }

    public OptionView_(Context context) {
        super(context);
        initAnnotations();
    }

    public static OptionView create(Context context) {
        OptionView_ instance_ = new OptionView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    // Registers this view with its own notifier, then restores the previous one
    private void initAnnotations() {
        OnViewChangedNotifier viewRegistry_ = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        // Registration goes to whichever notifier is current, which is why viewRegistry is swapped
        // in just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(viewRegistry_);
    }

    public void onFinishInflate() {
        // The flag stops a second call from inflating the layout again and reassigning the fields.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), ((int) cn.miverix.master.R.layout.view_question_option), this);
            viewRegistry.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        this.optionKey = ((TextView) hasViews.findViewById(cn.miverix.master.R.id.optionKey));
        this.statusImage = ((ImageView) hasViews.findViewById(cn.miverix.master.R.id.statusImage));
        this.titleText = ((TextView) hasViews.findViewById(cn.miverix.master.R.id.titleText));
    }

}
