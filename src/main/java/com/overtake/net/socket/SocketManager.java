/*
 * Keeps (event name, listener) pairs in two parallel lists and forwards each event of the current
 * connection to the matching listeners on the main thread. attach installs the forwarding listener
 * on every new connection. dispatch posts to the main-thread handler, copies the matching
 * listeners under the lock and calls them outside it, so a listener may add or remove listeners
 * while it is being called. A "connect" registration also receives "disconnect", and a listener
 * added for "connect" while the connection is already up gets onConnected posted at once.
 */
package com.overtake.net.socket;

import android.os.Handler;
import android.os.Looper;

import com.overtake.base.JsonNode;

import java.util.ArrayList;
import java.util.List;

import socket.client.SocketConnection;

/**
 * Hands the events of SocketClient's connection to the listeners added for them ("connect" for the
 * connection's state, any other name for the server's messages of that url), on the main thread.
 */
public class SocketManager {

    private static final SocketManager instance = new SocketManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * events and listeners are parallel: entry i of one belongs with entry i of the other, so
     * every add and remove must touch both at the same index. The same listener may be added for
     * several events.
     */
    private final List<String> events = new ArrayList<String>();
    private final List<SocketListener> listeners = new ArrayList<SocketListener>();

    public static SocketManager getInstance() {
        return instance;
    }

    public synchronized void addListener(String event, SocketListener listener) {
        events.add(event);
        listeners.add(listener);
        SocketConnection connection = SocketClient.getInstance().getConnection();
        // Without this, a late "connect" listener would never hear of a connection that came up
        // before it registered. The call is posted so it still arrives on the main thread, after
        // addListener returns.
        if ("connect".equals(event) && connection != null && connection.isConnected()) {
            final SocketListener target = listener;
            final SocketConnection current = connection;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onConnected(current);
                }
            });
        }
    }

    public synchronized void removeListener(SocketListener listener) {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        // Every pair of this listener is dropped, whatever its event.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                events.remove(i);
            }
        }
    }

    public void send(SocketRequest request) {
        SocketConnection connection = SocketClient.getInstance().getConnection();
        if (connection != null) {
            // With no connection, the request is dropped without notice.
            connection.send(request.url, request.params);
        }
    }

    /** Called by SocketClient for each new connection. */
    void attach(SocketConnection connection) {
        connection.setListener(new SocketConnection.Listener() {
            @Override
            public void onEvent(SocketConnection connection, String event, String json) {
                dispatch(connection, event, json);
            }
        });
    }

    private void dispatch(final SocketConnection connection, final String event, final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SocketListener> targets = new ArrayList<SocketListener>();
                synchronized (SocketManager.this) {
                    for (int i = 0; i < listeners.size(); i++) {
                        String name = events.get(i);
                        // A "connect" entry matches both "connect" and "disconnect", so one
                        // registration follows the whole connection state.
                        if (name.equals(event) || ("connect".equals(name) && "disconnect".equals(event))) {
                            targets.add(listeners.get(i));
                        }
                    }
                }
                for (SocketListener listener : targets) {
                    if ("connect".equals(event)) {
                        listener.onConnected(connection);
                    } else if ("disconnect".equals(event)) {
                        listener.onDisconnected(connection);
                    } else {
                        // Any event other than connect and disconnect is a server message. Its
                        // json is parsed inside the loop, so each listener gets its own JsonNode.
                        listener.onMessage(connection, event, JsonNode.parse(json));
                    }
                }
            }
        });
    }
}
