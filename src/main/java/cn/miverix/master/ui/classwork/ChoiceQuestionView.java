/*
 * Wires the choice-question layout into ChoiceQuestionBase. The constructor registers this view as
 * a listener on its private notifier. create then runs onFinishInflate, which inflates the layout
 * and has the notifier call onViewChanged to assign the title, list and type fields. A view made
 * by the constructor alone keeps those fields null, so bind must only follow create.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChoiceQuestionView extends ChoiceQuestionBase implements OnViewChangedListener {
	private boolean inflated = false;
	private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

	public ChoiceQuestionView(Context context) {
		super(context);
		initAnnotations();
	}

	/**
	 * A view built in code is never inflated from XML, so onFinishInflate is called here by hand.
	 */
	public static ChoiceQuestionBase create(final Context context){
		ChoiceQuestionView view = new ChoiceQuestionView(context);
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
		// findViewById returns null for an id the inflated layout lacks, leaving that field null.
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		gridView = (ListView) hasViews.findViewById(R.id.gridView);
		typeText = (TextView) hasViews.findViewById(R.id.typeText);
	}

	@Override
	public void onFinishInflate() {
		// The flag makes repeat calls skip the inflation and lookup, so children are added only
		// once.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_question_choice, this);
			viewRegistry.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}
}
