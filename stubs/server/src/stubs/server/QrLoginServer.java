/*
 * Stand-in for the school's web login server that QR code login talks to over Socket.IO (on the
 * served netty-socketio), on 127.0.0.1 at a free port. A web page asks it for a login code; the app
 * scans the code's QR text (zmr_<host>_<port>_<uuid>), connects, reports the scan, and submits its
 * access token, which is checked against the tokens the API stand-in issued; a good one logs the
 * code's web page in and is answered with the result event. Reset (the app's cancel) puts the code
 * back to waiting.
 */
package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.net.ServerSocket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QrLoginServer {

    private final SchoolApiServer api;
    /** Each login code's state: waiting, scanned, or the name of the account logged in. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private SocketIOServer server;
    private int port;

    public QrLoginServer(SchoolApiServer api) {
        this.api = api;
    }

    public void start() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("/scanner/server/login/scan/", Map.class, (client, data, ack) ->
                codes.replace(String.valueOf(data.get("uuid")), "scanned"));
        server.addEventListener("/scanner/server/login/reset/", Map.class, (client, data, ack) ->
                codes.replace(String.valueOf(data.get("uuid")), "waiting"));
        server.addEventListener("/scanner/server/login/submit/", Map.class, (client, data, ack) -> {
            String uuid = String.valueOf(data.get("uuid"));
            Map<String, Object> user = api.tokens.get(String.valueOf(data.get("access_token")));
            if (user != null && "scanned".equals(codes.get(uuid))) {
                codes.put(uuid, String.valueOf(user.get("account")));
                client.sendEvent("/server/scanner/login/submit/result/", SchoolApiServer.map("uuid", uuid));
            }
        });
        server.start();
    }

    /** A new login code, as the web page shows it: the QR text the app scans. */
    public String newCode() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        codes.put(uuid, "waiting");
        return "zmr_127.0.0.1_" + port + "_" + uuid;
    }

    /** What the web page sees of its code: waiting, scanned, or the account logged in. */
    public String state(String uuid) {
        return codes.get(uuid);
    }

    public void stop() {
        server.stop();
    }
}
