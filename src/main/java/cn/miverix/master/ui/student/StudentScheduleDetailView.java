/*
 * Shows one class schedule entry for a student: its date, title and class name, the student's and
 * teacher's star reviews, and the key-point and preview text, each filled from a JsonNode by its
 * own bind method. The view fields are assigned by the subclass StudentScheduleDetailView_ before
 * any binding. bindSchedule stores is_end, which bindReview later reads to decide whether the
 * review button appears, so bindSchedule must run first. Star changes from the teacher view and
 * review requests both go to the ReviewListener given to setUp, if there is one.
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
import cn.miverix.master.ui.course.ClassRateStarView;
import cn.miverix.master.ui.course.StarRateListener;
import cn.miverix.master.ui.course.ReviewListener;

import com.overtake.base.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StudentScheduleDetailView extends LinearLayout implements StarRateListener
{
	TextView classText, previewContent, titleText, noReviewText, timeText, contentText;
	ClassRateStarView studentReviewView;
	TextView keyPointContent;
	ClassRateStarView teacherReviewView;
	TextView dayText, monthText;
	Button reviewButton;
	ReviewListener listener;

	/**
	 * Holds schedule_detail.is_end from the last bindSchedule call. It stays 0 until that call,
	 * and a value of 1 lets a level-one role see the review button in bindReview.
	 */
	int isEnd;

	public StudentScheduleDetailView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	/**
	 * Both star views get the same empty and selected images; only the student view hides its
	 * intro text. It needs the star views already looked up.
	 */
	void initStarViews()
	{
		studentReviewView.setStarImages(R.drawable.icon_star_button, R.drawable.icon_star_selected_button);
		teacherReviewView.setStarImages(R.drawable.icon_star_button, R.drawable.icon_star_selected_button);
		studentReviewView.getIntroText().setVisibility(View.GONE);
	}

	public void bindSchedule(JsonNode data)
	{
		JsonNode s = data.getChild("schedule_detail");

		com.overtake.util.Logger.log(this, data.toString());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		try
		{
			// If parsing fails, the stack trace is printed and date keeps the current time, so
			// today's day and month are shown.
			date = formatter.parse(s.getString("dateval"));

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		String monthLabels[] = getResources().getStringArray(R.array.calendar_month);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so March gives 2 and selects the third label. If the array
		// is shorter, monthText is left as it was.
		if (0 <= month && month < monthLabels.length)
		{
			monthText.setText(String.format("%s月",monthLabels[month]));
		}
		dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		titleText.setText(s.getString("title"));
		classText.setText(data.getChild("class_detail").getString("name"));
		isEnd = s.getInt("is_end");
	}

	void notifyListener()
	{
		// Without a listener from setUp, the request is dropped.
		if (listener != null)
		{
			listener.onReviewRequested();
		}
	}

	public void bindReview(JsonNode review)
	{
		if (review != null)
		{
			// A student_star of 0 or less counts as no student review, and the else branch shows
			// noReviewText instead.
			if (review.getInt("student_star") > 0)
			{
				studentReviewView.setStar(review.getInt("student_star"));
				// An empty student_word shows the placeholder string in place of blank text.
				if (review.getString("student_word").length() > 0)
				{
					contentText.setText(review.getString("student_word"));
				}
				else
				{
					contentText.setText(R.string.review_detail_word_empty);
				}
				timeText.setText(review.getString("mtime"));
				//点评显示
				noReviewText.setVisibility(GONE);
				studentReviewView.setVisibility(VISIBLE);
				contentText.setVisibility(VISIBLE);
				timeText.setVisibility(VISIBLE);
			}
			else
			{
				//点评未显示
				noReviewText.setVisibility(VISIBLE);
				studentReviewView.setVisibility(GONE);
				contentText.setVisibility(GONE);
				timeText.setVisibility(GONE);
			}
			if (review.getInt("teacher_star") > 0)
			{
				// This view is passed as the star listener, so teacher star changes reach
				// onStarChanged. Only level-one roles see the stars, and the button is hidden
				// because a teacher review already exists.
				teacherReviewView.showStar(review.getInt("teacher_star"), this);
				if (SessionManager.getInstance().isRoleLevelOne())
				{
					teacherReviewView.setVisibility(View.VISIBLE);
				}
				else
				{
					teacherReviewView.setVisibility(View.GONE);
				}
				reviewButton.setVisibility(View.GONE);
			}
			else
			{
				//点评未显示
				if (SessionManager.getInstance().isRoleLevelOne())
				{
					// With no teacher star, a level-one role gets the review button only once the
					// class has ended (isEnd == 1).
					if (isEnd == 1)
					{
						reviewButton.setVisibility(View.VISIBLE);
					}
					else
					{
						reviewButton.setVisibility(View.GONE);
					}

				}
				else
				{
					reviewButton.setVisibility(View.GONE);
				}
				teacherReviewView.setVisibility(View.GONE);
			}
		}
	}

	public void bindKeyPoints(JsonNode label)
	{
		//知识点
		if (label.size() > 0)
		{
			if (label.getString("knowledge").length() > 0)
			{
				keyPointContent.setText(label.getString("knowledge"));
			}
			else
			{
				keyPointContent.setText(R.string.schedule_detail_no_content);
			}
			if (label.getString("preview_next").length() > 0)
			{
				previewContent.setText(label.getString("preview_next"));
			}
			else
			{
				previewContent.setText(R.string.schedule_detail_no_content);
			}
		}
	}

	@Override
	public void onStarChanged(int star)
	{
		if (listener != null)
		{
			listener.onReviewRequested();
		}
	}

	public void setUp(ReviewListener listener)
	{
		// Replaces any earlier listener; passing null silences both notifyListener and
		// onStarChanged.
		this.listener = listener;
	}
}
