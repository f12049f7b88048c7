/*
 * An Animation that moves a view's layout height from its height at construction to a target
 * height, setting layout params and requesting layout on every frame.
 */
package cn.miverix.master.widget.parallax;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation 
{
	View view;
	int targetHeight;
	boolean expanding;
	int startHeight;
	int heightDelta;

	protected HeightAnimation(View view, int targetHeight,boolean expanding) 
	{
		this.view = view;
		this.targetHeight = targetHeight;
		this.expanding=expanding;
		// The start height is read at construction, so the view must already be laid out or the
		// start is 0.
		startHeight=view.getHeight();
		heightDelta=this.targetHeight-startHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) 
	{
		// Time 0 gives the start height and time 1 the target: start 400, target 200, delta -200,
		// at 0.5 gives 200 - (-200 × 0.5) = 300.
		int currentHeight=(int)(targetHeight-heightDelta*(1-interpolatedTime));
		view.getLayoutParams().height=currentHeight;
		view.requestLayout();

	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) 
	{
		super.initialize(width, height, parentWidth, parentHeight);
	}
}
