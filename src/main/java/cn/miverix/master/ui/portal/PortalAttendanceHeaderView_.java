/*
 * Subclass of PortalAttendanceHeaderView that inflates its own header layout and then binds the
 * six count TextViews. Both constructors register this view with its own notifier. The first
 * onFinishInflate inflates the layout into this view and fires onViewChanged, which fills the
 * fields that setAttendanceCounts writes to.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalAttendanceHeaderView_ extends PortalAttendanceHeaderView implements OnViewChangedListener {
    /**
     * Ensures the layout is inflated and the fields bound only once, even if onFinishInflate is
     * called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public PortalAttendanceHeaderView_(Context context) {
        super(context);
        initInjector();
    }

    public PortalAttendanceHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    private void initInjector() {
        // The notifier is swapped in just long enough to register this listener with this view's
        // injector, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        this.vacateText = (TextView) hasViews.findViewById(R.id.vacateText);
        this.absentText = (TextView) hasViews.findViewById(R.id.absentText);
        this.leftEarlyText = (TextView) hasViews.findViewById(R.id.leftEarlyText);
        this.attendText = (TextView) hasViews.findViewById(R.id.attendText);
        this.lateText = (TextView) hasViews.findViewById(R.id.lateText);
        this.suspendText = (TextView) hasViews.findViewById(R.id.suspendText);
    }

    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            // Inflation has to come first, so the findViewById calls in onViewChanged can find the
            // header's children inside this view.
            inflate(getContext(), R.layout.view_portal_attendance_header, this);
            this.injector.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
