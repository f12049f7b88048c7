/*
 * Adds inflation bookkeeping and declares the two bus handlers again with @Subscribe, each simply
 * calling the superclass version. Otto scans only the registered object's own class for @Subscribe
 * methods, so these overrides are what let onPortraitChanged and onAnimationResume receive events
 * when an instance of this class registers itself.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;

import cn.miverix.master.event.QuestionBank;
import cn.miverix.master.event.ResultCode;

import com.squareup.otto.Subscribe;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopView_ extends DesktopTopView {

    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DesktopTopView_(Context context) {
        super(context);
        init();
    }

    public DesktopTopView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The notifier is swapped in and straight back out with nothing registered, so the notify in
     * onFinishInflate reaches no listener.
     */
    private void init() {
        OnViewChangedNotifier save = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.replaceNotifier(save);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            notifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    @Override
    @Subscribe
    public void onPortraitChanged(QuestionBank studentHolder) {
        super.onPortraitChanged(studentHolder);
    }

    @Override
    @Subscribe
    public void onAnimationResume(ResultCode responseCode) {
        super.onAnimationResume(responseCode);
    }

}
