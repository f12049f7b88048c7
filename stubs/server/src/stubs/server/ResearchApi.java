/*
 * Stand-in for the school API's teachers' threads and class join requests: research topics and
 * trainings with their comments and replies (a research topic's author posts its summary once,
 * which closes the topic), and the students asking to join a teacher's classes, whom the teacher
 * accepts into the class or refuses. Data comes from seed.json ("research", "research_comments",
 * "training", "training_comments", "class_requests") and is kept in memory.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.SchoolApiServer.ApiError;

import static stubs.server.SchoolApiServer.map;

class ResearchApi {

    static final int FORBIDDEN = 100403;

    private final SchoolApiServer server;
    private int nextId = 9001;

    ResearchApi(SchoolApiServer server) {
        this.server = server;
        thread("research", "research_id");
        thread("training", "training_id");
        server.endpoints.put("/research/result/create/", this::createResult);
        server.endpoints.put("/userschedule/unconfirm/students/", (params, user) -> pending(user));
        server.endpoints.put("/class/student/info/", (params, user) -> studentInfo(request(params, user, false)));
        server.endpoints.put("/class/student/accept/", (params, user) -> decide(params, user, true));
        server.endpoints.put("/class/student/deny", (params, user) -> decide(params, user, false));
    }

    /** The list, detail, comments and comment creation of one kind of thread. */
    private void thread(String kind, String idParam) {
        server.endpoints.put("/" + kind + "/", (params, user) -> {
            teacher(user);
            List<Object> topics = new ArrayList<>();
            for (Map<String, Object> topic : server.list(kind)) {
                topics.add(0, topicOut(kind, idParam, topic));
            }
            return SchoolApiServer.page(topics, params);
        });
        server.endpoints.put("/" + kind + "/detail/", (params, user) ->
                map("data", topicOut(kind, idParam, topic(kind, idParam, params, user))));
        server.endpoints.put("/" + kind + "/comments/", (params, user) -> {
            Map<String, Object> topic = topic(kind, idParam, params, user);
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> comment : comments(kind, idParam, topic)) {
                if ("0".equals(comment.get("reply_to"))) {
                    comments.add(0, commentOut(kind, idParam, topic, comment));
                }
            }
            return SchoolApiServer.page(comments, params);
        });
        server.endpoints.put("/" + kind + "/comments/create/", (params, user) -> {
            Map<String, Object> topic = topic(kind, idParam, params, user);
            if ("1".equals(topic.get("comment_deny")) || !isEmpty(topic.get("result"))) {
                throw new ApiError(FORBIDDEN, "comments are closed");
            }
            String replyTo = params.getOrDefault("reply_to", "0");
            if (!"0".equals(replyTo) && find(comments(kind, idParam, topic), replyTo) == null) {
                throw new ApiError(SchoolApiServer.NOT_EXIST, "no such comment");
            }
            Map<String, Object> comment = map("id", String.valueOf(nextId++), idParam, topic.get("id"),
                    "user_id", user.get("user_id"), "content", content(params), "ctime", now(),
                    "reply_to", replyTo, "attachments", photos(params));
            server.list(kind + "_comments").add(comment);
            return commentOut(kind, idParam, topic, comment);
        });
    }

    /** The topic's author posts its summary, once; from then on the topic shows it and takes no more input. */
    private Object createResult(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> topic = topic("research", "research_id", params, user);
        if (!topic.get("user_id").equals(user.get("user_id"))) {
            throw new ApiError(FORBIDDEN, "only the author can sum up");
        }
        if (!isEmpty(topic.get("result"))) {
            throw new ApiError(FORBIDDEN, "the summary is already there");
        }
        topic.put("result", content(params));
        topic.put("rtime", now());
        topic.put("result_attachments", photos(params));
        return topicOut("research", "research_id", topic);
    }

    private Map<String, Object> topic(String kind, String idParam, Map<String, String> params,
                                      Map<String, Object> user) throws ApiError {
        teacher(user);
        Map<String, Object> topic = server.find(kind, "id", params.getOrDefault(idParam, ""));
        if (topic == null) {
            throw new ApiError(SchoolApiServer.NOT_EXIST, "no such " + kind);
        }
        return topic;
    }

    private List<Map<String, Object>> comments(String kind, String idParam, Map<String, Object> topic) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> comment : server.list(kind + "_comments")) {
            if (topic.get("id").equals(comment.get(idParam))) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private Map<String, Object> topicOut(String kind, String idParam, Map<String, Object> topic) {
        Map<String, Object> out = new LinkedHashMap<>(topic);
        List<Object> attachments = files((List<Object>) topic.get("attachments"));
        out.put("user", userOut(topic.get("user_id")));
        out.put("attachments", attachments);
        out.put("attachments_num", attachments.size());
        out.put("comments_num", comments(kind, idParam, topic).size());
        out.put("url_param", map(idParam, topic.get("id")));
        if (topic.containsKey("result")) {
            out.put("has_result", !isEmpty(topic.get("result")));
            out.put("result_attachments", files((List<Object>) topic.get("result_attachments")));
        }
        return out;
    }

    private Map<String, Object> commentOut(String kind, String idParam, Map<String, Object> topic,
                                           Map<String, Object> comment) {
        Map<String, Object> out = new LinkedHashMap<>(comment);
        out.put("user", userOut(comment.get("user_id")));
        out.put("attachments", files((List<Object>) comment.get("attachments")));
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : comments(kind, idParam, topic)) {
            if (comment.get("id").equals(reply.get("reply_to"))) {
                replies.add(map("id", reply.get("id"), "user", userOut(reply.get("user_id")),
                        "content", reply.get("content"), "ctime", reply.get("ctime")));
            }
        }
        out.put("reply_list", replies);
        return out;
    }

    /** Attachments as the app reads them: seed files named by their URL under /files/. */
    private List<Object> files(List<Object> attachments) {
        List<Object> out = new ArrayList<>();
        for (Object item : attachments) {
            Map<String, Object> attachment = new LinkedHashMap<>((Map<String, Object>) item);
            if (attachment.get("file") instanceof Map) {
                Map<String, Object> file = new LinkedHashMap<>((Map<String, Object>) attachment.get("file"));
                file.put("key", url((String) file.get("key")));
                attachment.put("file", file);
            } else {
                attachment.put("file", url((String) attachment.get("file")));
            }
            out.add(attachment);
        }
        return out;
    }

    private String url(String file) {
        return file.startsWith("http") ? file : server.fileUrl(file);
    }

    /** The uploaded pictures ufile_0..3 as image attachments. */
    private static List<Object> photos(Map<String, String> params) {
        List<Object> photos = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String url = params.get("ufile_" + i);
            if (url != null) {
                photos.add(map("type", "6", "file", map("key", url, "width", "200", "height", "200")));
            }
        }
        return photos;
    }

    private Map<String, Object> userOut(Object userId) {
        Map<String, Object> user = server.find("users", "user_id", userId);
        return map("user_id", userId, "name", user.get("name"), "logo_url", user.getOrDefault("logo_url", ""));
    }

    /** The requests to join the teacher's classes, grouped by class. */
    private Object pending(Map<String, Object> user) throws ApiError {
        teacher(user);
        Map<String, Object> byClass = new LinkedHashMap<>();
        for (Map<String, Object> request : server.list("class_requests")) {
            Object classId = request.get("class_id");
            if (server.classIdsOf(user).contains(classId)) {
                Map<String, Object> student = server.find("users", "user_id", request.get("student_id"));
                ((List<Object>) byClass.computeIfAbsent((String) classId, k -> new ArrayList<>())).add(
                        map("user_id", student.get("user_id"), "name", student.get("name"),
                                "logo_url", student.getOrDefault("logo_url", ""), "class_id", classId,
                                "classroom_name", server.find("classes", "class_id", classId).get("name")));
            }
        }
        return map("unconfirm_students", byClass, "has_more", false);
    }

    /** The pending request of student_id to join class_id, if it is one of the teacher's classes. */
    private Map<String, Object> request(Map<String, String> params, Map<String, Object> user, boolean remove)
            throws ApiError {
        teacher(user);
        Iterator<Map<String, Object>> requests = server.list("class_requests").iterator();
        while (requests.hasNext()) {
            Map<String, Object> request = requests.next();
            if (request.get("student_id").equals(params.get("student_id"))
                    && request.get("class_id").equals(params.get("class_id"))) {
                if (!server.classIdsOf(user).contains(request.get("class_id"))) {
                    throw new ApiError(FORBIDDEN, "not your class");
                }
                if (remove) {
                    requests.remove();
                }
                return request;
            }
        }
        throw new ApiError(SchoolApiServer.NOT_EXIST, "no such request");
    }

    private Object studentInfo(Map<String, Object> request) {
        Map<String, Object> student = server.find("users", "user_id", request.get("student_id"));
        List<Object> parents = new ArrayList<>();
        for (Map<String, Object> parent : server.list("users")) {
            if (((List<Object>) parent.getOrDefault("children", new ArrayList<>())).contains(student.get("user_id"))) {
                parents.add(map("name", parent.get("name"), "role_name", parent.getOrDefault("role_name", ""),
                        "telnum", parent.get("telnum"), "logo_url", parent.getOrDefault("logo_url", "")));
            }
        }
        return map("user_id", student.get("user_id"), "name", student.get("name"), "age", student.get("age"),
                "gender", student.get("gender"), "telnum", student.get("telnum"),
                "logo_url", student.getOrDefault("logo_url", ""), "class_apply_time", request.get("apply_time"),
                "parent_details", parents);
    }

    /** Accepting puts the student into the class; either way the request is gone. */
    private Object decide(Map<String, String> params, Map<String, Object> user, boolean accept) throws ApiError {
        Map<String, Object> request = request(params, user, true);
        if (accept) {
            ((List<Object>) server.find("users", "user_id", request.get("student_id")).get("class_ids"))
                    .add(request.get("class_id"));
        }
        return map("student_id", request.get("student_id"), "class_id", request.get("class_id"), "accepted", accept);
    }

    private static void teacher(Map<String, Object> user) throws ApiError {
        if (Integer.parseInt((String) user.get("user_type")) < 2) {
            throw new ApiError(FORBIDDEN, "teachers only");
        }
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String id) {
        for (Map<String, Object> item : items) {
            if (id.equals(item.get("id"))) {
                return item;
            }
        }
        return null;
    }

    private static String content(Map<String, String> params) throws ApiError {
        String content = params.getOrDefault("content", "");
        if (content.isEmpty()) {
            throw new ApiError(SchoolApiServer.PARAM_ERROR, "empty content");
        }
        return content;
    }

    private static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
