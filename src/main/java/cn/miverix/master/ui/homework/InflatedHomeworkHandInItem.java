/*
 * Inflates the hand-in row layout into a HomeworkHandInItem and fills its four view fields. create
 * constructs the view, which registers it on a private OnViewChangedNotifier. It then triggers
 * onFinishInflate, which inflates the layout and makes onViewChanged look up the children. setUp
 * depends on those fields, so it should be called only on instances from create.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedHomeworkHandInItem extends HomeworkHandInItem 
	implements OnViewChangedListener {
	
	private boolean injected = false;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	
	public InflatedHomeworkHandInItem(Context context) {
		super(context);
		this.injectViews();
		
	}

	public static HomeworkHandInItem create(Context context) {
        InflatedHomeworkHandInItem view = new InflatedHomeworkHandInItem(context);
        view.onFinishInflate();
        return view;
    }
	
	@Override
	public void onViewChanged(HasViews finder) {
		
		// Lookups by id return null for any view missing from view_homework_hand_in_item.
		this.logoImage = (ImageView) finder.findViewById( R.id.logoImage);
		this.timeText = (TextView) finder.findViewById(R.id.timeText);
		this.contentText = (TextView) finder.findViewById(R.id.contentText);
		this.reviewText = (TextView) finder.findViewById(R.id.reviewText);
		

	}
	
	
	/**
	 * Installs this view's notifier globally only long enough to register, then puts the previous
	 * notifier back.
	 */
	private void injectViews() {
	        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
	        OnViewChangedNotifier.registerOnViewChangedListener(this);
	        OnViewChangedNotifier.replaceNotifier(previousInjector);
	}
	
	
	@Override
	public void onFinishInflate() {
		// Guards against inflating the row a second time.
		if (!injected) {
			injected = true;
			inflate(getContext(), R.layout.view_homework_hand_in_item, this);
			injector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();	
	}
}
