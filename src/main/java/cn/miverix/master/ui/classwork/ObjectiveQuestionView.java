/*
 * Wires the objective-question layout into ObjectiveQuestionBase. The constructor registers this
 * view with a private notifier. create calls onFinishInflate, which inflates the layout once and
 * makes the notifier call onViewChanged, assigning the answer text, type, container and title
 * fields. Those fields stay null for a view that skipped create, and bind would throw on them.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ObjectiveQuestionView extends ObjectiveQuestionBase implements OnViewChangedListener {
	private boolean inflated = false;
	private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

	public ObjectiveQuestionView(Context context) {
		super(context);
		initAnnotations();
	}
	/**
	 * Inflation happens here, not in the constructor, because onFinishInflate does the work and a
	 * code-built view never gets it called otherwise.
	 */
	public static ObjectiveQuestionBase create(final Context context){
		ObjectiveQuestionView view = new ObjectiveQuestionView(context);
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
		answerText = (TextView) hasViews.findViewById(R.id.answerText);
		typeText = (TextView) hasViews.findViewById(R.id.typeText);
		// The cast requires the container id to name a LinearLayout in the inflated layout.
		container = (LinearLayout) hasViews.findViewById(R.id.container);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
	}

	@Override
	public void onFinishInflate() {
		// Later calls skip straight to the superclass, so the layout is added only once.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_question_objective, this);
			viewRegistry.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}
}
