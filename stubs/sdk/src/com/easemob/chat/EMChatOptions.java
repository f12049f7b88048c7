/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the notification settings the app gives.
 */
package com.easemob.chat;

public class EMChatOptions {

    OnMessageNotifyListener notifyListener;
    OnNotificationClickListener notificationClickListener;
    boolean noticedByVibrate = true;

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        notificationClickListener = listener;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        noticedByVibrate = vibrate;
    }
}
