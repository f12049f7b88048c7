/*
 * Inflates the hand-in item layout into a CourseItemView and binds its status image, name text and
 * logo image to the parent's fields, which CourseItemView.setUp then fills. Construction registers
 * onViewChanged with a private notifier, and the first onFinishInflate inflates the layout and
 * fires it. build returns an instance that has already had that first call, so setUp can be used
 * on it at once.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HandInItemView extends CourseItemView implements OnViewChangedListener {
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public HandInItemView(Context context) {
        super(context);
        init();
    }

    public static CourseItemView build(Context context) {
        HandInItemView instance = new HandInItemView(context);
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
        statusView = (ImageView) hasViews.findViewById(R.id.statusImage);
        nameView = (TextView) hasViews.findViewById(R.id.nameText);
        logoView = (ImageView) hasViews.findViewById(R.id.logoImage);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_hand_in_item, this);
            // Fired only after inflate, so the lookups in onViewChanged run against the newly
            // inflated children rather than an empty view.
            onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
