/*
 * Inflates the desktop attendance layout into a ClassItemView and binds its process, title,
 * attendance and arrow views, its top line and its item container to the parent's fields. The
 * constructor registers onViewChanged with a private notifier. onFinishInflate inflates once and
 * fires the notifier, which runs the lookups. build gives a ready instance in code, since it makes
 * that first onFinishInflate call.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopAttendanceItemView extends ClassItemView implements OnViewChangedListener {
    /**
     * Set on the first onFinishInflate so the layout is added only once; later calls go straight
     * to the parent.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public DesktopAttendanceItemView(Context context) {
        super(context);
        init();
    }

    public static ClassItemView build(Context context) {
        DesktopAttendanceItemView instance = new DesktopAttendanceItemView(context);
        instance.onFinishInflate();
        return instance;
    }

    // Registers this view as listener on its own notifier, then restores the previous one
    private void init() {
        // replaceNotifier makes this view's notifier the current one, so the static register call
        // attaches to it. The old notifier is then put back so views built at the same time keep
        // their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        processText = (TextView) hasViews.findViewById(R.id.processText);
        topLine = (ImageView) hasViews.findViewById(R.id.topLine);
        titleText = (TextView) hasViews.findViewById(R.id.titleText);
        itemContainer = (RelativeLayout) hasViews.findViewById(R.id.itemContainer);
        attendanceText = (TextView) hasViews.findViewById(R.id.attendanceText);
        arrowImage = (ImageView) hasViews.findViewById(R.id.arrowImage);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_desktop_attendance_item, this);
            onViewChangedNotifier.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }
}
