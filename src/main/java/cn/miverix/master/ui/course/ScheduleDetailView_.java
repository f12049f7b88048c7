/*
 * Binds ScheduleDetailView. The first onFinishInflate inflates view_schedule_detail_top into the
 * view and fires its own notifier. Its onViewChanged looks up the eleven child views by id and
 * hooks the review button to notifyReviewClick. From then on a button tap reaches whatever
 * listener setUp stored; until this runs, every field the parent's bind methods use is null.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleDetailView_ extends ScheduleDetailView implements
		OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ScheduleDetailView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}

	private void registerListeners() {
		// Swapping the notifier in and out puts this registration on this instance alone.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		monthText = (TextView) hasViews.findViewById(R.id.monthText);
		classText = (TextView) hasViews.findViewById(R.id.classText);
		reviewContent = (TextView) hasViews.findViewById(R.id.reviewContent);
		reviewButton = (Button) hasViews.findViewById(R.id.reviewButton);
		logContent = (TextView) hasViews.findViewById(R.id.logContent);
		guideContent = (TextView) hasViews.findViewById(R.id.guideContent);
		teachContent = (TextView) hasViews.findViewById(R.id.teachContent);
		dayText = (TextView) hasViews.findViewById(R.id.dayText);
		keyPointContent = (TextView) hasViews
				.findViewById(R.id.keyPointContent);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		previewContent = (TextView) hasViews.findViewById(R.id.previewContent);
		// A layout without the review button still binds; only the click forwarding is skipped.
		if (reviewButton != null) {
			reviewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ScheduleDetailView_.this.notifyReviewClick();
				}
			});
		}
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps the layout from being inflated and bound twice.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_schedule_detail_top, this);
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
