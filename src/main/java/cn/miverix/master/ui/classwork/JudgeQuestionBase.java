/*
 * Shows a true/false question with a yes and a no OptionView. bind sets the texts and clears both
 * marks. refresh marks yes when the stored question's flag is 1 and no for any other value.
 * setChoose unmarks the option it marked last before marking the given one.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.miverix.master.R;
import com.overtake.base.JsonNode;

public class JudgeQuestionBase extends QuestionBase {

	TextView typeText,titleText;
	OptionView yesOption,noOption;
	OptionView chosenOption;
	public JudgeQuestionBase(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		if(getJson().getInt("flag") == 1){
			yesOption.setSelect(true);
			noOption.setSelect(false);
		}else {
			yesOption.setSelect(false);
			noOption.setSelect(true);
		}
	}

	@Override
	void bind(JsonNode json) {
		typeText.setText(json.getString("type_name"));
		titleText.setText(json.getString("title"));
		yesOption.getTitleText().setText(R.string.class_work_judge_yes);
		noOption.getTitleText().setText(R.string.class_work_judge_no);
	yesOption.setSelect(false);
	noOption.setSelect(false);
	}
	
	void setChoose(View item){
		if(chosenOption!= null){
			chosenOption.setSelect(false);
		}
		// The cast requires the passed view to be an OptionView.
		chosenOption = (OptionView) item;
		chosenOption.setSelect(true);
	}
}
