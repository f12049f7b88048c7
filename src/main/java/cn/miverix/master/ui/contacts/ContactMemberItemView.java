/*
 * A contact row showing a user's name and thumbnail avatar from JSON; its view fields are assigned
 * by ContactMemberItemViewInflated.
 */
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
 * One member of a class or group; a tap starts a chat with them.
 */
public class ContactMemberItemView extends LinearLayout {

	ImageView iconImage;
	TextView nameText;
	View bottomLine;

	public ContactMemberItemView(Context context) {
		super(context);
	}

	public void setUp(JsonNode user) {
		nameText.setText(user.getString("name"));
		ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(user.getString("logo_url")), iconImage);
	}

	/**
	 * The list decides per row whether the divider shows; setUp leaves it alone, so a recycled row
	 * keeps its last setting.
	 */
	public void setBottomLine(boolean shown) {
		bottomLine.setVisibility(shown ? VISIBLE : GONE);
	}
}
