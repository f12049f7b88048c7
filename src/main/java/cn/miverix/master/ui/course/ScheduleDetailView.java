/*
 * Shows one scheduled lesson: a header with month, day, class name, title and a review button,
 * plus text blocks for knowledge points, review, guide, teaching, preview and a log. bindSchedule
 * fills the header from a schedule node with schedule_detail and class_detail children.
 * setKnowledgePoints and setContent fill the text blocks, and an empty field falls back to a
 * shared no-content string. All text views must be bound before any of these calls, and taps on
 * the review button reach the listener given to setUp.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleDetailView extends LinearLayout{

	public ScheduleDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static interface ScheduleDetailListener{
		void onReviewClick();
	}
	
	TextView monthText;
	
	TextView dayText;
		
	TextView classText;
	
	TextView titleText;
	
	TextView keyPointContent;
	
	TextView reviewContent;
	
	TextView guideContent;
	
	TextView teachContent;
	
	TextView previewContent;
	
	TextView logContent;
	
	Button reviewButton;
		
	ScheduleDetailListener listener;
	
	public void setUp(ScheduleDetailListener listener){
		this.listener = listener;
	}
	
	/**
	 * Does nothing when setUp has not been called or was given null.
	 */
	void notifyReviewClick(){
		if(this.listener != null){
			listener.onReviewClick();
		}
	}
	
	/**
	 * dateval must be in yyyyMMdd form. If parsing fails the date stays the current time, so
	 * today's month and day are shown.
	 */
	public void bindSchedule(JsonNode schedule){
		JsonNode detail = schedule.getJson("schedule_detail");
		Logger.log(this, detail.toString());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		try {
			date = format.parse(detail.getString("dateval"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String[] months = getResources().getStringArray(R.array.calendar_month);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH is zero-based, so the third month gives index 2 into calendar_month. If
		// the array is shorter, the month text is left unchanged.
		int monthShow = c.get(Calendar.MONTH);
		if(monthShow >= 0 && monthShow < months.length){
			monthText.setText(String.format("%s月", months[monthShow]));
		}
		// Only an is_end value of exactly 1 shows the button; INVISIBLE keeps its space.
		if(detail.getInt("is_end") == 1){
			reviewButton.setVisibility(VISIBLE);
		}else{
			reviewButton.setVisibility(INVISIBLE);
		}
		dayText.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		titleText.setText(detail.getString("title"));
		JsonNode clazz = schedule.getJson("class_detail");
		classText.setText(clazz.getString("name"));
	}
	
	public void setContent(JsonNode schedule){
		// An empty node or an empty content string shows the no-content placeholder. The size
		// check comes first, so content is never read from an empty node.
		if(schedule.size() > 0 && schedule.getString("content").length() > 0){
			logContent.setText(schedule.getString("content"));
		}else{
			logContent.setText(R.string.schedule_detail_no_content);
		}
	}
	
	public void setKnowledgePoints(JsonNode schedule){
		// For an empty node nothing changes and earlier text stays. Otherwise each of the five
		// blocks gets its string or the placeholder.
		if(schedule.size() > 0){
			if(schedule.getString("knowledge").length() > 0){
				keyPointContent.setText(schedule.getString("knowledge"));
			}else{
				keyPointContent.setText(R.string.schedule_detail_no_content);
			}
			if(schedule.getString("review_last").length() > 0){
				reviewContent.setText(schedule.getString("review_last"));
			}else{
				reviewContent.setText(R.string.schedule_detail_no_content);
			}
			if(schedule.getString("knowledge_guide").length() > 0){
				guideContent.setText(schedule.getString("knowledge_guide"));
			}else{
				guideContent.setText(R.string.schedule_detail_no_content);
			}
			if(schedule.getString("knowledge_explain").length() > 0){
				teachContent.setText(schedule.getString("knowledge_explain"));
			}else{
				teachContent.setText(R.string.schedule_detail_no_content);
			}
			if(schedule.getString("preview_next").length() > 0){
				previewContent.setText(schedule.getString("preview_next"));
			}else{
				previewContent.setText(R.string.schedule_detail_no_content);
			}
		}
	}
	
}
