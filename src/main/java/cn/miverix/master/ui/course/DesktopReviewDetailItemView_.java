/*
 * Builds a DesktopReviewDetailItemView from its layout and assigns the eight children it works
 * with. The constructor attaches the view to its own notifier. onFinishInflate() inflates the
 * layout into the view once, then fires the notifier so onViewChanged() can look the children up
 * by id. create() runs that step itself for views made in code, returning an instance ready for
 * setUp().
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopReviewDetailItemView_ extends DesktopReviewDetailItemView
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * True after the first inflate; later onFinishInflate() calls go straight to the superclass.
     */
    private boolean alreadyInflated = false;

    public DesktopReviewDetailItemView_(final Context context)
    {
        super(context);
        initNotifier();
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated)
        {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_desktop_review_detail_item, this);
            viewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    public static DesktopReviewDetailItemView create(Context context)
    {
        // Construction alone leaves the child fields null, so onFinishInflate() is called here to
        // fill them before the view is returned.
        DesktopReviewDetailItemView_ desktopReviewDetailItemView_ = new DesktopReviewDetailItemView_(context);
        desktopReviewDetailItemView_.onFinishInflate();
        return desktopReviewDetailItemView_;
    }

    // Registers this view for view-binding callbacks on its own notifier
    private void initNotifier()
    {
        // Only the registration runs against this view's notifier; the previous one is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        bottomContainer = (LinearLayout) hasViews.findViewById(R.id.bottomContainer);
        rateStarView = (TeaToStuItemView) hasViews.findViewById(R.id.rateStarView);
        unReviewText = (TextView) hasViews.findViewById(R.id.unReviewText);
        titleText = (TextView) hasViews.findViewById(R.id.titleText);
        container = (LinearLayout) hasViews.findViewById(R.id.container);
        timeText = (TextView) hasViews.findViewById(R.id.timeText);
        reviewTimeText = (TextView) hasViews.findViewById(R.id.reviewTimeText);
        reviewText = (TextView) hasViews.findViewById(R.id.reviewText);
    }

}
