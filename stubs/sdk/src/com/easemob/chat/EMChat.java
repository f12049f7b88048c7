/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the SDK's entry, which takes the app's
 * context (the new-message broadcasts go through it).
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    Context context;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        // This stub only keeps the application context. The Easemob SDK's init also starts the SDK
        // itself.
        this.context = context.getApplicationContext();
    }
}
