/*
 * Base for question views. setJson stores the question node and passes it straight to the
 * subclass's bind. refresh redraws from the stored node, so setJson must come before refresh or
 * getJson returns null.
 */
package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.RelativeLayout;

import com.overtake.base.JsonNode;

public abstract class  QuestionBase extends RelativeLayout {

	private JsonNode json;
	public JsonNode getJson() {
		return json;
	}
	public void setJson(JsonNode json) {
		this.json = json;
		bind(json);
	}
	public QuestionBase(Context context) {
		super(context);
	}

	public abstract void refresh();
	abstract void bind(JsonNode json);	
}
