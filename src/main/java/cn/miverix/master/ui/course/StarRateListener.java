package cn.miverix.master.ui.course;

/**
 * Told when a star of a rating row is tapped; star is 1 to 5.
 */
public interface StarRateListener {
	/**
	 * star counts from 1, so it is the rating itself, not an index.
	 */
	void onStarChanged(int star);
}
