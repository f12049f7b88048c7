/*
 * Stand-in for the WeChat SDK's share request, which no registry serves: a plain holder of what
 * the app shares (scene 0 a chat, 1 the moments timeline).
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        public String transaction;
        public int scene;
        public WXMediaMessage message;
    }
}
