/*
 * Receives the same arguments as View.overScrollBy; returning true makes ParallaxScrollView skip
 * its normal over-scroll handling.
 */
package cn.miverix.master.widget.parallax;

public interface OverScrollListener {
	public boolean onOverScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
