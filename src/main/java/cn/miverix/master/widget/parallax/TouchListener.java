/*
 * ParallaxScrollView passes every touch event here before handling it, so implementations must
 * pick out release events themselves.
 */
package cn.miverix.master.widget.parallax;

import android.view.MotionEvent;

public interface TouchListener {
	public void onTouchRelease(MotionEvent ev);
}
