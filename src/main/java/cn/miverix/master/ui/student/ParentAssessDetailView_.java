/*
 * Connects the assessment view's widgets to its layout and attaches its click handlers. The
 * constructor registers this instance on its own notifier. The first onFinishInflate inflates
 * view_parent_assess_detail_top into this view and fires that notifier, which calls onViewChanged
 * to find each child by id, attach the listeners and set the star icons. Every parent field stays
 * null until these steps finish.
 */
package cn.miverix.master.ui.student;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.ui.course.TeaToStuItemView;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParentAssessDetailView_ extends ParentAssessDetailView implements
		OnViewChangedListener {

	private boolean viewInflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ParentAssessDetailView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		injectDependencies();
	}

	private void injectDependencies() {
		// replaceNotifier makes this instance's notifier the current one and returns the previous
		// one, so the registration below goes only to this notifier; the previous notifier is
		// restored right after.
		OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		teacherReviewView = (TeaToStuItemView) hasViews
				.findViewById(R.id.teacherReviewView);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		reviewButton = (Button) hasViews.findViewById(R.id.reviewButton);
		classText = (TextView) hasViews.findViewById(R.id.classText);
		contentText = (TextView) hasViews.findViewById(R.id.contentText);
		monthText = (TextView) hasViews.findViewById(R.id.monthText);
		noReviewText = (TextView) hasViews.findViewById(R.id.noReviewText);
		previewContent = (TextView) hasViews.findViewById(R.id.previewContent);
		studentReviewView = (TeaToStuItemView) hasViews
				.findViewById(R.id.studentReviewView);
		dayText = (TextView) hasViews.findViewById(R.id.dayText);
		keyPointContent = (TextView) hasViews
				.findViewById(R.id.keyPointContent);
		timeText = (TextView) hasViews.findViewById(R.id.timeText);
		// A view that is absent from the layout comes back null, so each click listener is
		// attached only when its view exists.
		View view_ = hasViews.findViewById(R.id.container);
		if (view_ != null) {
			view_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ParentAssessDetailView_.this.onContainerClick();
				}
			});
		}
		if (reviewButton != null) {
			reviewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ParentAssessDetailView_.this.onReviewClick();
				}
			});
		}
		if (teacherReviewView != null) {
			teacherReviewView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ParentAssessDetailView_.this.onTeacherReviewClick();
				}
			});
		}
		// Runs last because it dereferences both review rows that were assigned above.
		setStarIcons();
	}

	@Override
	public void onFinishInflate() {
		// The flag stops a second onFinishInflate from inflating the layout again and duplicating
		// its children.
		if (!viewInflated) {
			viewInflated = true;
			inflate(getContext(), R.layout.view_parent_assess_detail_top, this);
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
