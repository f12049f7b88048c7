/*
 * Builds the device section of outgoing stat events. A process-wide DeviceInfo is created on the
 * first construction and shared by every reporter. Each reporter also keeps its own task count and
 * channel, and appendEvent merges all of these, plus any static extra fields, into the caller's
 * event object.
 */
package com.tencent.android.tpush.stat.report;

import android.content.Context;

import com.tencent.android.tpush.stat.StatSettings;

public class StatReporter {
    private static StatLogger logger = StatUtil.getLogger();
    private static org.json.JSONObject extraJson = new org.json.JSONObject();
    static DeviceInfo deviceInfo;
    Integer taskNum = null;
    String channel = null;

    /**
     * Lazy, synchronized creation: the sdkAppId from the first call is kept, and later calls get
     * that same instance whatever id they pass.
     */
    static synchronized DeviceInfo getDeviceInfo(Context context, long sdkAppId) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context.getApplicationContext(), sdkAppId);
        }
        return deviceInfo;
    }

    public StatReporter(Context context, long sdkAppId) {
        // Any failure is only logged, which can leave taskNum and channel null; appendEvent then
        // omits "tn".
        try {
            getDeviceInfo(context, sdkAppId);
            this.taskNum = StatUtil.getTaskNum(context.getApplicationContext());
            this.channel = StatSettings.getInstance(context).getChannel();
        } catch (Throwable e) {
            logger.error(e);
        }
    }

    public void appendEvent(org.json.JSONObject event, Thread thread) {
        org.json.JSONObject info = new org.json.JSONObject();
        try {
            // If the device info was never built, the section holds only the channel and the task
            // count.
            if (deviceInfo != null) {
                deviceInfo.fillInfo(info, thread);
            }
            ReportUtil.jsonPut(info, "cn", this.channel);
            if (this.taskNum != null) {
                info.put("tn", this.taskNum);
            }
            // Without a thread the info goes in as an object, for errors as a string
            if (thread == null) {
                event.put("ev", info);
            } else {
                event.put("errkv", info.toString());
            }
            if (extraJson != null && extraJson.length() > 0) {
                event.put("eva", extraJson);
            }
        } catch (Throwable e) {
            logger.error(e);
        }
    }
}
