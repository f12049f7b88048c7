package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.master.R;
import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Inflates the judge layout, whose yes and no children must be OptionView instances for the casts
 * to hold.
 */
public final class JudgeQuestionView extends JudgeQuestionBase implements a_2, b_2 {
	private boolean inflated = false;
	private final c_2 viewRegistry = new c_2();

	public JudgeQuestionView(Context context) {
		super(context);
		initAnnotations();
	}
	/**
	 * Runs the inflate callback manually because setJson calls bind on these fields immediately.
	 */
	public static JudgeQuestionBase create(final Context context){
		JudgeQuestionView view = new JudgeQuestionView(context);
		view.onFinishInflate();
		return view;
	}

	// Registers this view with its own notifier, then restores the previous one
	private void initAnnotations() {
		c_2 previous = c_2.a(viewRegistry);
		c_2.a((b_2) this);
		c_2.a(previous);
	}

	@Override
	public void a(a_2 hasViews) {
		noOption = (OptionView) hasViews.findViewById(R.id.noOption);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		yesOption = (OptionView) hasViews.findViewById(R.id.yesOption);
		typeText = (TextView) hasViews.findViewById(R.id.typeText);
	}

	@Override
	public void onFinishInflate() {
		// Inflating twice would duplicate the children and rebind the fields to the new copies.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_question_judge, this);
			viewRegistry.a((a_2) this);
		}
		super.onFinishInflate();
	}

}
