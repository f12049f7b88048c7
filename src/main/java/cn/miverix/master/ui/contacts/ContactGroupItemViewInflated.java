/*
 * Builds a ContactGroupItemView by inflating view_contact_group_item into itself and assigning the
 * icon, name, tag and bottom line views that setUp and getBottomLine use.
 */
package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;

/**
 * ContactGroupItemView inflated from its layout.
 */
public final class ContactGroupItemViewInflated extends ContactGroupItemView {

	private ContactGroupItemViewInflated(Context context) {
		super(context);
		inflate(context, R.layout.view_contact_group_item, this);
		iconImage = (ImageView) findViewById(R.id.iconImage);
		nameText = (TextView) findViewById(R.id.nameText);
		tagImage = (ImageView) findViewById(R.id.tagImage);
		bottomLine = findViewById(R.id.bottomLine);
	}

	/**
	 * The only way to make one, since the constructor is private.
	 */
	public static ContactGroupItemView create(BaseActivity activity) {
		return new ContactGroupItemViewInflated(activity);
	}
}
