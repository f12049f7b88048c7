/*
 * Inflates the today schedule layout into a ScheduleItemView and binds its class, title, time and
 * alert views, which ScheduleItemView.setUp then fills. The constructor registers onViewChanged
 * with a private notifier. onFinishInflate inflates once and fires that notifier to run the
 * lookups. build makes the first onFinishInflate call, so its result is ready for setUp.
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

public final class ScheduleTodayItemView extends ScheduleItemView implements OnViewChangedListener {
    /**
     * Keeps the layout from being added twice; every call still reaches the parent's
     * onFinishInflate.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public ScheduleTodayItemView(Context context) {
        super(context);
        init();
    }

    public static ScheduleItemView build(Context context) {
        ScheduleTodayItemView instance = new ScheduleTodayItemView(context);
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
        classText = (TextView) hasViews.findViewById(R.id.classText);
        titleText = (TextView) hasViews.findViewById(R.id.titleText);
        itemAlert = (ImageView) hasViews.findViewById(R.id.itemAlert);
        timeText = (TextView) hasViews.findViewById(R.id.timeText);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_schedule_today_item, this);
            onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        // Runs on every call, including the first one from build, so the parent's finish-inflate
        // work is never skipped.
        super.onFinishInflate();
    }
}
