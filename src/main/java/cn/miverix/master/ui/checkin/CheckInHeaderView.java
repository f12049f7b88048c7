/*
 * Header for a check-in screen showing a class title, a schedule title and seven attendance
 * counts. It reads two JSON shapes. setUpBasic expects separate class_detail and schedule_detail
 * nodes, while setUpBasicDesktop expects a single detail node holding both class_name and title.
 * CheckInHeaderView_ sets the fields after inflation.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

public class CheckInHeaderView extends RelativeLayout {

	TextView totalText, attendText, vacateText, absentText, suspendText, lateText, leftEarlyText;
	TextView scheduleText, titleText;

	public CheckInHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Uses the same argument order as the attendance header (total, attend, absent, vacate,
	 * suspend, late, leftearly), and each count has its own format string.
	 */
	public void setAttendanceCounts(int total, int attend, int absent, int vacate, int suspend, int late, int leftearly){
		totalText.setText(getResources().getString(R.string.check_in_total_format, total));
		attendText.setText(getResources().getString(R.string.check_in_attend_format, attend));
		absentText.setText(getResources().getString(R.string.check_in_absent_format, absent));
		vacateText.setText(getResources().getString(R.string.check_in_vacate_format, vacate));
		suspendText.setText(getResources().getString(R.string.check_in_suspend_format, suspend));
		lateText.setText(getResources().getString(R.string.check_in_late_format, late));
		leftEarlyText.setText(getResources().getString(R.string.check_in_leftearly_format, leftearly));
	}

	public void setUpBasic(JsonNode root){
		// The class name comes from class_detail and the schedule title from schedule_detail.
		JsonNode classDetail = root.getNode("class_detail");
		JsonNode planDetail = root.getNode("schedule_detail");
		titleText.setText(classDetail.getString("name"));
		scheduleText.setText(planDetail.getString("title"));
	}

	//desktop
	public void setUpBasicDesktop(JsonNode root){
		// Both texts come from the one detail node, with the class name under class_name rather
		// than name.
		JsonNode classDetail = root.getNode("detail");
		titleText.setText(classDetail.getString("class_name"));
		scheduleText.setText(classDetail.getString("title"));
	}
}
