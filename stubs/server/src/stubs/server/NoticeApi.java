/*
 * Stand-in for the school API's notice endpoints: the notice list (by class and audience type),
 * creating a notice with up to four photos, a notice's detail with who has read it, its comments
 * and replies, and the read confirmation of students and parents. Everything is kept in the seed
 * data in memory ("notices", "notice_comments").
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class NoticeApi {

    static final int NO_PERMISSION = 100403;

    private final SchoolApiServer server;

    NoticeApi(SchoolApiServer server) {
        this.server = server;
        server.endpoints.put("/notice/", (params, user) -> SchoolApiServer.page(noticesFor(user), params));
        server.endpoints.put("/notice/create/", this::create);
        server.endpoints.put("/notice/detail/", this::detail);
        server.endpoints.put("/notice/comments/", (params, user) -> SchoolApiServer.page(comments(notice(params, user)), params));
        server.endpoints.put("/notice/comments/create/", this::comment);
        server.endpoints.put("/notice/read/confirm/", this::confirm);
    }

    private static boolean isTeacher(Map<String, Object> user) {
        return Integer.parseInt((String) user.get("user_type")) >= 2;
    }

    /** System notices (type 3) go to everyone, teacher notices (type 6) to the class's teachers, the rest to the class. */
    private boolean sees(Map<String, Object> user, Map<String, Object> notice) {
        int type = ((Number) notice.get("type")).intValue();
        if (type == 3) {
            return true;
        }
        if (type == 6 && !isTeacher(user)) {
            return false;
        }
        return server.classIdsOf(user).contains(notice.get("class_id"));
    }

    /** The notices a user sees, newest first; for students and parents those not yet confirmed are new. */
    private List<Object> noticesFor(Map<String, Object> user) {
        List<Object> notices = new ArrayList<>();
        for (Map<String, Object> notice : server.list("notices")) {
            if (sees(user, notice)) {
                Map<String, Object> row = new LinkedHashMap<>(notice);
                row.remove("confirmed_by");
                if (!isTeacher(user)) {
                    row.put("is_new", confirmedBy(notice).contains(user.get("user_id")) ? 0 : 1);
                }
                notices.add(0, row);
            }
        }
        return notices;
    }

    private static List<Object> confirmedBy(Map<String, Object> notice) {
        return (List<Object>) notice.computeIfAbsent("confirmed_by", k -> new ArrayList<>());
    }

    /** The notice named by "notice_id" if the user sees it; 100315 for a deleted or unknown one. */
    private Map<String, Object> notice(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        Map<String, Object> notice = server.find("notices", "notice_id", String.valueOf(params.get("notice_id")));
        if (notice == null || notice.containsKey("deleted") || !sees(user, notice)) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.NOT_EXIST, "notice does not exist");
        }
        return notice;
    }

    private Object create(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        if (!isTeacher(user)) {
            throw new SchoolApiServer.ApiError(NO_PERMISSION, "only teachers send notices");
        }
        String title = params.getOrDefault("title", "").trim();
        String content = params.getOrDefault("content", "").trim();
        String classId = params.get("class_id");
        if (title.isEmpty() || content.isEmpty() || !server.classIdsOf(user).contains(classId)) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "title, content and one of your classes needed");
        }
        String id = String.valueOf(2001 + server.list("notices").size());
        List<Object> attachments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String url = params.get("ufile_" + i);
            if (url != null) {
                attachments.add(photo(url));
            }
        }
        Map<String, Object> notice = SchoolApiServer.map("id", id, "notice_id", id, "title", title, "content", content,
                "type", 1, "class_id", classId, "school_id", server.find("classes", "class_id", classId).get("school_id"),
                "teacher_id", user.get("user_id"), "ctime", now(), "is_new", 1,
                "logo_url", attachments.isEmpty() ? "" : ((Map<String, Object>) ((Map<String, Object>) attachments.get(0)).get("file")).get("key"),
                "url_param", SchoolApiServer.map("notice_id", id), "attachments", attachments, "confirmed_by", new ArrayList<>());
        server.list("notices").add(notice);
        return notice;
    }

    /** An uploaded photo as an image attachment, with the size read from the stored file. */
    private Map<String, Object> photo(String url) {
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(server.files.get(url.substring(url.lastIndexOf('/') + 1))));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException e) {
            // an unreadable image keeps no size
        }
        return SchoolApiServer.map("type", "6", "name", "", "file",
                SchoolApiServer.map("key", url, "width", String.valueOf(width), "height", String.valueOf(height)));
    }

    private Object detail(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        Map<String, Object> notice = notice(params, user);
        List<Object> confirmedBy = confirmedBy(notice);
        List<Object> students = new ArrayList<>();
        List<Object> teachers = new ArrayList<>();
        for (Map<String, Object> member : server.list("users")) {
            if (!((List<Object>) member.get("class_ids")).contains(notice.get("class_id"))) {
                continue;
            }
            boolean confirmed = confirmedBy.contains(member.get("user_id"));
            for (Map<String, Object> parent : server.list("users")) {
                confirmed |= ((List<Object>) parent.getOrDefault("children", new ArrayList<>())).contains(member.get("user_id"))
                        && confirmedBy.contains(parent.get("user_id"));
            }
            Map<String, Object> reader = SchoolApiServer.map("user_id", member.get("user_id"), "name", member.get("name"),
                    "logo_url", "", "confirmed", confirmed);
            (isTeacher(member) ? teachers : students).add(reader);
        }
        // those who have read come first
        Comparator<Object> readFirst = Comparator.comparing(r -> !(Boolean) ((Map<String, Object>) r).get("confirmed"));
        students.sort(readFirst);
        teachers.sort(readFirst);
        Map<String, Object> data = new LinkedHashMap<>(notice);
        data.remove("confirmed_by");
        Map<String, Object> author = server.find("users", "user_id", notice.get("teacher_id"));
        data.put("user", SchoolApiServer.map("user_id", author.get("user_id"), "name", author.get("name"), "logo_url", ""));
        Map<String, Object> theClass = server.find("classes", "class_id", notice.get("class_id"));
        data.put("source_detail", SchoolApiServer.map("name", theClass == null ? "" : theClass.get("name"), "students_num", students.size()));
        data.put("comments_num", String.valueOf(commentsOf(notice).size()));
        data.put("confirmed", confirmedBy.contains(user.get("user_id")));
        data.put("url_params", notice.get("url_param"));
        List<Object> attachments = new ArrayList<>();
        for (Map<String, Object> attachment : (List<Map<String, Object>>) notice.getOrDefault("attachments", new ArrayList<>())) {
            Map<String, Object> served = new LinkedHashMap<>(attachment);
            if (attachment.get("file") instanceof Map) {
                Map<String, Object> file = new LinkedHashMap<>((Map<String, Object>) attachment.get("file"));
                file.put("key", url((String) file.get("key")));
                served.put("file", file);
            } else {
                served.put("file", url((String) attachment.get("file")));
            }
            attachments.add(served);
        }
        data.put("attachments", attachments);
        return SchoolApiServer.map("data", data, "students", students, "teachers", teachers);
    }

    /** Seed files are named by their file name, uploads by their URL. */
    private String url(String file) {
        return file.startsWith("http") ? file : server.fileUrl(file);
    }

    private List<Map<String, Object>> commentsOf(Map<String, Object> notice) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> comment : server.list("notice_comments")) {
            if (comment.get("notice_id").equals(notice.get("notice_id"))) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /** The comments on a notice, oldest first, each with the replies to it (and to them) in "reply_list". */
    private List<Object> comments(Map<String, Object> notice) {
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> comment : commentsOf(notice)) {
            if ("0".equals(comment.get("reply_to"))) {
                Map<String, Object> shown = withUser(comment);
                List<Object> replies = new ArrayList<>();
                for (Map<String, Object> reply : commentsOf(notice)) {
                    if (comment.get("id").equals(rootOf(reply).get("id")) && reply != comment) {
                        replies.add(withUser(reply));
                    }
                }
                shown.put("reply_list", replies);
                comments.add(shown);
            }
        }
        return comments;
    }

    private Map<String, Object> rootOf(Map<String, Object> comment) {
        while (!"0".equals(comment.get("reply_to"))) {
            comment = server.find("notice_comments", "id", comment.get("reply_to"));
        }
        return comment;
    }

    private Map<String, Object> withUser(Map<String, Object> comment) {
        Map<String, Object> shown = new LinkedHashMap<>(comment);
        Map<String, Object> user = server.find("users", "user_id", comment.get("user_id"));
        shown.put("user", SchoolApiServer.map("user_id", user.get("user_id"), "name", user.get("name"), "logo_url", ""));
        return shown;
    }

    private Object comment(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        Map<String, Object> notice = notice(params, user);
        String replyTo = params.getOrDefault("reply_to", "0");
        String content = params.getOrDefault("content", "").trim();
        Map<String, Object> target = server.find("notice_comments", "id", replyTo);
        if (content.isEmpty() || (!"0".equals(replyTo) && (target == null || !target.get("notice_id").equals(notice.get("notice_id"))))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "content and a comment of this notice needed");
        }
        Map<String, Object> comment = SchoolApiServer.map("id", String.valueOf(3001 + server.list("notice_comments").size()),
                "notice_id", notice.get("notice_id"), "reply_to", replyTo, "user_id", user.get("user_id"),
                "content", content, "ctime", now());
        server.list("notice_comments").add(comment);
        return withUser(comment);
    }

    private Object confirm(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        Map<String, Object> notice = notice(params, user);
        if (isTeacher(user)) {
            throw new SchoolApiServer.ApiError(NO_PERMISSION, "only students and parents confirm a notice");
        }
        List<Object> confirmedBy = confirmedBy(notice);
        if (!confirmedBy.contains(user.get("user_id"))) {
            confirmedBy.add(user.get("user_id"));
        }
        return SchoolApiServer.map("notice_id", notice.get("notice_id"), "confirmed", true);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
