/*
 * Holds one session's user id, MAC address and session id, and renders its fields as a JSON object
 * whose string form is also what toString returns.
 */
package com.tencent.android.tpush.stat.report;

public class StatSession {

    private String userId = null;
    private String macAddress = null;
    private int sessionId;
    private String appId = null;
    private String machineId = "0";
    private int version = 0;
    private long timestamp = 0;

    public StatSession() {
    }

    public StatSession(String userId, String macAddress, int sessionId) {
        this.userId = userId;
        this.macAddress = macAddress;
        this.sessionId = sessionId;
    }

    /**
     * The session id is not written. machineId stays "0" and timestamp and version stay 0, since
     * nothing shown sets them. A JSONException is swallowed, so the result may be partly filled
     * but is never null.
     */
    org.json.JSONObject toJson() {
        org.json.JSONObject jSONObject = new org.json.JSONObject();
        try {
            ReportUtil.jsonPut(jSONObject, "ui", this.userId);
            ReportUtil.jsonPut(jSONObject, "mc", this.macAddress);
            ReportUtil.jsonPut(jSONObject, "mid", this.machineId);
            ReportUtil.jsonPut(jSONObject, "aid", this.appId);
            jSONObject.put("ts", this.timestamp);
            jSONObject.put("ver", this.version);
        } catch (org.json.JSONException e) {
        }
        return jSONObject;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
