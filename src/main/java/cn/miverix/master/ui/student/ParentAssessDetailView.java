/*
 * Shows one lesson's assessment to a parent: the lesson's date, title and class, the teacher's
 * total score, the viewer's own score and comment, and the lesson's key points and preview. The
 * widget fields stay null until the subclass inflates the layout and assigns them, so bind and
 * bindKeyPoints must run after inflation. bind reads one object with schedule_detail,
 * class_detail, appraise and appraise_me children, and bindKeyPoints reads a separate object. Taps
 * on the review button or the teacher score go to the listener passed to setUp, and taps on the
 * container go to the one passed to setTeaToStu.
 */
package cn.miverix.master.ui.student;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.ui.course.ScheduleDetailView;
import cn.miverix.master.ui.course.TeaToStuItemView;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ParentAssessDetailView extends LinearLayout {

	public interface TeaToStuListener {
		void onAssessClick();
	}

	TextView keyPointContent;
	
	TextView classText;
	TeaToStuItemView studentReviewView;
	TeaToStuItemView teacherReviewView;
	
	TextView dayText;
	TextView monthText;
	
	TextView noReviewText;
	TextView contentText;
	
	TextView previewContent;
	
	TextView timeText;
	TextView titleText;
	Button reviewButton;
	
	/**
	 * Reloaded from schedule_detail.is_end on each bind; 1 is the only value that shows the review
	 * button.
	 */
	int isEnd;

	boolean canAppraise;
	
	public ParentAssessDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both score rows get the same unselected and selected star drawables, so both views must
	 * already be assigned.
	 */
	void setStarIcons() {
		studentReviewView.setStarResources(R.drawable.icon_star_button,
				R.drawable.icon_star_selected_button);
		teacherReviewView.setStarResources(R.drawable.icon_star_button,
				R.drawable.icon_star_selected_button);
	}

	public void bind(JsonNode json) {
		JsonNode scheduleDetail = json.getChild("schedule_detail");

		Logger.log(this, json.toString());

		// If dateval does not parse, the stack trace is printed and myDate keeps the current time,
		// so today's month and day are shown.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date myDate = new Date();
		try {
			myDate = formatter.parse(scheduleDetail.getString("dateval"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String[] months = getResources().getStringArray(
				R.array.calendar_month);

		Calendar c = Calendar.getInstance();
		c.setTime(myDate);
		// Calendar.MONTH is zero-based and indexes calendar_month directly; if the array is too
		// short for that month, monthText is left unchanged.
		int month = c.get(Calendar.MONTH);
		if (month >= 0 && month < months.length)
			monthText.setText(String.format("%s月", months[month]));

		dayText.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));

		titleText.setText(scheduleDetail.getString("title"));

		classText.setText(json.getChild("class_detail").getString("name"));
		
		// 获取是否结束
		isEnd = scheduleDetail.getInt("is_end");
		// 是否需要评价
		canAppraise = json.getBoolean("can_appraise");
		
		double score = 0;
		// A null or empty total leaves score at 0, which is handled as no teacher score; a
		// non-numeric total makes Double.valueOf throw NumberFormatException.
		String scoreString = json.getChild("appraise").getString("total");
		JsonNode appraiseMeNode = json.getChild("appraise_me");

		if (scoreString != null && !scoreString.equals(""))
			score = Double.valueOf(scoreString);

		// A positive teacher score hides the review button for every role and shows the score row
		// only to role-one users; with no score the row is hidden, and only an ended lesson for a
		// role-one user shows the button.
		if (score > 0) {
			teacherReviewView.setExactPoint(score);
			if(SessionManager.getInstance().isRoleLevelOne())
				teacherReviewView.setVisibility(View.VISIBLE);
			else
				teacherReviewView.setVisibility(View.GONE);
			reviewButton.setVisibility(View.GONE);
		} else {
			// 判断是否结束，一级角色才需要判断
			if (SessionManager.getInstance().isRoleLevelOne()) {

	 			if(isEnd == 1)
	 					reviewButton.setVisibility(View.VISIBLE);
	 				else 
	 					reviewButton.setVisibility(View.GONE);
	 			} else {
	 				reviewButton.setVisibility(View.GONE);
	 		}

			teacherReviewView.setVisibility(View.GONE);
		}

		double me_score = 0;
		String me_score_Str = appraiseMeNode.getString("total");

		if (me_score_Str != null && !me_score_Str.equals(""))
			me_score = Double.valueOf(me_score_Str);
		
		// The viewer's score follows the same rule: a total of 0 or empty shows noReviewText
		// instead of the star row and the comment, and a blank word shows
		// review_detail_word_empty.
		if (me_score > 0) {
			studentReviewView.setExactPoint(me_score);
			String word = appraiseMeNode.getString("word");
			if (word.length() > 0) {
				contentText.setText(appraiseMeNode.getString("word"));
			} else {
				contentText.setText(R.string.review_detail_word_empty);
			}
			
			noReviewText.setVisibility(View.GONE);
			studentReviewView.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.VISIBLE);
		} else {
			noReviewText.setVisibility(View.VISIBLE);
			studentReviewView.setVisibility(View.GONE);
			contentText.setVisibility(View.GONE);
		}
	}

	void onReviewClick() {
		if (detailListener != null) {
			detailListener.onReviewClick();
		}
	}

	/**
	 * An empty node leaves both texts unchanged; otherwise each blank field shows
	 * schedule_detail_no_content.
	 */
	public void bindKeyPoints(JsonNode json) {
		if (json.size() > 0) {
			if (json.getString("knowledge").length() > 0) {
				keyPointContent.setText(json.getString("knowledge"));
			} else {
				keyPointContent.setText(R.string.schedule_detail_no_content);
			}

			if (json.getString("preview_next").length() > 0) {
				previewContent.setText(json.getString("preview_next"));
			} else {
				previewContent.setText(R.string.schedule_detail_no_content);
			}
		}
	}

	/**
	 * Calls the same onReviewClick as the review button and does nothing until setUp supplies a
	 * listener.
	 */
	void onTeacherReviewClick() {
		if (detailListener != null) {
			detailListener.onReviewClick();
		}
	}
	
	void onContainerClick() {
		if (teaToStuListener != null) {
			teaToStuListener.onAssessClick();
		}
	}
	
	TeaToStuListener teaToStuListener;
	
	public void setTeaToStu(TeaToStuListener listener){
		this.teaToStuListener = listener;
	}

	ScheduleDetailView.ScheduleDetailListener detailListener;

	public void setUp(ScheduleDetailView.ScheduleDetailListener listener) {
		this.detailListener = listener;
	}
}
