/*
 * Stand-in for the WeChat SDK's web page object, which no registry serves: the URL a shared
 * message opens.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
