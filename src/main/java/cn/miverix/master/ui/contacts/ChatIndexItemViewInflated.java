/*
 * Builds a ChatIndexItemView by inflating view_chat_index_item into itself and looking up the five
 * views that setUp writes.
 */
package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;

/**
 * ChatIndexItemView inflated from its layout.
 */
public final class ChatIndexItemViewInflated extends ChatIndexItemView {

	/**
	 * Private so every instance comes from create(), with its fields already set.
	 */
	private ChatIndexItemViewInflated(Context context) {
		super(context);
		inflate(context, R.layout.view_chat_index_item, this);
		iconImage = (ImageView) findViewById(R.id.iconImage);
		nameText = (TextView) findViewById(R.id.nameText);
		messageText = (TextView) findViewById(R.id.messageText);
		timeText = (TextView) findViewById(R.id.timeText);
		unreadText = (TextView) findViewById(R.id.unreadText);
	}

	public static ChatIndexItemView create(BaseActivity activity) {
		return new ChatIndexItemViewInflated(activity);
	}
}
