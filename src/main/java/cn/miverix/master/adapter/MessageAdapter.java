/*
 * Binds the messages of one conversation, read through the chat SDK by chatId on each refresh(),
 * to rows of a single reusable layout. Each row is mirrored for sent messages and takes its avatar
 * from the session user, the group member or the fixed logoUrl. It then shows either a text line
 * or a picture, and voice messages show their length and play through AudioPlaybackManager on a
 * tap. Sender names appear only once setGroupDetail has been given a group's JSON.
 */
package cn.miverix.master.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.List;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.biz.ImageUrls;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.chat.ChatFragment;

/**
 * The rows of a chat: text, picture and voice messages, the sent ones on the right with my avatar,
 * the received ones on the left with the sender's (named in a group). A voice row plays on a tap.
 */
public class MessageAdapter extends BaseAdapter {

	private final BaseActivity activity;
	private final String chatId;
	private final String logoUrl;
	private JsonNode groupDetail;
	/**
	 * Empty until refresh() first runs, so the list has no rows before that.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public MessageAdapter(BaseActivity activity, ChatFragment fragment, String chatId, String logoUrl) {
		this.activity = activity;
		this.chatId = chatId;
		this.logoUrl = logoUrl;
	}

	public void setGroupDetail(JsonNode groupDetail) {
		this.groupDetail = groupDetail;
	}

	public void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(chatId);
		// Replaces the old list with every message the conversation holds.
		messages = conversation.getAllMessages();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.view_chat_message_item, parent, false);
		final EMMessage message = getItem(position);
		boolean sent = message.direct == EMMessage.Direct.SEND;
		// Right-to-left direction mirrors the same layout, so sent rows sit on the right without a
		// second layout.
		row.setLayoutDirection(sent ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

		// Received messages outside a group keep the avatar passed to the constructor.
		String avatar = logoUrl;
		TextView nameText = (TextView) row.findViewById(R.id.nameText);
		// Hidden first because a recycled row may have shown a group sender's name.
		nameText.setVisibility(View.GONE);
		if (sent) {
			avatar = SessionManager.getInstance().getUser().userDetail.getString("logo_url");
		} else if (groupDetail != null) {
			// The sender's id is the child key into groupDetail, giving that member's avatar and
			// name.
			JsonNode sender = groupDetail.getChild(message.getFrom());
			avatar = sender.getString("logo_url");
			nameText.setText(sender.getString("name"));
			nameText.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(ImageUrls.getThumbUrl(avatar), (ImageView) row.findViewById(R.id.iconImage));

		TextView contentText = (TextView) row.findViewById(R.id.contentText);
		ImageView pictureImage = (ImageView) row.findViewById(R.id.pictureImage);
		contentText.setVisibility(message.getType() == EMMessage.Type.IMAGE ? View.GONE : View.VISIBLE);
		pictureImage.setVisibility(message.getType() == EMMessage.Type.IMAGE ? View.VISIBLE : View.GONE);
		// Cleared on every row so a recycled former voice row does not keep its play action.
		contentText.setOnClickListener(null);
		if (message.getType() == EMMessage.Type.TXT) {
			contentText.setText(((TextMessageBody) message.getBody()).getMessage());
		} else if (message.getType() == EMMessage.Type.VOICE) {
			final VoiceMessageBody voice = (VoiceMessageBody) message.getBody();
			contentText.setText(activity.getString(R.string.chat_voice_length, voice.getLength()));
			contentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap makes a new manager, whose play() first stops whatever another
					// manager is playing.
					new AudioPlaybackManager().play(voice.getLocalUrl());
				}
			});
		} else {
			ImageLoader.getInstance().displayImage("file://" + ((ImageMessageBody) message.getBody()).getLocalUrl(), pictureImage);
		}
		return row;
	}
}
