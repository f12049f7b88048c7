/*
 * Inflates the attitude star layout into a StarRatingView and hands its child views to the
 * parent's fields; the parent then builds its stars. The constructor registers this view with a
 * private AndroidAnnotations notifier. onFinishInflate inflates the layout once and fires that
 * notifier, which calls onViewChanged to look up the views and then createStars. Instances made in
 * code should come from build, which makes that first onFinishInflate call itself.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttitudeStarRatingView extends StarRatingView implements OnViewChangedListener {
    /**
     * Set by the first onFinishInflate so the layout is added only once; any later call goes
     * straight to the parent's version.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public AttitudeStarRatingView(Context context, int starCount, int introArrayId, boolean canAppraise) {
        super(context, starCount, introArrayId, canAppraise);
        init();
    }

    public static StarRatingView build(Context context, int starCount, int introArrayId, boolean canAppraise) {
        AttitudeStarRatingView instance = new AttitudeStarRatingView(context, starCount, introArrayId, canAppraise);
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
        introText = (TextView) hasViews.findViewById(R.id.introText);
        upImage = (ImageView) hasViews.findViewById(R.id.upImage);
        downImage = (ImageView) hasViews.findViewById(R.id.downImage);
        container = (LinearLayout) hasViews.findViewById(R.id.container);
        textView = (TextView) hasViews.findViewById(R.id.textView);
        // Must run after the lookups above, because createStars adds the star items to container,
        // which is only assigned on the line before.
        createStars();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_attitude_star_item, this);
            onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
