/*
 * Binds ScheduleActionView. The first onFinishInflate inflates view_schedule_detail_bottom_item
 * into the tile and fires its notifier, and onViewChanged looks up the count, name, icon and alert
 * views. No child gets a click listener here, since the tile handles clicks itself. bind and the
 * count methods need this binding first.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleActionView_ extends ScheduleActionView implements
		OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ScheduleActionView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}

	private void registerListeners() {
		// Briefly makes this instance's notifier current so the registration lands there, then
		// restores the prior one.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		numText = (TextView) hasViews.findViewById(R.id.itemNum);
		nameText = (TextView) hasViews.findViewById(R.id.itemName);
		icon = (ImageView) hasViews.findViewById(R.id.itemIcon);
		alertIcon = (ImageView) hasViews.findViewById(R.id.itemAlert);
	}

	@Override
	public void onFinishInflate() {
		// Ensures the layout is inflated and bound only once.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_schedule_detail_bottom_item,
					this);
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
