/*
 * Constructs MetroLayout with its tile margin read from a dimension resource and its tile size
 * derived from that margin. No layout is inflated, since bindMetroItems adds the tiles later.
 */
package cn.miverix.master.ui.desktop;

import android.content.Context;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MetroLayout_ extends MetroLayout {

	private boolean initialized = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public MetroLayout_(Context context) {
		super(context);
		init();
	}

	/**
	 * build runs onFinishInflate once, so the instance goes through the same setup path as an
	 * inflated view.
	 */
	public static MetroLayout build(Context context) {
		MetroLayout_ instance = new MetroLayout_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init() {
		OnViewChangedNotifier previousViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		// margin has to be assigned before updateItemSize, which divides the width left after four
		// margins.
		margin = getContext().getResources().getDimensionPixelSize(R.dimen.desktop_top_parent_icon_padding_large);
 updateItemSize();
		OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			viewNotifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
