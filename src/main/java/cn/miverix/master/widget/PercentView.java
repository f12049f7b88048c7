package cn.miverix.master.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.miverix.master.R;

/**
 * Horizontal progress bar: a rounded track with the part done filled from the left. The
 * percentage is a fraction from 0 to 1, e.g. 0.4286 fills 42.86% of the width.
 */
public class PercentView extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	private float percentage;
	private ValueAnimator animator;

	public PercentView(Context context) {
		this(context, null);
	}

	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(getResources().getColor(R.color.widget_percent_track));
		fillPaint.setColor(getResources().getColor(R.color.widget_percent_fill));
	}

	public float getPercentage() {
		return percentage;
	}

	/**
	 * Shows the fraction at once; values outside 0..1 are clamped.
	 */
	public void setPercentage(float percentage) {
		// Stop a running slide first, or its next update would overwrite the value just set.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		this.percentage = clamp(percentage);
		invalidate();
	}

	/**
	 * Moves the bar to the fraction; when animated it slides there from the current value over the
	 * given number of seconds.
	 */
	public void updateProgress(float percentage, int seconds, boolean animated) {
		// Zero or negative seconds jump straight to the value, just as animated false does.
		if (!animated || seconds <= 0) {
			setPercentage(percentage);
			return;
		}
		// percentage follows every animated step, so a new slide starts from wherever the
		// cancelled one had got to.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(this.percentage, clamp(percentage));
		// Multiplying as long keeps a large seconds value from overflowing int.
		animator.setDuration(seconds * 1000L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PercentView.this.percentage = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private static float clamp(float value) {
		// NaN fails every comparison, so it is tested on its own and treated as 0.
		if (Float.isNaN(value) || value < 0) {
			return 0;
		}
		return value > 1 ? 1 : value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// Padding leaves no room, so nothing is drawn.
		if (right <= left || bottom <= top) {
			return;
		}
		// Half the height as radius gives fully round ends.
		float radius = (bottom - top) / 2;
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (percentage > 0) {
			// With left 10, right 210 and 0.25, the fill ends at 60.
			rect.right = left + (right - left) * percentage;
			canvas.drawRoundRect(rect, radius, radius, fillPaint);
		}
	}
}
