/*
 * Fills a JSON object with an event type and common identity fields: a timestamp, the device IMEI
 * and Wi-Fi MAC, a stored id when it is valid, and whatever DeviceInfoEncoder adds to the same
 * object.
 */
package com.tencent.mid.encode;

import android.content.Context;
import android.util.Log;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.util.Util;

public class MidEncoder {
    protected Context context = null;
    private int timestamp = 0;

    public MidEncoder(Context context) {
        this.context = context;
        // Seconds since the epoch, taken once per encoder; for example, 5000 ms gives 5. Both "ts"
        // and "si" carry this value.
        this.timestamp = (int) (System.currentTimeMillis() / 1000);
    }

    public int getType() {
        return 2;
    }

    public org.json.JSONObject encode(org.json.JSONObject json) {
        if (json == null) {
            json = new org.json.JSONObject();
        }
        // The type comes from getType, which a subclass can override; a null input gets a fresh
        // object.
        json.put("et", getType());
        putCommonFields(json);
        return json;
    }

    protected void putCommonFields(org.json.JSONObject json) {
        // Any error is logged and the object is left as far as it got; encode still returns it.
        try {
            json.put("mid", "0");
            json.put("ts", this.timestamp);
            json.put("si", this.timestamp);
            Util.jsonPut(json, "ui", Util.getImei(this.context));
            Util.jsonPut(json, "mc", Util.getWifiMacAddress(this.context));
            MidEntity entity = com.tencent.mid.store.MidStore.getInstance(this.context).getMidEntity();
            // "mid" keeps "0" unless a stored entity has an id that passes isMidValid.
            if (entity != null && Util.isMidValid(entity.getMid())) {
                json.put("mid", entity.getMid());
            }
            new com.tencent.mid.util.DeviceInfoEncoder(this.context).encode(json);
        } catch (Throwable e) {
            Log.e("MID", "encode error.", e);
        }
    }
}
