package cn.miverix.master.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.overtake.base.JsonNode;

/**
 * One file row of an attachment list: the file's name and a divider below it. The bound json is
 * kept so a click can open the file.
 */
public class AttachmentItem extends RelativeLayout {

	/**
	 * These views are assigned only by AttachmentItemLayout, so bind needs an instance from its
	 * create().
	 */
	TextView nameText;

	View divider;

	JsonNode json;

	public AttachmentItem(Context context) {
		super(context);
	}

	/**
	 * dividerVisibility is a View visibility constant such as View.GONE.
	 */
	public void bind(JsonNode json, int dividerVisibility) {
		this.json = json;
		nameText.setText(json.getString("name"));
		divider.setVisibility(dividerVisibility);
	}

	public JsonNode getJson() {
		return json;
	}
}
