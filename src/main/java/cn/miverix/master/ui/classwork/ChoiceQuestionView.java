package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.master.R;
import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Inflates the choice layout into itself and binds the title, type and list views.
 */
public final class ChoiceQuestionView extends ChoiceQuestionBase implements a_2, b_2 {
	private boolean inflated = false;
	private final c_2 viewRegistry = new c_2();

	public ChoiceQuestionView(Context context) {
		super(context);
		initAnnotations();
	}

	/**
	 * Calls the inflate callback directly because a view built in code never gets it from the
	 * framework, and bind reads those fields.
	 */
	public static ChoiceQuestionBase create(final Context context){
		ChoiceQuestionView view = new ChoiceQuestionView(context);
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
		titleText = (TextView) hasViews.findViewById(R.id.titleText);
		gridView = (ListView) hasViews.findViewById(R.id.gridView);
		typeText = (TextView) hasViews.findViewById(R.id.typeText);
	}

	@Override
	public void onFinishInflate() {
		// The flag makes repeated calls inflate only once.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_question_choice, this);
			viewRegistry.a((a_2) this);
		}
		super.onFinishInflate();
	}
}
