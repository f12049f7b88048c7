/*
 * Prepares a ScheduleHomeworkTeacherItem for bind by inflating view_schedule_homework_teacher into
 * it and assigning its title, content and flag TextViews. Construction registers the view on a
 * private notifier. create follows with onFinishInflate, which inflates once and notifies, and the
 * notifier calls onViewChanged to do the id lookups. Instances built without create have no views
 * assigned.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedScheduleHomeworkTeacherItem extends ScheduleHomeworkTeacherItem 
	implements OnViewChangedListener {
	
	private boolean injected = false;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	
	public InflatedScheduleHomeworkTeacherItem(Context context) {
		super(context);
		this.injectViews();
		
	}

	public static ScheduleHomeworkTeacherItem create(Context context) {
        InflatedScheduleHomeworkTeacherItem view = new InflatedScheduleHomeworkTeacherItem(context);
        view.onFinishInflate();
        return view;
    }
	
	/**
	 * Receives the inflated hierarchy; any id absent from the layout leaves the matching field
	 * null.
	 */
	@Override
	public void onViewChanged(HasViews finder) {
		
		this.titleText = (TextView) finder.findViewById( R.id.titleText);
		this.contentText = (TextView) finder.findViewById(R.id.contentText);
		this.flagText = (TextView) finder.findViewById(R.id.flagText);
		

	}
	
	
	/**
	 * This view's notifier is made global just for the registration call, then the earlier one is
	 * reinstated.
	 */
	private void injectViews() {
	        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
	        OnViewChangedNotifier.registerOnViewChangedListener(this);
	        OnViewChangedNotifier.replaceNotifier(previousInjector);
	}
	
	
	@Override
	public void onFinishInflate() {
		// Later calls skip inflation and go straight to the superclass.
		if (!injected) {
			injected = true;
			inflate(getContext(), R.layout.view_schedule_homework_teacher, this);
			injector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();	
	}
}
