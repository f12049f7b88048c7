/*
 * Header row that shows six attendance counts, each formatted into its own localized string.
 */
package cn.miverix.master.ui.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

/**
 * Custom View element for Portal Attendance List header
 */
public class PortalAttendanceHeaderView extends RelativeLayout {

    /**
     * Bound by PortalAttendanceHeaderView_ when inflation finishes, so these are null until then.
     */
    TextView attendText;
    TextView absentText;
    TextView vacateText;
    TextView suspendText;
    TextView lateText;
    TextView leftEarlyText;

    public PortalAttendanceHeaderView(Context context) {
        super(context);
    }

    public PortalAttendanceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called only after the view has been inflated through the PortalAttendanceHeaderView_
     * subclass, because the text fields are null before onFinishInflate binds them. Each count is
     * passed to its own format string, and the suspension count goes to suspendText.
     */
    public void setAttendanceCounts(int attendCount, int absentCount,
                                    int vacateCount, int suspensionCount, int lateCount, int leaveEarlyCount) {

        attendText.setText(getResources().getString(R.string.check_in_attend_format, attendCount));
        absentText.setText(getResources().getString(R.string.check_in_absent_format, absentCount));
        vacateText.setText(getResources().getString(R.string.check_in_vacate_format, vacateCount));

        suspendText.setText(getResources().getString(R.string.check_in_suspend_format, suspensionCount));
        lateText.setText(getResources().getString(R.string.check_in_late_format, lateCount));
        leftEarlyText.setText(getResources().getString(R.string.check_in_leftearly_format, leaveEarlyCount));

    }
}
