/*
 * Inflates the with-class layout into DesktopTopWithClassView and fills its percent, icon, label,
 * class, time and count fields by id. It also makes the whole container clickable. The
 * two-argument constructor lets the view be declared in a layout file, where the framework calls
 * onFinishInflate after inflation, and that call performs the inflation and field lookups here.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.PercentView;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopWithClassView_ extends DesktopTopWithClassView implements OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public DesktopTopWithClassView_(Context context) {
		super(context);
		init();
	}

	/**
	 * Used when the view is inflated from a layout file with attributes.
	 */
	public DesktopTopWithClassView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		OnViewChangedNotifier previousViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
	percentText = (TextView) hasViews.findViewById(R.id.percentText);
	progressView = (PercentView) hasViews.findViewById(R.id.percentView);
	statusIcon = (ImageView) hasViews.findViewById(R.id.arrowImage);
	courseLabel = (TextView) hasViews.findViewById(R.id.comingText);
	className = (TextView) hasViews.findViewById(R.id.classText);
	timeText = (TextView) hasViews.findViewById(R.id.timeText);
	courseCountText = (TextView) hasViews.findViewById(R.id.scheduleNumText);
	classTitle = (TextView) hasViews.findViewById(R.id.scheduleText);
		// The click target is optional: if the layout lacks withClassContainer, no listener is
		// set. Otherwise a tap anywhere on it calls postClassEvents in the parent class.
		View view_container = hasViews.findViewById(R.id.withClassContainer);
		if (view_container != null) {
			view_container.setOnClickListener(new  OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						 DesktopTopWithClassView_.this.postClassEvents();
					}
				});
		}
	}

	@Override
	public void onFinishInflate() {
		// Guard so the layout is inflated into this view only once.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_desktop_top_class_with_course, this);
			viewNotifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
