/*
 * Shows a question with a single written answer. bind sets the type and title and hides the answer
 * container. refresh copies the first option's content into the answer text and shows the
 * container.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class ObjectiveQuestionBase extends QuestionBase {
	TextView typeText,titleText;
	TextView answerText;
	LinearLayout container;
	
	public ObjectiveQuestionBase(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		Logger.log(this, getJson().toString());
		Logger.log(this, getJson().getNode("options").get(0).getString("content"));
		// Needs setJson to have run and the options node to hold at least one entry.
		answerText.setText(getJson().getNode("options").get(0).getString("content"));
		container.setVisibility(View.VISIBLE);
	}

	@Override
	void bind(JsonNode json) {
		typeText.setText(json.getString("type_name"));
		titleText.setText(json.getString("title"));
		// INVISIBLE keeps the container's space, so revealing it later does not move other views.
		container.setVisibility(View.INVISIBLE);
	}

}
