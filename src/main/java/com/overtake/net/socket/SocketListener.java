package com.overtake.net.socket;

import com.overtake.base.JsonNode;

import socket.client.SocketConnection;

/**
 * Told of the connection's state and of the events it was added for, on the main thread.
 */
public interface SocketListener {
    void onConnected(SocketConnection connection);

    void onDisconnected(SocketConnection connection);

    /**
     * url is the event name the listener was added for; data is the message parsed from JSON.
     */
    void onMessage(SocketConnection connection, String url, JsonNode data);
}
