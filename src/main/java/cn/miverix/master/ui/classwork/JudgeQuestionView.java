/*
 * Wires the judge layout into JudgeQuestionBase. The constructor registers the view with its own
 * notifier. create runs onFinishInflate, which inflates the layout once and then has the notifier
 * call onViewChanged to assign the type, title and both option fields. The layout must hold
 * OptionView instances under the yes and no ids, or the casts in onViewChanged throw. Only views
 * from create are ready for bind.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.tormero.android.portable.view.HasViewsAdapter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JudgeQuestionView extends JudgeQuestionBase implements OnViewChangedListener {
	private boolean inflated = false;
	private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

	public JudgeQuestionView(Context context) {
		super(context);
		initAnnotations();
	}
	/**
	 * Runs onFinishInflate itself because no inflater does so for a view constructed in code.
	 */
	public static JudgeQuestionBase create(final Context context){
		JudgeQuestionView view = new JudgeQuestionView(context);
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
		noOption = (OptionView) hasViews.findViewById(R.id.noOption);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		yesOption = (OptionView) hasViews.findViewById(R.id.yesOption);
		typeText = (TextView) hasViews.findViewById(R.id.typeText);
	}

	@Override
	public void onFinishInflate() {
		// Skipping on the flag keeps a repeated call from inflating the layout a second time.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_question_judge, this);
			viewRegistry.notifyViewChanged(HasViewsAdapter.of(this));
		}
		super.onFinishInflate();
	}

}
