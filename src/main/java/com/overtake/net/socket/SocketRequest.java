package com.overtake.net.socket;

import org.json.JSONObject;

/**
 * One message to the socket server: the event url and its params.
 */
public class SocketRequest {
    public String url;
    /**
     * Sent as they are by SocketManager.send under the event name url.
     */
    public JSONObject params;
}
