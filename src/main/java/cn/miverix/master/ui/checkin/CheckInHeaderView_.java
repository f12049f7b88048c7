/*
 * Concrete CheckInHeaderView that, on its first onFinishInflate, inflates view_checkin_header into
 * itself and binds all nine TextView fields by id through its notifier. Its only constructor takes
 * an AttributeSet, which is the constructor used when a view is inflated from XML.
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

public final class CheckInHeaderView_ extends CheckInHeaderView
        implements OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public CheckInHeaderView_(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init();
    }

    private void init() {
        // This view's notifier is made current only while it registers; the previous notifier is
        // restored right after.
        OnViewChangedNotifier holder = OnViewChangedNotifier.replaceNotifier(this.holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(holder);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        attendText = ((TextView) hasViews.findViewById(R.id.attendText));
        suspendText = ((TextView) hasViews.findViewById(R.id.suspendText));
        titleText = ((TextView) hasViews.findViewById(R.id.titleText));
        leftEarlyText = ((TextView) hasViews.findViewById(R.id.leftEarlyText));
        absentText = ((TextView) hasViews.findViewById(R.id.absentText));
        lateText = ((TextView) hasViews.findViewById(R.id.lateText));
        vacateText = ((TextView) hasViews.findViewById(R.id.vacateText));
        totalText = ((TextView) hasViews.findViewById(R.id.totalText));
        scheduleText = ((TextView) hasViews.findViewById(R.id.scheduleText));
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates. Without the flag, a second call would add another copy of
        // the header layout.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_checkin_header, this);
            holder.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
