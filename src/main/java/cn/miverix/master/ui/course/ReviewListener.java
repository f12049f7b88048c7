package cn.miverix.master.ui.course;

/**
 * Told when the user asks to review a lesson, e.g. by tapping the review button of a schedule
 * detail header.
 */
public interface ReviewListener {
	/**
	 * No lesson is passed, so the listener must already know which one it acts on.
	 */
	void onReviewRequested();
}
