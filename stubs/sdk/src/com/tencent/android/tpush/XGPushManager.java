/*
 * Stand-in for the Tencent XG push SDK (not served by any registry). There is no push service here:
 * registering gives this device a token (made once and kept in the app's preferences) and binds it
 * to the account given ("*" unbinds); the callback gets the token as the SDK's would.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    private static final String PREFERENCES = "xg_push_stand_in";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        // Calls back before returning, while the XG SDK calls back later, once its push service
        // replies.
        callback.onSuccess(token(context), 0);
    }

    public static void registerPush(Context context, String account) {
        String token = token(context);
        preferences(context).edit().putString("account", "*".equals(account) ? null : account).apply();
        if (XGPushConfig.debug) {
            Log.d("XGPush", "token " + token + " bound to " + account);
        }
    }

    private static String token(Context context) {
        SharedPreferences preferences = preferences(context);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
