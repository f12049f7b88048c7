/*
 * Builds an AttachmentItem in code. The constructor registers this object as a listener on its own
 * notifier. onFinishInflate inflates view_attachment_item once and then notifies it, which is when
 * nameText and divider get assigned.
 */
package cn.miverix.master.widget;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_attachment_item into an AttachmentItem and binds its views; create() must be used
 * so the fields are set before bind.
 */
public final class AttachmentItemLayout extends AttachmentItem implements OnViewChangedListener {
	private boolean inflated = false;
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	public AttachmentItemLayout(Context context) {
		super(context);
		injectViews();
	}

	public static AttachmentItem create(Context context) {
		AttachmentItemLayout view = new AttachmentItemLayout(context);
		// A view built in code gets no onFinishInflate from the framework, so create() calls it
		// itself.
		view.onFinishInflate();
		return view;
	}

	private void injectViews() {
		// Swaps in this view's notifier only while registering, then restores the previous one, so
		// the listener lands on viewInjector alone.
		OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.nameText = (TextView)hasViews.findViewById(R.id.attachmentName);
		this.divider = hasViews.findViewById(R.id.attachmentDivider);
	}

	public void onFinishInflate() {
		// The flag keeps the layout from being inflated twice if onFinishInflate is called again.
		if (!this.inflated) {
			this.inflated = true;
			inflate(getContext(), R.layout.view_attachment_item, this);
			this.viewInjector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}
}
