/*
 * Inflates the rate item layout into a StarItemView and binds its single image view, giving
 * StarRatingView.createStars one ready star for each build call. The constructor registers
 * onViewChanged with a private notifier, and onFinishInflate inflates once and fires it.
 * getImageView and setImageView therefore need that first call, which build makes.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateItemView extends StarItemView implements OnViewChangedListener {
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public RateItemView(Context context) {
        super(context);
        init();
    }

    /**
     * createStars calls this once per star, and each call returns a new, already inflated item.
     */
    public static StarItemView build(Context context) {
        RateItemView instance = new RateItemView(context);
        instance.onFinishInflate();
        return instance;
    }

    // Registers this view as listener on its own notifier, then restores the previous one
    private void init() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = (ImageView) hasViews.findViewById(R.id.imageView);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_rate_item, this);
            onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
