/*
 * Holds process-wide server settings: the chosen environment, the API base URL built from its
 * host, and the headers sent with requests. init must run first. Before it, getBaseUrl returns the
 * unfilled template and the other methods meet a null environment or header map. init fills the
 * headers from package info, manifest meta-data, the device ID, the model and an identifier, with
 * token starting empty.
 */
package cn.tormero.android.portable.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.overtake.util.DeviceUtil;

import java.util.HashMap;

public class ServerConfig {

    private static String apiTemplate = "{HOST}/api";
    private static String apiBase = "{HOST}/api";

    private static HashMap<String, String> headers;

    /**
     * Returns the live map, so changes made through it show up in later addHeaders calls.
     */
    public static HashMap<String, String> getHeaders() {
        return headers;
    }

    private static Environment2 currentEnvironment;

    public static void init(Environment2 environment, Context context) {
    	currentEnvironment = environment;
        // The system property master.api.host, where set, points every environment at that host.
        apiBase = apiTemplate.replace("{HOST}", System.getProperty("master.api.host", currentEnvironment.getHost()));
        headers = new HashMap<>();
        
        // If the package lookup fails, ver, channel and plat are left out, but the remaining
        // headers are still set.
        try {
        	ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			headers.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			headers.put("channel", appInfo.metaData.getString("UMENG_CHANNEL"));
			headers.put("plat", appInfo.metaData.getString("PLAT"));
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
		}

        //deviceid ，用户的终端唯一识别的的marke
        String deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        headers.put("deviceid", deviceid);

        //model ，设备品牌型号，–Samsung Galaxy Nexus
        headers.put("model", Build.MODEL);

        headers.put("identify", DeviceUtil.getIdentify(context));

        headers.put("token", "");
    }
    
    /**
     * Copies every stored header into the given map, replacing entries that have the same key.
     */
    public static void addHeaders(HashMap<String, String> h) {
        h.putAll(headers);
    }

    public static String getBaseUrl() {
        return apiBase;
    }

    /**
     * Compares the environment constant, not its host.
     */
    public static boolean isNotProduction() {
        return ! currentEnvironment.equals(Environment2.PRODUCTION);
    }

    public enum Environment2 {
        DEVELOPMENT("http://api.service.example", "开发"),
        TESTING("http://api.002.service.example", "002环境"),
        PRODUCTION("http://api.service.example", "正式环境");

        private String host;
        private String label;

    	private Environment2(String host, String label) {
    		this.host = host;
            this.label = label;
        }
        
        public String getHost() {
        	return host;
        }
        
        public String getLabel() { return label; }
    }
}
