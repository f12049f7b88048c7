/*
 * Inflates the schedule detail layout into the parent view and fills the parent's view fields
 * through the androidannotations view-change notifier. The constructor registers this object with
 * its own notifier. When onFinishInflate runs, the layout is inflated once and the notifier calls
 * onViewChanged. That method looks up every field, attaches the review button's click listener and
 * sets up the star views. Until then the inherited fields are null, so bind methods must wait
 * until inflation has finished.
 */
package cn.miverix.master.ui.student;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.ui.course.ClassRateStarView;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentScheduleDetailView_ extends StudentScheduleDetailView
		implements OnViewChangedListener
{

	/**
	 * Makes sure the layout is inflated only once, even if onFinishInflate runs again.
	 */
	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	public StudentScheduleDetailView_(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init_();
	}

	private void init_()
	{
		// Briefly makes this instance's notifier current so the static register call adds this
		// listener to it. It then restores the previous notifier, leaving other views'
		// registrations as they were.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(notifier);
		OnViewChangedNotifier
				.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		classText = (TextView) hasViews.findViewById(R.id.classText);
		previewContent = (TextView) hasViews.findViewById(R.id.previewContent);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		noReviewText = (TextView) hasViews
				.findViewById(R.id.noReviewText);
		timeText = (TextView) hasViews.findViewById(R.id.timeText);
		reviewButton = (Button) hasViews
				.findViewById(R.id.reviewButton);
		contentText = (TextView) hasViews.findViewById(R.id.contentText);
		studentReviewView = (ClassRateStarView) hasViews
				.findViewById(R.id.studentReviewView);
		keyPointContent = (TextView) hasViews
				.findViewById(R.id.keyPointContent);
		teacherReviewView = (ClassRateStarView) hasViews
				.findViewById(R.id.teacherReviewView);
		dayText = (TextView) hasViews.findViewById(R.id.dayText);
		monthText = (TextView) hasViews.findViewById(R.id.monthText);
		{
			// The click listener is attached only when the layout contains reviewButton.
			if (reviewButton != null)
			{
				reviewButton.setOnClickListener(new ReviewClickListener(this));
			}
		}
		{
			// This runs after the lookups above because it uses both star views.
			initStarViews();
		}
	}

	@Override
	public void onFinishInflate()
	{
		if (!inflated)
		{
			inflated = true;
			// With this as the root, the layout's children are added to this LinearLayout, so the
			// lookups in onViewChanged find them.
			inflate(getContext(), R.layout.view_student_schedule_detail_top, this);
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}
}
