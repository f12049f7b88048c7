package com.overtake.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtil {

    /**
     * An id of this installation, made once and kept in the app's preferences.
     */
    public static String getIdentify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("overtake_device", Context.MODE_PRIVATE);
        String identify = prefs.getString("identify", null);
        // The first call stores a random UUID. Later calls return the stored value until the app's
        // data is cleared.
        if (identify == null) {
            identify = UUID.randomUUID().toString();
            // apply() writes in the background; the new id is returned at once.
            prefs.edit().putString("identify", identify).apply();
        }
        return identify;
    }
}
