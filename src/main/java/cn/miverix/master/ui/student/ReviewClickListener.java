package cn.miverix.master.ui.student;

import android.view.View;

/**
 * Click handler of the review button of a StudentScheduleDetailView: asks its listener for a
 * review.
 */
public class ReviewClickListener implements View.OnClickListener {

	private final StudentScheduleDetailView detailView;

	public ReviewClickListener(StudentScheduleDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onClick(View view) {
		detailView.notifyListener();
	}
}
