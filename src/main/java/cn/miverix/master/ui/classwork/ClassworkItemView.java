/*
 * Inflates the classwork row layout into ClassworkItemBase and assigns its index, divider, content
 * and icon fields. The constructor swaps its private notifier in as the current one only long
 * enough to register itself. create then runs onFinishInflate, which inflates once and makes the
 * notifier call onViewChanged. Obtain rows through create, since a bare constructor leaves every
 * field null and bindData would throw.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassworkItemView extends ClassworkItemBase implements OnViewChangedListener {
	private boolean inflated = false;
	private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

	public ClassworkItemView(Context context) {
		super(context);
		initAnnotations();
	}
	/**
	 * Android calls onFinishInflate only for views inflated from XML, so a row built in code needs
	 * this explicit call.
	 */
	public static ClassworkItemBase create(final Context context){
		ClassworkItemView view = new ClassworkItemView(context);
		view.onFinishInflate();
		return view;
	}

	// Registers this view with its own notifier, then restores the previous one
	private void initAnnotations() {
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewRegistry);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		indexText = (TextView) hasViews.findViewById(R.id.indexText);
		bottomLine = (ImageView) hasViews.findViewById(R.id.bottomLine);
		contentText = (TextView) hasViews.findViewById(R.id.contentText);
		icon = (ImageView) hasViews.findViewById(R.id.itemIcon);
	}

	@Override
	public void onFinishInflate() {
		// Guarded so that a later call does not add a second copy of the row layout.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_classwork_item, this);
			viewRegistry.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}
}
