/*
 * Subclass of AuditListView that inflates the teaching-scheme item layout into itself. It assigns
 * the header, bottom line and list view fields by id through the AndroidAnnotations view-changed
 * callback.
 */
package cn.miverix.master.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ListHeaderView;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TeachingSchemeView_ extends AuditListView implements OnViewChangedListener {

	private boolean initialized = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public TeachingSchemeView_(Context context) {
		super(context);
		init();
	}

	/**
	 * Use build rather than the constructor alone: it calls onFinishInflate, which performs the
	 * inflation and lookups that bind depends on.
	 */
	public static AuditListView build(Context context) {
		TeachingSchemeView_ instance = new TeachingSchemeView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init() {
		// The instance's notifier is swapped in only while registering, so the listener lands on
		// it alone; the previous notifier is then restored.
		OnViewChangedNotifier previousViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
	header = (ListHeaderView) hasViews.findViewById(R.id.header);
	bottomLine = (ImageView) hasViews.findViewById(R.id.bottomLine);
	listView = (ListView) hasViews.findViewById(R.id.listView);
	}

	@Override
	public void onFinishInflate() {
		// Guard so the layout is inflated only once, even if onFinishInflate is called again
		// later.
		if (!initialized) {
			initialized = true;
			inflate(getContext(), R.layout.view_teaching_scheme_item, this);
			viewNotifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
