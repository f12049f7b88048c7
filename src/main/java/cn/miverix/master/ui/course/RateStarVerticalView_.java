/*
 * Binds RateStarVerticalView after inflation. The first onFinishInflate fires this view's
 * notifier, and onViewChanged looks up introText before initStars collects the tagged stars. The
 * layout itself comes from elsewhere, not from this class.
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

public final class RateStarVerticalView_ extends RateStarVerticalView
		implements OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public RateStarVerticalView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}

	private void registerListeners() {
		// This instance's notifier is made current only for the registration, then the prior one
		// is restored.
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
		// Keeps binding and star setup to the first call.
		if (!inflated) {
			inflated = true;
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
