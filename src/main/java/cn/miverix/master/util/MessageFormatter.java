/*
 * Hands a message and activity straight to MessageTextHelper.getMessageText, so both give the same
 * one-line text.
 */
package cn.miverix.master.util;

import com.easemob.chat.EMMessage;

import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.chat.MessageTextHelper;

/**
 * The conversation list's name for MessageTextHelper.
 */
public class MessageFormatter {

	public static String format(EMMessage message, BaseActivity activity) {
		return MessageTextHelper.getMessageText(message, activity);
	}
}
