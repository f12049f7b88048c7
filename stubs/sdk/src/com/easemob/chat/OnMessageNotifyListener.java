/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the texts of a new message's notification.
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {
    String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

    String onNewMessageNotify(EMMessage message);

    String onSetNotificationTitle(EMMessage message);

    int onSetSmallIcon(EMMessage message);
}
