/*
 * Turns a HomeworkDetailHeader into a usable view by inflating its layout into itself and
 * assigning the parent's view fields. The constructor registers this object on its own
 * OnViewChangedNotifier. create then calls onFinishInflate, which inflates once and notifies that
 * notifier, and the notifier calls onViewChanged to look up each child by id. The constructor
 * alone neither inflates nor assigns any view, so instances should come from create.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.AttachmentListView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedHomeworkDetailHeader extends HomeworkDetailHeader 
	implements OnViewChangedListener {
	
	private boolean injected = false;
	/**
	 * Private to this instance, so only this view's listener receives the lookup notification.
	 */
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	
	public InflatedHomeworkDetailHeader(Context context) {
		super(context);
		this.injectViews();
		
	}

	public static HomeworkDetailHeader create(Context context) {
        InflatedHomeworkDetailHeader view = new InflatedHomeworkDetailHeader(context);
        view.onFinishInflate();
        return view;
    }
	
	/**
	 * Runs once, from onFinishInflate after inflation. Any id missing from the layout leaves its
	 * field null.
	 */
	@Override
	public void onViewChanged(HasViews finder) {
		
		this.handInContainer = (RelativeLayout) finder.findViewById( R.id.handInContainer);
		this.homeworkAttachments = (AttachmentListView) finder.findViewById(R.id.homeworkAttachmentList);
		this.contentText = (TextView) finder.findViewById(R.id.contentText);
		this.answerContentText = (TextView) finder.findViewById(R.id.answerContentText);
		this.handInLeftText = (TextView) finder.findViewById(R.id.handInLeftText);
		this.answerAttachments = (AttachmentListView) finder.findViewById(R.id.answerAttachmentList);
		this.handInRightText = (TextView) finder.findViewById(R.id.handInRightText);
		this.timeText = (TextView) finder.findViewById(R.id.timeText);
		
		// The click handler is attached only if the layout provides the container, and taps reach
		// dispatchUnHandIn only through it.
		if (handInContainer != null) {
			handInContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchUnHandIn();
				}
			});
		}

	}
	
	
	/**
	 * registerOnViewChangedListener adds to whichever notifier is currently installed globally.
	 * This view's own notifier is therefore swapped in for the registration, and the previous one
	 * is restored afterwards.
	 */
	private void injectViews() {
	        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
	        OnViewChangedNotifier.registerOnViewChangedListener(this);
	        OnViewChangedNotifier.replaceNotifier(previousInjector);
	}
	
	
	@Override
	public void onFinishInflate() {
		// The flag limits inflation and field lookup to once, even if onFinishInflate is called
		// again.
		if (!injected) {
			injected = true;
			inflate(getContext(), R.layout.view_homework_detail_header, this);
			injector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();	
	}
}
