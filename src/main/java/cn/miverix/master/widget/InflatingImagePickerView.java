/*
 * Builds an ImagePickerView2 in code by inflating view_image_picker into itself, then binding the
 * picture button through an AndroidAnnotations view-change notifier. The constructor registers
 * this view on a private notifier. onFinishInflate inflates the layout once and fires that
 * notifier, which runs onViewChanged to find the button and route its clicks to notifyListener.
 * create runs both steps, so callers get a ready view.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatingImagePickerView extends ImagePickerView2 implements OnViewChangedListener {
	private boolean inflated = false;
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public InflatingImagePickerView(Context context) {
		super(context);
		injectViews();
	}

	public static ImagePickerView2 create(Context context) {
		InflatingImagePickerView view = new InflatingImagePickerView(context);
		view.onFinishInflate();
		return view;
	}

	private void injectViews() {
		// Swaps in this view's notifier, registers, then restores the previous one, so the
		// registration lands only on viewInjector.
		OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.pictureButton = (ImageButton)hasViews.findViewById(R.id.pictureIcon);
		// If the layout has no pictureIcon id the field stays null and no click handler is
		// attached.
		if (this.pictureButton != null) {
			this.pictureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InflatingImagePickerView.this.notifyListener();
				}
			});
		}
	}

	public void onFinishInflate() {
		// The flag limits inflation to one run even if onFinishInflate is called again, which
		// would otherwise add a second copy of the layout's children.
		if (!this.inflated) {
			this.inflated = true;
			inflate(getContext(), R.layout.view_image_picker, this);
			this.viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}
}
