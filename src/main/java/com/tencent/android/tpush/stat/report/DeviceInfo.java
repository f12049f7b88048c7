/*
 * Gathers a device and app snapshot once, at construction, and later writes it into a report JSON
 * object. The constructor reads screen metrics, app version, operator, time zone, storage, memory
 * and ROM strings from the application context. fillInfo then adds either environment fields
 * (screen, Wi-Fi) or error-context fields (thread name, memory, user, token), chosen by whether a
 * thread is passed. A shared block of build, locale and device fields follows in both cases.
 */
package com.tencent.android.tpush.stat.report;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.stat.SessionManager;
import com.tencent.android.tpush.stat.StatSettings;

import java.util.Locale;
import java.util.TimeZone;

class DeviceInfo {
    Context context = null;
    DisplayMetrics displayMetrics;
    String appVersion;
    /**
     * Reported under "mtaver" in every fillInfo call.
     */
    String sdkVersion = "2.0.4";
    /**
     * These build and locale values are read once when the object is built, so a locale change
     * afterwards is not reported by this instance.
     */
    int sdkInt = Build.VERSION.SDK_INT;
    String model = Build.MODEL;
    String manufacturer = Build.MANUFACTURER;
    String language = Locale.getDefault().getLanguage();
    String operator;
    String timeZone;
    /**
     * Starts at 0; fillInfo writes it under "jb" only when it is non-zero.
     */
    int jailbreakFlag = 0;
    String storageInfo;
    String packageName = null;
    private String memoryInfo = null;
    private String romInfo = null;
    long sdkAppId = 0;

    DeviceInfo(Context context, long sdkAppId) {
        // The application context is kept rather than the caller's, because StatReporter caches
        // this object in a static field for the life of the process.
        this.context = context.getApplicationContext();
        this.displayMetrics = StatUtil.getDisplayMetrics(this.context);
        this.appVersion = StatUtil.getAppVersion(this.context, sdkAppId);
        this.operator = StatUtil.getOperator(this.context);
        this.timeZone = TimeZone.getDefault().getID();
        this.storageInfo = StatUtil.getStorageInfo(this.context);
        this.packageName = this.context.getPackageName();
        this.memoryInfo = StatUtil.getMemoryInfo(this.context);
        this.romInfo = StatUtil.getRomInfo();
        this.sdkAppId = sdkAppId;
    }

    /**
     * A null thread selects the environment fields (screen, Wi-Fi); a non-null thread selects the
     * error-context fields. The common block after the branch is written either way.
     */
    void fillInfo(org.json.JSONObject json, Thread thread) {
        if (thread == null) {
            if (this.displayMetrics != null) {
                // Example: a 1080 by 1920 screen gives "1080*1920"; dpi joins the float xdpi and
                // ydpi the same way.
                json.put("sr", this.displayMetrics.widthPixels + "*" + this.displayMetrics.heightPixels);
                json.put("dpi", this.displayMetrics.xdpi + "*" + this.displayMetrics.ydpi);
            }
            // BSSID and SSID go into a nested object only when the settings allow it, and that
            // object is attached as a string only if at least one of them was stored.
            if (StatSettings.getInstance(this.context).isWifiInfoEnabled()) {
                org.json.JSONObject wifiJson = new org.json.JSONObject();
                ReportUtil.jsonPut(wifiJson, "bs", ReportUtil.getWifiBssid(this.context));
                ReportUtil.jsonPut(wifiJson, "ss", ReportUtil.getWifiSsid(this.context));
                if (wifiJson.length() > 0) {
                    ReportUtil.jsonPut(json, "wf", wifiJson.toString());
                }
            }
            // The list is read regardless of the Wi-Fi setting above and attached as a string only
            // when it is non-null and has entries.
            org.json.JSONArray wifiList = ReportUtil.getWifiList(this.context, 10);
            if (wifiList != null && wifiList.length() > 0) {
                ReportUtil.jsonPut(json, "wflist", wifiList.toString());
            }
        } else {
            ReportUtil.jsonPut(json, "thn", thread.getName());
            // memoryInfo must split on "/" into exactly two parts; only then is the first part
            // sent under "fram", e.g. "512/2048" gives "512". Any other shape skips "fram", while
            // the whole string still goes under "ram" below.
            if (StatUtil.isNotEmpty(this.memoryInfo) && this.memoryInfo.split("/").length == 2) {
                ReportUtil.jsonPut(json, "fram", this.memoryInfo.split("/")[0]);
            }
            // Same rule for romInfo: the first of two "/"-separated parts goes under "from", and
            // the full string goes under "rom" later.
            if (StatUtil.isNotEmpty(this.romInfo) && this.romInfo.split("/").length == 2) {
                ReportUtil.jsonPut(json, "from", this.romInfo.split("/")[0]);
            }
            // The user id is added only when a current session exists.
            if (SessionManager.getInstance(this.context).getSession(this.context) != null) {
                json.put("ui", SessionManager.getInstance(this.context).getSession(this.context).getUserId());
            }
            ReportUtil.jsonPut(json, "mid", XGPushConfig.getToken(this.context));
        }
        ReportUtil.jsonPut(json, "pcn", StatUtil.getProcessName(this.context));
        ReportUtil.jsonPut(json, "osn", Build.VERSION.RELEASE);
        ReportUtil.jsonPut(json, "av", this.appVersion);
        ReportUtil.jsonPut(json, "ch", com.tencent.android.tpush.stat.event.EventConfig.channel);
        ReportUtil.jsonPut(json, "mf", this.manufacturer);
        ReportUtil.jsonPut(json, "sv", StatUtil.getVersionInfo(this.context, this.sdkAppId));
        ReportUtil.jsonPut(json, "mtaver", this.sdkVersion);
        ReportUtil.jsonPut(json, "osd", Build.DISPLAY);
        ReportUtil.jsonPut(json, "prod", Build.PRODUCT);
        ReportUtil.jsonPut(json, "tags", Build.TAGS);
        ReportUtil.jsonPut(json, "id", Build.ID);
        ReportUtil.jsonPut(json, "fng", Build.FINGERPRINT);
        ReportUtil.jsonPut(json, "ov", Integer.toString(this.sdkInt));
        // The OS code is the fixed value 1.
        json.put("os", 1);
        ReportUtil.jsonPut(json, "op", this.operator);
        ReportUtil.jsonPut(json, "lg", this.language);
        ReportUtil.jsonPut(json, "md", this.model);
        ReportUtil.jsonPut(json, "tz", this.timeZone);
        if (this.jailbreakFlag != 0) {
            json.put("jb", this.jailbreakFlag);
        }
        ReportUtil.jsonPut(json, "sd", this.storageInfo);
        ReportUtil.jsonPut(json, "abi", Build.CPU_ABI);
        ReportUtil.jsonPut(json, "ram", this.memoryInfo);
        ReportUtil.jsonPut(json, "rom", this.romInfo);
    }
}
