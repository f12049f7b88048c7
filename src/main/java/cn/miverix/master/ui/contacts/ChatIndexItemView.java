/*
 * A chat-list row whose view fields are filled by a subclass after inflating; setUp copies one
 * ConversationInfo into them.
 */
package cn.miverix.master.ui.contacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.fragment.home.ChatListFragment;

/**
 * One conversation in the chat tab: who, the last message and its time, and the unread count.
 */
public class ChatIndexItemView extends LinearLayout {

	/**
	 * Left null here; ChatIndexItemViewInflated assigns them, so setUp needs an instance of that
	 * subclass.
	 */
	ImageView iconImage;
	TextView nameText;
	TextView messageText;
	TextView timeText;
	TextView unreadText;

	public ChatIndexItemView(Context context) {
		super(context);
	}

	public void setUp(ChatListFragment.ConversationInfo info) {
		nameText.setText(info.title);
		messageText.setText(info.lastMessage);
		timeText.setText(info.lastTime);
		ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(info.logoUrl), iconImage);
		int unread = info.conversation.getUnreadMsgCount();
		unreadText.setText(String.valueOf(unread));
		// The badge shows only when there is at least one unread message: 0 hides it, 3 shows "3".
		unreadText.setVisibility(unread > 0 ? VISIBLE : GONE);
	}
}
