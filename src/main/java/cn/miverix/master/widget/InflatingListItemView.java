/*
 * Builds a ListItemView in code by inflating view_list_item into itself and binding its five child
 * views by id. The constructor registers this view with a private AndroidAnnotations notifier.
 * onFinishInflate inflates once and fires the notifier, which calls onViewChanged to fill
 * contentText, container, bottomLine, icon and limitText. create runs both steps, so setUp and
 * setBottomLine can be used on the returned view straight away.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatingListItemView extends ListItemView implements OnViewChangedListener {
	private boolean inflated = false;
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public InflatingListItemView(Context context) {
		super(context);
		injectViews();
	}

	public static ListItemView create(Context context) {
		InflatingListItemView view = new InflatingListItemView(context);
		view.onFinishInflate();
		return view;
	}

	private void injectViews() {
		// The current global notifier is saved and restored around the registration, so this view
		// is registered only on its own viewInjector.
		OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup yields null when the layout lacks that id, and the parent's methods then
		// fail on first use.
		this.contentText = (TextView)hasViews.findViewById(R.id.contentText);
		this.container = (LinearLayout)hasViews.findViewById(R.id.container);
		this.bottomLine = (ImageView)hasViews.findViewById(R.id.bottomLine);
		this.icon = (ImageView)hasViews.findViewById(R.id.itemIcon);
		this.limitText = (TextView)hasViews.findViewById(R.id.limitText);
	}

	public void onFinishInflate() {
		// Inflation runs at most once per instance; the super call still runs every time.
		if (!this.inflated) {
			this.inflated = true;
			inflate(getContext(), R.layout.view_list_item, this);
			this.viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}
}
