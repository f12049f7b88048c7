/*
 * Header view that shows a class name and seven formatted attendance counts. Its TextView fields
 * are not assigned here; AttendanceHeaderView_ fills them after inflating its layout. Both setters
 * therefore work only on an instance whose layout has already been inflated and bound.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

public class AttendanceHeaderView extends RelativeLayout {

    /**
     * Assigned by the subclass's onViewChanged. scheduleText is handed out through getScheduleText
     * and is never written in this class.
     */
    TextView scheduleText, totalText, attendText, vacateText, absentText, suspendText, lateText, leftEarlyText;
    TextView titleText;

    public AttendanceHeaderView(Context context) {
        super(context);
    }

    public AttendanceHeaderView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * Each count goes through its own string resource format, so the wording around each number
     * comes from resources. The argument order is total, attend, absent, vacate, suspend, late,
     * leftearly, which differs from the order the fields are declared in.
     */
    public void setAttendanceCounts(int total, int attend, int absent, int vacate, int suspend, int late, int leftearly) {
        totalText.setText(getResources().getString(R.string.check_in_total_format, total));
        attendText.setText(getResources().getString(R.string.check_in_attend_format, attend));
        absentText.setText(getResources().getString(R.string.check_in_absent_format, absent));
        vacateText.setText(getResources().getString(R.string.check_in_vacate_format, vacate));
        suspendText.setText(getResources().getString(R.string.check_in_suspend_format, suspend));
        lateText.setText(getResources().getString(R.string.check_in_late_format, late));
        leftEarlyText.setText(getResources().getString(R.string.check_in_leftearly_format, leftearly));
    }

    public TextView getScheduleText() {
        return scheduleText;
    }

    public TextView getTitleText(){
        return titleText;
    }

    /**
     * Reads only class_detail.name into the title; the schedule text is not touched here.
     */
    public void setUpBasic(JsonNode root) {
        JsonNode classDetail = root.getNode("class_detail");
        titleText.setText(classDetail.getString("name"));
    }

}
