/*
 * Picks a question view from the json's type field (1 or 2 choice, 3 judge, 4 objective), binds
 * the json to it and returns it. Any other type yields null, and the json is then left unbound.
 */
package cn.miverix.master.ui.classwork;

import android.app.Activity;

import com.overtake.base.JsonNode;

public class QuestionFactory {
	public static QuestionBase create(JsonNode json,Activity activity){
		QuestionBase question = null;
		int type = json.getInt("type");
		if(type == 1 || type == 2){
			question = ChoiceQuestionView.create(activity);
		}else if(type == 3){
			question = JudgeQuestionView.create(activity);
		}else if(type == 4){
			question = ObjectiveQuestionView.create(activity);
		}
		if(question != null) question.setJson(json);
		return question;
	}
	

}
