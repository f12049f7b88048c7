/*
 * Inflates the parent layout into this view and binds the badge, kid strip, blur image and class
 * container fields from it. create builds an instance in code and calls onFinishInflate itself. A
 * view made with new is not inflated from XML and would otherwise never get its children. The
 * inflated flag makes any later framework call to onFinishInflate harmless.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopParentView_ extends DesktopTopParentView
    implements OnViewChangedListener
{

    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DesktopTopParentView_(Context context) {
        super(context);
        initAnnotations();
    }

    public DesktopTopParentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnnotations();
    }

    /**
     * DesktopTopView.setup uses this for role 1; the returned view already has all of its view
     * fields bound.
     */
    public static DesktopTopParentView create(Context context) {
        DesktopTopParentView_ instance = new DesktopTopParentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void initAnnotations() {
        // This view's notifier is put in place only around the registration, which ties the
        // listener to it, and then the previous global notifier is restored.
        OnViewChangedNotifier save = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(save);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        birthdayImage = (ImageView) hasViews.findViewById(R.id.birthdayImage);
        birthdayContainer = (RelativeLayout) hasViews.findViewById(R.id.birthdayContainer);
        kidView = (DesktopTopParentKidView) hasViews.findViewById(R.id.parentKidView);
        blurImage = (ImageView) hasViews.findViewById(R.id.blurImage);
        containerView = (RelativeLayout) hasViews.findViewById(R.id.containerView);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_desktop_top_parent, this);
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
