/*
 * Builds a ContactMemberItemView from view_contact_member_item, assigning the icon, name and
 * bottom line views that setUp and setBottomLine write.
 */
package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;

/**
 * ContactMemberItemView inflated from its layout.
 */
public final class ContactMemberItemViewInflated extends ContactMemberItemView {

	private ContactMemberItemViewInflated(Context context) {
		super(context);
		inflate(context, R.layout.view_contact_member_item, this);
		iconImage = (ImageView) findViewById(R.id.iconImage);
		nameText = (TextView) findViewById(R.id.nameText);
		bottomLine = findViewById(R.id.bottomLine);
	}

	/**
	 * The only factory; the constructor is private.
	 */
	public static ContactMemberItemView create(BaseActivity activity) {
		return new ContactMemberItemViewInflated(activity);
	}
}
