/*
 * Binds ClassRateStarView after inflation. The first onFinishInflate fires this view's own
 * notifier, whose onViewChanged looks up introText and then runs initStars to collect the five
 * tagged stars. This class inflates no layout itself, so the star and intro views must already be
 * children when onFinishInflate runs.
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

public final class ClassRateStarView_ extends ClassRateStarView implements
		OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ClassRateStarView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}

	private void registerListeners() {
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		introText = (TextView) hasViews.findViewById(R.id.introText);
		initStars();
	}

	@Override
	public void onFinishInflate() {
		// Runs binding and initStars once per instance.
		if (!inflated) {
			inflated = true;
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
