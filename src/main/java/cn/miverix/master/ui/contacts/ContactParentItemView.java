/*
 * A contact row that shows a user's name and avatar and offers two actions. The chat button opens
 * InjectedChatFragment through FragmentLauncher with the user JSON as payload, and the call button
 * dials the user's telnum. setUp must run before any click, because onClick reads the user and
 * activity it stores.
 */
package cn.miverix.master.ui.contacts;

import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.fragment.chat.InjectedChatFragment;

/**
 * One contact of a student or parent, with its chat action and, where the contact has a number,
 * its call action.
 */
public class ContactParentItemView extends LinearLayout implements View.OnClickListener {

	ImageView iconImage;
	TextView nameText;
	View chatButton;
	View callButton;
	JsonNode user;
	BaseActivity activity;

	public ContactParentItemView(Context context) {
		super(context);
	}

	public void setUp(JsonNode user, BaseActivity activity) {
		this.user = user;
		this.activity = activity;
		nameText.setText(user.getString("name"));
		ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(user.getString("logo_url")), iconImage);
		String telNum = user.getString("telnum");
		// The call button hides for an empty number or "0", so a telnum of "0" leaves only chat.
		callButton.setVisibility(telNum.length() > 0 && !telNum.equals("0") ? VISIBLE : GONE);
		chatButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == chatButton) {
			FragmentLauncher.startForResult(activity, 0, InjectedChatFragment.class, user, 0, false);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getString("telnum"))));
		}
	}
}
