package cn.miverix.master.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import cn.miverix.master.R;

/**
 * The one-line text of a message, for notifications and the conversation list.
 */
public class MessageTextHelper {

	public static String getMessageText(EMMessage message, Context context) {
		switch (message.getType()) {
			case IMAGE:
				return context.getString(R.string.chat_message_picture);
			case VOICE:
				return context.getString(R.string.chat_message_voice);
			// Every type other than image or voice is read as text, and its body is cast to
			// TextMessageBody.
			default:
				return ((TextMessageBody) message.getBody()).getMessage();
		}
	}
}
