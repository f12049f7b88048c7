/*
 * Extends DesktopTopKidImageView to fill its four pixel dimensions from resources in both
 * constructors and then build the image display options. Building comes last because the options
 * take their corner radius from largeSize. onFinishInflate sends a single view-changed
 * notification.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopKidImageView_
        extends DesktopTopKidImageView
{

    private boolean inflated = false;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public DesktopTopKidImageView_(Context context) {
        super(context);
        initDimensions();
    }

    public DesktopTopKidImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    /**
     * Runs with this view's notifier installed, and restores the previous notifier afterwards.
     */
    private void initDimensions() {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);

        Resources res = getContext().getResources();

        this.smallPadding = res.getDimensionPixelSize(R.dimen.desktop_top_parent_icon_padding_small);
        this.largeSize = res.getDimensionPixelSize(R.dimen.desktop_top_parent_icon_size_large);
        this.largePadding = res.getDimensionPixelSize(R.dimen.desktop_top_parent_icon_padding_large);
        this.smallSize = res.getDimensionPixelSize(R.dimen.desktop_top_parent_icon_size_small);
        // Must follow the dimension reads; with largeSize still 0, the corner radius would be 0.
        buildDisplayOptions();

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void onFinishInflate() {
        // Guards the notification so a repeated onFinishInflate does not send it again.
        if (!this.inflated) {
            this.inflated = true;
            this.injector.notifyViewChanged(HasViewsAdapter.of(this));
        }

        super.onFinishInflate();
    }
}
