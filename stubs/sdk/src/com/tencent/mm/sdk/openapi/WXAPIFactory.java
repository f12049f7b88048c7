/*
 * Stand-in for the WeChat SDK's factory, which no registry serves: it makes an IWXAPI that keeps
 * what the app registers and sends (see IWXAPI) instead of talking to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalApi(appId);
    }

    /**
     * The handle: registeredAppId and lastReq show what was registered and shared.
     */
    public static class LocalApi implements IWXAPI {
        public final String appId;
        public String registeredAppId;
        public SendMessageToWX.Req lastReq;

        LocalApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return appId != null && appId.equals(this.appId);
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (registeredAppId == null) {
                return false;
            }
            lastReq = req;
            Log.d("WXAPI", "share to scene " + req.scene + ": " + req.message.title);
            return true;
        }
    }
}
