/*
 * A ScrollView that stretches a header image when the user pulls past the top and shrinks it back
 * when they scroll up or let go. setImageViewToParallax registers an over-scroll handler and a
 * release handler. overScrollBy gives each over-scroll to the handlers and skips the normal scroll
 * when one consumes it. onTouchEvent passes every event to the release handlers first. Bounds are
 * measured once in a runnable posted from construction, so the image must be set, laid out and
 * holding a drawable before it runs.
 */
package cn.miverix.master.widget.parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.miverix.master.R;

import java.util.ArrayList;

public class ParallaxScrollView extends ScrollView {

	private ImageView parallaxImage;
	private ArrayList<OverScrollListener> overScrollListeners = new ArrayList<OverScrollListener>();
	private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();
	/**
	 * -1 marks the bounds as not yet measured; setViewsBounds fills both on its first call.
	 */
	private int imageMaxHeight = -1;
	private int imageMinHeight = -1;

	// Pulling down grows the image at half speed; pushing up shrinks it first and consumes the scroll.
	private OverScrollListener overScrollHandler = new OverScrollListener() {
		
		@Override
		public boolean onOverScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// Non-touch over-scrolls, such as flings, and an image already taller than the maximum
			// are left to the ScrollView.
			if(parallaxImage.getHeight()>imageMaxHeight ||  ! isTouchEvent)return false;
			if (deltaY < 0) {
				// Pulling down gives a negative deltaY, and half of it is added: height 300 with
				// deltaY -40 becomes 320, capped at imageMaxHeight; this case returns false.
				if(parallaxImage.getHeight()-(deltaY/2)  >= imageMinHeight){
					parallaxImage.getLayoutParams().height=(parallaxImage.getHeight()-(deltaY/2)) < imageMaxHeight? (parallaxImage.getHeight()-(deltaY/2)):imageMaxHeight;
					parallaxImage.requestLayout();
				}
			} else {
				if(parallaxImage.getHeight()>imageMinHeight){
					// Scrolling up shrinks the image first: 320 with deltaY 30 becomes 290,
					// floored at imageMinHeight, and true stops the content from scrolling.
					parallaxImage.getLayoutParams().height = (parallaxImage.getHeight()-deltaY) > imageMinHeight? (parallaxImage.getHeight()-deltaY):imageMinHeight;
					parallaxImage.requestLayout();
					return true;
				}
			}
			return false;
		}
	};

	// On release, animates the image back to its original height.
	private TouchListener touchHandler = new TouchListener() {

		@Override
		public void onTouchRelease(MotionEvent event) {
			// On release at or above the minimum height, the image animates back to imageMinHeight
			// over 300 ms.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (imageMinHeight-1) < parallaxImage.getHeight()) {
				
				HeightAnimation	heightAnim = new HeightAnimation(
						parallaxImage, imageMinHeight, false);
				heightAnim.setDuration(300);
				parallaxImage.startAnimation(heightAnim);
			}
		}
	};

	/**
	 * Read from the layout attribute; values at or below 1 add no stretch beyond the drawable's
	 * scaled height.
	 */
	private double parallaxRatio = 1;

	private void initView(Context ctx, AttributeSet attrs) {
		if (attrs != null) {

			TypedArray styled = ctx.getTheme().obtainStyledAttributes(attrs,
					R.styleable.ParallaxScrollView, 0, 0);
			parallaxRatio = styled.getFloat(0, 1);
		}
		// Posted so measuring waits until the view has been laid out and the image has a real
		// size.
		post(new Runnable() {
			
			@Override
			public void run() {
				setViewsBounds(parallaxRatio);
			}
		});
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ParallaxScrollView(Context context) {
		super(context);
		initView(context, null);
	}

	private void addOverScrollListener(OverScrollListener listener) {
		overScrollListeners.add(listener);
	}

	private void addTouchListener(TouchListener listener) {
		touchListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event goes to the listeners, which filter for ACTION_UP themselves; the ScrollView
		// still handles it afterwards.
		for (int i = 0; i < touchListeners.size(); i++) {
			touchListeners.get(i).onTouchRelease(ev);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		boolean result = false;
		for (int i = 0; i < overScrollListeners.size(); i++) {
			// The listener call comes before the ||, so every listener runs even after one has
			// returned true.
			result = overScrollListeners.get(i).onOverScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent) || result;
		}
		if (result)
			return true;
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}

	public void setImageViewToParallax(ImageView parallaxImage) {
		// CENTER_CROP keeps the image filled while its height changes. A second call registers the
		// handlers again, and they then run twice per event.
		parallaxImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.parallaxImage = parallaxImage;
		this.addOverScrollListener(overScrollHandler);
		this.addTouchListener(touchHandler);
	}
	
	public void setViewsBounds(double parallaxRatio) {
		// Only the first call measures, so later calls with a different ratio change nothing.
		if(imageMinHeight==-1){
			imageMinHeight = parallaxImage.getHeight();
			// Max height: drawable height scaled to the view's width, times the ratio when it exceeds 1.
			double ratio = (double)parallaxImage.getDrawable().getIntrinsicWidth() /(double) parallaxImage.getWidth()  ;
			imageMaxHeight= (int)( (parallaxImage.getDrawable().getIntrinsicHeight()/ratio)  * ((parallaxRatio>1)?parallaxRatio:1));
		}
		
	}
}
