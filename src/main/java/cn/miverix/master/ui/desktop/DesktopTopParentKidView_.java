/*
 * Inflates the kid-avatar layout into this view and binds the three avatar fields from it. Each
 * constructor registers the instance as a view-changed listener on its own notifier.
 * onFinishInflate inflates the layout once, then fires that notifier, which calls onViewChanged to
 * look up the slots.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopParentKidView_ extends DesktopTopParentKidView
    implements OnViewChangedListener
{

    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DesktopTopParentKidView_(Context context) {
        super(context);
        initAnnotations();
    }

    public DesktopTopParentKidView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnnotations();
    }

    private void initAnnotations() {
        // The global notifier is swapped for this instance's notifier only while registering and
        // is then restored, so the registration lands on this view's notifier alone.
        OnViewChangedNotifier save = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(save);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        kidImage2 = (DesktopTopKidImageView) hasViews.findViewById(R.id.iconImage2);
        kidImage1 = (DesktopTopKidImageView) hasViews.findViewById(R.id.iconImage1);
        kidImage0 = (DesktopTopKidImageView) hasViews.findViewById(R.id.iconImage0);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from inflating the layout again and adding a duplicate set
        // of children.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_desktop_top_parent_kid_view, this);
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
