/*
 * Keeps a single process-wide SocketConnection behind a synchronized singleton. setServerUrl
 * closes any current connection first, then creates the new one and has SocketManager attach its
 * event listener before connect is called, so the listener is in place before the connection
 * starts.
 */
package com.overtake.net.socket;

import socket.client.SocketConnection;

/**
 * Holds the one connection to the socket server: setServerUrl opens it, close ends it.
 */
public class SocketClient {

    private static final SocketClient instance = new SocketClient();

    private SocketConnection connection;

    public static SocketClient getInstance() {
        return instance;
    }

    public synchronized void setServerUrl(String url) {
        close();
        connection = new SocketConnection(url);
        SocketManager.getInstance().attach(connection);
        connection.connect();
    }

    public synchronized SocketConnection getConnection() {
        return connection;
    }

    public synchronized void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
