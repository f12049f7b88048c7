package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates nothing itself, because the layout comes through getLayoutID. Only introText is bound
 * before initStarViews runs.
 */
public final class ClassRateStarAttitudeView_ extends ClassRateStarAttitudeView
		implements OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ClassRateStarAttitudeView_(Context context, AttributeSet attrs) {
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
		// Only introText is looked up here. Any other field initStarViews uses must already be set
		// by the parent.
		introText = (TextView) hasViews.findViewById(R.id.introText);
		initStarViews();
	}

	@Override
	public void onFinishInflate() {
		// The flag ensures binding and initStarViews run once per view.
		if (!inflated) {
			inflated = true;
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
