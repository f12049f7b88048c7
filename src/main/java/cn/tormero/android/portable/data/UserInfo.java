/*
 * Parses a signed-in user from a response map and tells whether a session token is present.
 * fromMap uses signed-out defaults when the token is missing, null or the text "null". It writes
 * those defaults into the given map, creating the map if it is null.
 */
package cn.tormero.android.portable.data;

import com.overtake.util.Logger;
import com.overtake.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;

public class UserInfo {

    public String accessToken, userId, account, hash;
    public int userType = -1;

    private boolean initialized;

    public UserInfo(HashMap<String, Object> user) {
    	// Fields are filled in order, and any failure stops the rest. A missing user_type, for
    	// example, leaves userType at -1 and hash and initialized unset.
    	try {
    		Logger.log(this, "info"+user);
            accessToken = (String) user.get("access_token");
            userId = (String) user.get("user_id");
            account = (String) user.get("account");
            userType = Integer.parseInt((String) user.get("user_type"));

            hash = (String) user.get("hash");
            initialized = (boolean) user.get("initialized");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UserInfo fromMap(HashMap<String, Object> user) {
        if (user == null || !user.containsKey("access_token") || user.get("access_token") == null || user.get("access_token").equals("null")) {

            if (user == null) user = new HashMap<>();

            user.put("access_token", "");
            user.put("user_id", "");
            user.put("account", "");
            user.put("user_type", "-1");
            user.put("hash", "");
            user.put("initialized", false);
        }
        return new UserInfo(user);
    }

    /**
     * Emptying the token makes isLoggedIn false; userType and hash keep their values.
     */
    public void clear() {
        accessToken = "";
        userId = "";
        account = "";
    }

    public boolean isLoggedIn() {
        return !(StringUtils.isEmpty(accessToken));
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "accessToken = %s", accessToken);
    }

}
