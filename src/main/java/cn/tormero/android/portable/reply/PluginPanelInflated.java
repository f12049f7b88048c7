/*
 * Builds the plugin panel's content from the view_plugin_panel layout and binds its album and
 * camera buttons through an androidannotations notifier. init registers the panel as a listener of
 * its own notifier. onFinishInflate inflates the layout, then fires that notifier, which calls
 * onViewChanged to look up both buttons and send their taps to onSourceClick. A panel built from
 * XML gets onFinishInflate from the framework; create calls it by hand.
 */
package cn.tormero.android.portable.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PluginPanelInflated extends PluginPanel implements OnViewChangedListener {

	private boolean inflated = false;
	/**
	 * Holds this panel's registration, so notifyViewChanged reaches this panel alone.
	 */
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public PluginPanelInflated(Context context) {
		super(context);
		init();
	}

	public PluginPanelInflated(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The buttons are bound only once the layout is inflated, so the panel is made here rather than
	 * with the bare constructor.
	 */
	public static PluginPanel create(Context context) {
		PluginPanelInflated panel = new PluginPanelInflated(context);
		panel.onFinishInflate();
		return panel;
	}

	private void init() {
		// replaceNotifier makes viewInjector the static current notifier and returns the one it
		// replaced; restoring that one afterwards keeps any notifier already in use unchanged.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// An id missing from the layout gives null, and that button is left without a click
		// listener.
		this.albumButton = hasViews.findViewById(R.id.pluginAlbumButton);
		this.cameraButton = hasViews.findViewById(R.id.pluginCameraButton);

		if (this.albumButton != null) {
			this.albumButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					PluginPanelInflated.this.onSourceClick(SOURCE_ALBUM);
				}
			});
		}
		if (this.cameraButton != null) {
			this.cameraButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					PluginPanelInflated.this.onSourceClick(SOURCE_CAMERA);
				}
			});
		}
	}

	public void onFinishInflate() {
		// The flag keeps a second call from adding the layout's children again.
		if (!this.inflated) {
			this.inflated = true;
			inflate(getContext(), R.layout.view_plugin_panel, this);
			this.viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
