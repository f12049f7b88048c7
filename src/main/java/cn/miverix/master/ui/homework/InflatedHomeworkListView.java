/*
 * Gives HomeworkListView its header, list and bottom line by inflating a layout into itself. The
 * create factory runs the constructor, which registers on a private notifier, and then
 * onFinishInflate, which inflates once and fires onViewChanged to assign the three fields. The
 * parent's bind and setBottomLineVisibility use those fields, so they need an instance made
 * through create.
 */
package cn.miverix.master.ui.homework;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ListHeaderView;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedHomeworkListView extends HomeworkListView 
	implements OnViewChangedListener {
	
	private boolean injected = false;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	
	public InflatedHomeworkListView(Context context) {
		super(context);
		this.injectViews();
		
	}

	public static HomeworkListView create(Context context) {
        InflatedHomeworkListView view = new InflatedHomeworkListView(context);
        view.onFinishInflate();
        return view;
    }
	
	/**
	 * Each field stays null if its id is absent from the inflated layout.
	 */
	@Override
	public void onViewChanged(HasViews finder) {
		
		this.bottomLine = (ImageView) finder.findViewById( R.id.bottomLine);
		this.header = (ListHeaderView) finder.findViewById(R.id.header);
		this.listView = (ListView) finder.findViewById(R.id.listView);
		

	}
	
	
	/**
	 * Registration goes to the globally installed notifier, so this view's own notifier is
	 * installed first and the old one restored afterwards.
	 */
	private void injectViews() {
	        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
	        OnViewChangedNotifier.registerOnViewChangedListener(this);
	        OnViewChangedNotifier.replaceNotifier(previousInjector);
	}
	
	
	@Override
	public void onFinishInflate() {
		// Inflating twice would add a second copy of the layout, so the flag limits it to the
		// first call.
		if (!injected) {
			injected = true;
			inflate(getContext(), R.layout.view_teaching_scheme_item, this);
			injector.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();	
	}
}
