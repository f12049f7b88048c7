package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

import cn.miverix.master.biz.ImageUrls;

/**
 * One group or class among the teachers' contacts; a tap opens its members.
 */
public class ContactGroupItemView extends LinearLayout {

	/**
	 * These fields are assigned only by ContactGroupItemViewInflated.
	 */
	ImageView iconImage;
	TextView nameText;
	ImageView tagImage;
	View bottomLine;
	/**
	 * The bound group, kept so a tap handler can read it through getJson().
	 */
	JsonNode json;

	public ContactGroupItemView(Context context) {
		super(context);
	}

	/**
	 * The tag marks a group that the current user does not own.
	 */
	public void setUp(JsonNode json, boolean tagged) {
		this.json = json;
		nameText.setText(json.getString("name"));
		ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(json.getString("logo_url")), iconImage);
		tagImage.setVisibility(tagged ? VISIBLE : GONE);
	}

	/**
	 * Handed out so the list can decide for each row whether the divider shows.
	 */
	public View getBottomLine() {
		return bottomLine;
	}

	public JsonNode getJson() {
		return json;
	}
}
