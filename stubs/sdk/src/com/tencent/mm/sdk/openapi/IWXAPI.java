/*
 * Stand-in for the WeChat SDK's API handle, which no registry serves. Nothing leaves the phone:
 * the handle keeps the app id it was registered with and the last request it was given.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * @return false when the app was not registered first
     */
    boolean sendReq(SendMessageToWX.Req req);
}
