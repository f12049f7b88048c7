/*
 * Concrete AttendanceItemView built in code. buildBuilder constructs it and calls onFinishInflate
 * directly, which inflates view_attendace_item into the view and triggers onViewChanged to bind
 * the five child fields. Creating it with the constructor alone leaves those fields null.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttendanceItemViewImpl extends AttendanceItemView
    implements OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public AttendanceItemViewImpl(Context paramContext) {
        super(paramContext);
        init();
    }

    private void init() {
        // Swaps in this view's notifier so the static registration attaches to it, then restores
        // the previous one.
        OnViewChangedNotifier holder = OnViewChangedNotifier.replaceNotifier(this.holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(holder);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statusText = ((TextView) hasViews.findViewById(
            R.id.statusText));
        dateText = ((TextView) hasViews.findViewById(
            R.id.dateText));
        topLine = ((ImageView) hasViews.findViewById(
            R.id.topLine));
        titleText = ((TextView) hasViews.findViewById(
            R.id.titleText));
        timeText = ((TextView) hasViews.findViewById(
            R.id.timeText));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating with this view as root adds the layout's views as children, so the lookups
            // in onViewChanged find them.
            inflate(getContext(), R.layout.view_attendace_item, this);
            holder.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    /**
     * The explicit onFinishInflate call is what performs inflation and binding. If the framework
     * calls it again later, the inflated flag prevents a second copy of the layout.
     */
    public static AttendanceItemView buildBuilder(Context context) {
        AttendanceItemViewImpl localBuilder = new AttendanceItemViewImpl(context);
        localBuilder.onFinishInflate();
        return localBuilder;
    }

}
