/*
 * Concrete ClassProgressView built by buildBuilder. That method constructs the view and calls
 * onFinishInflate, so view_desktop_attendance_item is inflated into it and onViewChanged binds the
 * title, process and attendance text views. Later onFinishInflate calls skip inflation because of
 * the inflated flag.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassProgressViewImpl extends ClassProgressView
        implements OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public ClassProgressViewImpl(Context paramContext) {
        super(paramContext);
        init();
    }

    private void init() {
        // Makes this view's notifier current only while registering, then restores whichever
        // notifier was current before, so other views' registrations are unaffected.
        OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(localViewInjector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        attendanceText = ((TextView) hasViews.findViewById(
            R.id.attendanceText));
        processText = ((TextView) hasViews.findViewById(
            R.id.processText));
        titleText = ((TextView) hasViews.findViewById(
            R.id.titleText));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_desktop_attendance_item, this);
            holder.notifyViewChanged(HasViewsAdapter.of(this));
        }
        super.onFinishInflate();
    }

    /**
     * Returns the base type, already inflated and bound, so setUp can be called on it right away.
     */
    public static ClassProgressView buildBuilder(Context paramContext) {
        ClassProgressViewImpl localBuilder = new ClassProgressViewImpl(paramContext);
        localBuilder.onFinishInflate();
        return localBuilder;
    }

}
