/*
 * Stand-in for the Easemob chat SDK (not served by any registry): what a tap on a notification opens.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
