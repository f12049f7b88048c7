/*
 * Stand-in for the socket client library that QR code login talks through (not served by any
 * registry under this name). It hands on to the served Socket.IO client (io.socket:socket.io-client):
 * one connection to a server url, its events told to one listener, send emits an event with params.
 */
package socket.client;

import org.json.JSONObject;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class SocketConnection {

    /** Told of "connect", "disconnect" and every event the server sends, with its data as JSON text. */
    public interface Listener {
        void onEvent(SocketConnection connection, String event, String json);
    }

    private final Socket socket;
    private Listener listener;

    public SocketConnection(String url) {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.reconnection = false;
            // straight to a web socket: no long polling, whose upgrade can hold events back
            options.transports = new String[] {"websocket"};
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(url, e);
        }
        socket.on(Socket.EVENT_CONNECT, relay("connect"));
        socket.on(Socket.EVENT_DISCONNECT, relay("disconnect"));
        socket.onAnyIncoming(new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (listener != null && args.length > 0) {
                    listener.onEvent(SocketConnection.this, String.valueOf(args[0]),
                            args.length > 1 ? String.valueOf(args[1]) : "{}");
                }
            }
        });
    }

    private Emitter.Listener relay(final String event) {
        return new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (listener != null) {
                    listener.onEvent(SocketConnection.this, event, null);
                }
            }
        };
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void connect() {
        socket.connect();
    }

    public boolean isConnected() {
        return socket.connected();
    }

    public void send(String url, JSONObject params) {
        socket.emit(url, params);
    }

    public void close() {
        socket.off();
        socket.close();
    }
}
