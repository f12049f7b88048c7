/*
 * Concrete AttendanceHeaderView that inflates view_attendace_header into itself and binds the
 * parent's TextView fields from it. The constructors register this view as the listener on its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and notifies that holder,
 * which calls onViewChanged to look up each field by id. Until onFinishInflate has run, every
 * field the parent's setters use is null.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttendanceHeaderView_ extends AttendanceHeaderView
        implements OnViewChangedListener {
    /**
     * Makes repeated onFinishInflate calls skip inflation and binding, so only the first call adds
     * the child layout.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public AttendanceHeaderView_(Context context) {
        super(context);
        init();
    }

    public AttendanceHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // registerOnViewChangedListener attaches to whichever notifier is current. This view's
        // holder is swapped in for the registration, and the previous notifier is restored
        // afterward so the registration stays scoped to this view.
        OnViewChangedNotifier holder = OnViewChangedNotifier.replaceNotifier(this.holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(holder);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the children inflated into this view; an id absent from the layout
        // leaves its field null.
        scheduleText = ((TextView) hasViews.findViewById(
            R.id.scheduleText));
        attendText = ((TextView) hasViews.findViewById(
            R.id.attendText));
        totalText = ((TextView) hasViews.findViewById(
            R.id.totalText));
        leftEarlyText = ((TextView) hasViews.findViewById(
            R.id.leftEarlyText));
        vacateText = ((TextView) hasViews.findViewById(
            R.id.vacateText));
        absentText = ((TextView) hasViews.findViewById(
            R.id.absentText));
        titleText = ((TextView) hasViews.findViewById(
            R.id.titleText));
        suspendText = ((TextView) hasViews.findViewById(
            R.id.suspendText));
        lateText = ((TextView) hasViews.findViewById(
            R.id.lateText));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_attendace_header, this);
            holder.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

}
