/*
 * Prepares a ScheduleHomeworkStudentItem for bind by inflating view_schedule_homework_student into
 * it and assigning its title, content and status TextViews. The constructor registers the view on
 * a private notifier. create then calls onFinishInflate, which inflates and notifies, and the
 * notifier calls onViewChanged for the lookups. The constructor alone leaves the fields
 * unassigned.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedScheduleHomeworkStudentItem extends ScheduleHomeworkStudentItem 
	implements OnViewChangedListener {
	
	private boolean injected = false;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	
	public InflatedScheduleHomeworkStudentItem(Context context) {
		super(context);
		this.injectViews();
		
	}

	public static ScheduleHomeworkStudentItem create(Context context) {
        InflatedScheduleHomeworkStudentItem view = new InflatedScheduleHomeworkStudentItem(context);
        view.onFinishInflate();
        return view;
    }
	
	/**
	 * Called through the notifier after inflation; each missing id yields a null field.
	 */
	@Override
	public void onViewChanged(HasViews finder) {
		
		this.titleText = (TextView) finder.findViewById( R.id.titleText);
		this.contentText = (TextView) finder.findViewById(R.id.contentText);
		this.statusText = (TextView) finder.findViewById(R.id.statusText);
		

	}
	
	
	/**
	 * The previous global notifier is restored right after registration, so only this instance's
	 * notifier holds the listener.
	 */
	private void injectViews() {
	        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
	        OnViewChangedNotifier.registerOnViewChangedListener(this);
	        OnViewChangedNotifier.replaceNotifier(previousInjector);
	}
	
	
	@Override
	public void onFinishInflate() {
		// The injected flag makes the first call the only one that inflates and assigns fields.
		if (!injected) {
			injected = true;
			inflate(getContext(), R.layout.view_schedule_homework_student, this);
			injector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();	
	}
}
