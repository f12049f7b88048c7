/*
 * Builds a ContactParentItemView from view_contact_parent_item, assigning the icon, name, chat and
 * call views before setUp attaches the click listener to the buttons.
 */
package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;

/**
 * ContactParentItemView inflated from its layout.
 */
public final class ContactParentItemViewInflated extends ContactParentItemView {

	private ContactParentItemViewInflated(Context context) {
		super(context);
		inflate(context, R.layout.view_contact_parent_item, this);
		iconImage = (ImageView) findViewById(R.id.iconImage);
		nameText = (TextView) findViewById(R.id.nameText);
		chatButton = findViewById(R.id.chatButton);
		callButton = findViewById(R.id.callButton);
	}

	/**
	 * The only factory; the constructor is private.
	 */
	public static ContactParentItemView create(BaseActivity activity) {
		return new ContactParentItemViewInflated(activity);
	}
}
