/*
 * Row view for one attendance record: title, date, a begin-end time range, and a status label
 * whose text and color depend on an integer code. The fields are bound by AttendanceItemViewImpl
 * after its layout inflates, so setUp and setTopLineVisibility need an instance built through that
 * class.
 */
package cn.miverix.master.ui.checkin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import com.overtake.base.JsonNode;

public class AttendanceItemView extends LinearLayout {

	TextView titleText, dateText, timeText, statusText;

	ImageView topLine;

	public AttendanceItemView(Context context) {
		super(context);
	}

	/**
	 * Takes a boxed Boolean, so a null argument throws when it is unboxed. false uses GONE, so the
	 * line takes no space at all.
	 */
	public void setTopLineVisibility(Boolean isVisible){
		if(isVisible){
			topLine.setVisibility(View.VISIBLE);
		}else{
			topLine.setVisibility(View.GONE);
		}
	}

	public void setUp(JsonNode attendanceNode) {
		titleText.setText(attendanceNode.getString("title"));
		dateText.setText(attendanceNode.getString("date"));
		// For example, begin_time 08:00 and end_time 09:30 show as 08:00-09:30.
		timeText.setText(
			String.format("%s-%s", attendanceNode.getString("begin_time"), attendanceNode.getString("end_time"))
		);
		// Codes 1 through 6 map to attend, vacate, absent, suspend, late and left early, each with
		// its own color. Any other value, including 0 or a negative number, falls to the gray
		// default label.
		int status = attendanceNode.getInt("attendance");

		if (status == 1) {
			statusText.setText(R.string.attendance_attend);
			statusText.setTextColor(getResources().getColor(R.color.global_color_green));

		} else if (status == 2) {
			statusText.setTextColor(getResources().getColor(R.color.portal_class_color_yellow));
			statusText.setText(R.string.attendance_vacate);
		} else if (status == 3) {
			statusText.setTextColor(getResources().getColor(R.color.global_color_red));
			statusText.setText(R.string.attendance_absent);
		} else if (status == 4) {
			statusText.setTextColor(getResources().getColor(R.color.global_color_purple));
			statusText.setText(R.string.attendance_suspend);
		} else if (status == 5) {
			statusText.setTextColor(getResources().getColor(R.color.global_color_blue));
			statusText.setText(R.string.attendance_late);
		} else if (status == 6) {
			statusText.setTextColor(getResources().getColor(R.color.global_color_dark_green));
			statusText.setText(R.string.attendance_leftearly);
		} else {
			statusText.setTextColor(getResources().getColor(R.color.global_color_gray));
			statusText.setText(R.string.attendance_default);
		}
	}

}
