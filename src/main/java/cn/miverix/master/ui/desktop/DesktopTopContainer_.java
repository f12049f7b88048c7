/*
 * Builds DesktopTopContainer from code. It inflates the container layout into itself once, then
 * looks up the child panels and text views by id and stores them in the parent's fields through
 * the AndroidAnnotations view-changed callback.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DesktopTopContainer_ extends DesktopTopContainer implements OnViewChangedListener {

	private boolean initialized = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public DesktopTopContainer_(Context context) {
		super(context);
		init();
	}

	/**
	 * The framework does not inflate a view made in code, so build calls onFinishInflate itself to
	 * trigger the layout and the field lookups.
	 */
	public static DesktopTopContainer build(Context context) {
		DesktopTopContainer_ instance = new DesktopTopContainer_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init() {
		// Swapping in this instance's notifier makes the registration land on it alone; restoring
		// the previous notifier leaves views built around this one unaffected.
		OnViewChangedNotifier previousViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
	noClassText = (TextView) hasViews.findViewById(R.id.noClassText);
	classView = (DesktopTopWithClassView) hasViews.findViewById(R.id.widthClassView);
	noCourseView = (RelativeLayout) hasViews.findViewById(R.id.noCourseView);
	noCourseText = (TextView) hasViews.findViewById(R.id.noCourseText);
	noClassView = (RelativeLayout) hasViews.findViewById(R.id.noClassView);
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps the layout from being inflated twice if onFinishInflate runs again after
		// build.
		if (!initialized) {
			initialized = true;
			inflate(getContext(), R.layout.view_desktop_top_class_container, this);
			viewNotifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
