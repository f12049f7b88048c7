/*
 * Completes PointItemView. On the first onFinishInflate it inflates view_point_item into itself
 * and fires its notifier, whose onViewChanged binds pointImage and then calls applyBackground.
 * applyBackground must stay after the lookup because it dereferences pointImage.
 */
package cn.miverix.master.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.miverix.master.R;

import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointItemView_ extends PointItemView implements OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public PointItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}

	private void registerListeners() {
		// Registration goes to this instance's notifier only; the previous notifier is put back
		// right after.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		pointImage = (ImageView) hasViews.findViewById(R.id.imageView);
		applyBackground();
	}

	@Override
	public void onFinishInflate() {
		// The flag stops a second inflate from adding another copy of the layout.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_point_item, this);
			notifier.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
