/*
 * Opens the private SharedPreferences file UserLoginInfo for the given context.
 */
package cn.tormero.android.portable.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {
    public static SharedPreferences getLoginPreferences(Context context) {
	return context.getSharedPreferences("UserLoginInfo", Context.MODE_PRIVATE);
    }
}
