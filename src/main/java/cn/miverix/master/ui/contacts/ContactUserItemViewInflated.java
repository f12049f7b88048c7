/*
 * Builds a ContactUserItemView by reusing the member row layout, view_contact_member_item, and
 * taking only its icon and name views, leaving the bottom line as the layout has it.
 */
package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;

/**
 * ContactUserItemView inflated from the member row's layout.
 */
public final class ContactUserItemViewInflated extends ContactUserItemView {

	private ContactUserItemViewInflated(Context context) {
		super(context);
		inflate(context, R.layout.view_contact_member_item, this);
		iconImage = (ImageView) findViewById(R.id.iconImage);
		nameText = (TextView) findViewById(R.id.nameText);
	}

	public static ContactUserItemView create(BaseActivity activity) {
		return new ContactUserItemViewInflated(activity);
	}
}
