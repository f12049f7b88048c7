/*
 * Stand-in for the school's HTTP API server, which these machines can't reach. It keeps a school,
 * its classes, groups and users (from seed.json) in memory, serves them on 127.0.0.1 at a free
 * port under /api, and answers in the envelope the app reads: {"code": 0, "data": ...}, or an
 * error code with {"msg": ...} under "data". Every endpoint but login and config needs a token
 * that login issued; any other token is answered with 100017 (token expired). Files that come in
 * multipart requests are kept and served under /files/, their URL taking the field's place among
 * the params; /files/ also serves the seed's files (stubs/server/files/).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SchoolApiServer {

    public static final int TOKEN_EXPIRED = 100017;
    public static final int LOGIN_FAILED = 100426;
    public static final int NOT_EXIST = 100315;
    public static final int PARAM_ERROR = 100002;

    /** One endpoint: the request's params and the user its token names (null where none is needed). */
    interface Endpoint {
        Object answer(Map<String, String> params, Map<String, Object> user) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An endpoint's answer that is a web page rather than JSON. */
    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    private final Gson gson = new Gson();
    final Map<String, Object> seed;
    final Map<String, Map<String, Object>> tokens = new HashMap<>();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, Endpoint> publicEndpoints = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String base;

    public SchoolApiServer() {
        try (InputStream in = SchoolApiServer.class.getResourceAsStream("/seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        publicEndpoints.put("/login/access_token", this::login);
        publicEndpoints.put("/config/all/", (params, user) -> seed.get("config"));
        endpoints.put("/user/detail/", (params, user) -> userDetail(user));
        new NoticeApi(this);
        new HomeworkApi(this);
        new FilesApi(this);
        new AccountApi(this);
        new ResearchApi(this);
        new AlbumApi(this);
        new ScheduleApi(this);
        new ProfileApi(this);
        new PortalApi(this);
        new StartApi(this);
        new ChatApi(this);
    }

    /** Starts on 127.0.0.1 at a free port and returns the base URL the app's ServerConfig takes as its host. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/files/", this::serveFile);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    /** The URL under which /files/ serves a stored or seed file. */
    String fileUrl(String name) {
        return base + "/files/" + name;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = files.get(name);
        if (bytes == null) {
            try (InputStream in = SchoolApiServer.class.getResourceAsStream("/files/" + name)) {
                bytes = in == null ? null : readAll(in);
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api".length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] request = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(parseMultipart(request, type.substring(type.indexOf("boundary=") + 9)));
        } else {
            params.putAll(parse(new String(request, StandardCharsets.UTF_8)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            Endpoint endpoint = publicEndpoints.get(path);
            Map<String, Object> user = null;
            if (endpoint == null) {
                endpoint = endpoints.get(path);
                if (endpoint == null) {
                    throw new ApiError(NOT_EXIST, "no such api: " + path);
                }
                user = tokens.get(params.get("access_token"));
                if (user == null) {
                    throw new ApiError(TOKEN_EXPIRED, "token expired");
                }
            }
            body.put("code", 0);
            body.put("data", endpoint.answer(params, user));
        } catch (ApiError e) {
            body.put("code", e.code);
            body.put("data", map("msg", e.getMessage()));
        }
        boolean page = body.get("data") instanceof Page;
        byte[] bytes = (page ? ((Page) body.get("data")).html : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object login(Map<String, String> params, Map<String, Object> ignored) throws ApiError {
        for (Map<String, Object> user : list("users")) {
            if (user.get("account").equals(params.get("username"))
                    && user.get("password").equals(params.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                return map("access_token", token, "user_id", user.get("user_id"), "account", user.get("account"),
                        "user_type", user.get("user_type"), "hash", ChatApi.hash(user), "initialized", true);
            }
        }
        throw new ApiError(LOGIN_FAILED, "wrong account or password");
    }

    private Object userDetail(Map<String, Object> user) {
        Map<String, Object> school = (Map<String, Object>) seed.get("school");
        Map<String, Object> detail = map("user_id", user.get("user_id"), "name", user.get("name"),
                "account", user.get("account"), "telnum", user.get("telnum"), "user_type", user.get("user_type"),
                "school_id", school.get("school_id"), "org_id", school.get("org_id"));
        List<Object> students = new ArrayList<>();
        for (Object childId : (List<Object>) user.getOrDefault("children", new ArrayList<>())) {
            Map<String, Object> child = find("users", "user_id", childId);
            List<Object> childClasses = new ArrayList<>();
            for (Object classId : (List<Object>) child.get("class_ids")) {
                childClasses.add(classOf(classId));
            }
            students.add(map("user_id", child.get("user_id"), "name", child.get("name"), "gender", child.get("gender"),
                    "class_details", childClasses));
        }
        List<Object> classes = new ArrayList<>();
        for (Object classId : (List<Object>) user.get("class_ids")) {
            classes.add(classOf(classId));
        }
        List<Object> groups = new ArrayList<>();
        for (Object groupId : (List<Object>) user.getOrDefault("group_ids", new ArrayList<>())) {
            groups.add(find("groups", "group_id", groupId));
        }
        List<Object> schools = new ArrayList<>();
        schools.add(school);
        return map("user_detail", detail, "students", students, "class_details", classes,
                "school_details", schools, "group_details", groups, "ext_info", new LinkedHashMap<>());
    }

    /** A class as it is served, with its students counted. */
    Map<String, Object> classOf(Object classId) {
        Map<String, Object> clazz = new LinkedHashMap<>(find("classes", "class_id", classId));
        clazz.put("students_num", String.valueOf(studentsOf(classId).size()));
        return clazz;
    }

    /** The students' accounts in a class. */
    List<Map<String, Object>> studentsOf(Object classId) {
        List<Map<String, Object>> students = new ArrayList<>();
        for (Map<String, Object> user : list("users")) {
            if ("0".equals(user.get("user_type")) && ((List<Object>) user.get("class_ids")).contains(classId)) {
                students.add(user);
            }
        }
        return students;
    }

    /** The classes a user sees: a parent's are those of the children. */
    List<Object> classIdsOf(Map<String, Object> user) {
        List<Object> ids = new ArrayList<>((List<Object>) user.get("class_ids"));
        for (Object childId : (List<Object>) user.getOrDefault("children", new ArrayList<>())) {
            ids.addAll((List<Object>) find("users", "user_id", childId).get("class_ids"));
        }
        return ids;
    }

    /** One page ("page" from 1, "page_size") of a list, with its total and whether more follow. */
    static Object page(List<Object> all, Map<String, String> params) throws ApiError {
        int page;
        int size;
        try {
            page = Integer.parseInt(params.getOrDefault("page", "1"));
            size = Integer.parseInt(params.getOrDefault("page_size", "20"));
        } catch (NumberFormatException e) {
            throw new ApiError(PARAM_ERROR, "bad page");
        }
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        int to = Math.min(all.size(), from + size);
        return map("data", new ArrayList<>(all.subList(from, to)), "total", all.size(), "has_more", to < all.size());
    }

    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) seed.get(name);
    }

    Map<String, Object> find(String name, String key, Object value) {
        for (Map<String, Object> item : list(name)) {
            if (value.equals(item.get(key))) {
                return item;
            }
        }
        return null;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The parts of a multipart body: plain fields as they are, files stored and named by their URL. */
    private synchronized Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> params = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headerStart = at + delimiter.length() + 2;
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String header = text.substring(headerStart, headerEnd);
            int nameAt = header.indexOf("name=\"") + 6;
            String name = header.substring(nameAt, header.indexOf('"', nameAt));
            String value = text.substring(headerEnd + 4, next);
            if (header.contains("filename=")) {
                String id = UUID.randomUUID() + ".jpg";
                files.put(id, value.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name, fileUrl(id));
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
