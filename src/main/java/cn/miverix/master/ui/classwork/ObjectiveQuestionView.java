package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Inflates the objective layout into itself and binds the answer text, the container and the
 * headings.
 */
public final class ObjectiveQuestionView extends ObjectiveQuestionBase implements a_2, b_2 {
	private boolean inflated = false;
	private final c_2 viewRegistry = new c_2();

	public ObjectiveQuestionView(Context context) {
		super(context);
		initAnnotations();
	}
	/**
	 * Calls the inflate callback directly before returning, so bind and refresh find the fields
	 * already set.
	 */
	public static ObjectiveQuestionBase create(final Context context){
		ObjectiveQuestionView view = new ObjectiveQuestionView(context);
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
		answerText = (TextView) hasViews.findViewById(R.id.answerText);
		typeText = (TextView) hasViews.findViewById(R.id.typeText);
		container = (LinearLayout) hasViews.findViewById(R.id.container);
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
	}

	@Override
	public void onFinishInflate() {
		// The guard lets the framework and create both call this method with only one inflation.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_question_objective, this);
			viewRegistry.a((a_2) this);
		}
		super.onFinishInflate();
	}
}
