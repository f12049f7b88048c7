/*
 * Wires AttitudeItemView to its layout. On the first onFinishInflate it inflates
 * view_attitude_item into itself, then its private notifier calls onViewChanged. That call looks
 * up the title, intro, point text and five point items by id and finally runs setupPoints. Until
 * then every view field of the parent is null.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttitudeItemView_ extends AttitudeItemView implements
		OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public AttitudeItemView_(Context context) {
		super(context);
		registerListeners();
	}

	public AttitudeItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}

	/**
	 * Swaps in this view's own notifier just long enough to register itself, then restores the
	 * previous one, so the listener is attached to this instance's notifier only.
	 */
	private void registerListeners() {
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		pointText = (TextView) hasViews.findViewById(R.id.pointText);
		pointItem2 = (PointItemView) hasViews.findViewById(R.id.image2);
		pointItem1 = (PointItemView) hasViews.findViewById(R.id.image1);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		introText = (TextView) hasViews.findViewById(R.id.introText);
		pointItem4 = (PointItemView) hasViews.findViewById(R.id.image4);
		pointItem3 = (PointItemView) hasViews.findViewById(R.id.image3);
		pointItem5 = (PointItemView) hasViews.findViewById(R.id.image5);
		setupPoints();
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps inflation and binding to a single pass, so a repeat call does not add a
		// second copy of the layout or rebuild the point list.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_attitude_item, this);
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
