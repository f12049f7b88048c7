/*
 * Stand-in for the school API's homework and in-class practice endpoints. Homework belongs to a
 * class session ("homework_sessions", which ScheduleApi enters); teachers of the session's class
 * assign it with a due date and photos, add one reference answer and publish it, see who handed in, remind the others
 * and grade each hand-in. Students (and parents for their child, named by student_id) see the
 * homework of their classes, the answer once published, and hand in once. Practice papers of a
 * session (seed "papers") carry questions of the four types the app shows.
 */
package stubs.server;

import stubs.server.SchoolApiServer.ApiError;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.SchoolApiServer.NOT_EXIST;
import static stubs.server.SchoolApiServer.PARAM_ERROR;
import static stubs.server.SchoolApiServer.map;
import static stubs.server.SchoolApiServer.page;

public class HomeworkApi {

    static final int FORBIDDEN = 100403;

    private final SchoolApiServer server;
    private int nextId = 900;

    HomeworkApi(SchoolApiServer server) {
        this.server = server;
        server.seed.putIfAbsent("reminders", new ArrayList<>());
        server.endpoints.put("/desktop/homework/", this::desktop);
        server.endpoints.put("/class/schedule/homework/", (p, u) -> page(sessionHomework(p, u), p));
        server.endpoints.put("/class/schedule/homework/create/", this::create);
        server.endpoints.put("/class/schedule/homework/detail/", this::detail);
        server.endpoints.put("/class/schedule/homework/answer/create/", this::createAnswer);
        server.endpoints.put("/class/schedule/homework/answer/display/", this::displayAnswer);
        server.endpoints.put("/class/schedule/homework/handin/students/", (p, u) -> page(handInStudents(p, u), p));
        server.endpoints.put("/class/schedule/homework/handin/notify/", this::notifyStudents);
        server.endpoints.put("/class/schedule/homework/handin/detail/", this::handInDetail);
        server.endpoints.put("/class/schedule/homework/handin/mark/", this::mark);
        server.endpoints.put("/class/schedule/homework/handin/", this::handIn);
        server.endpoints.put("/class/schedule/paper/", (p, u) -> page(papers(p, u), p));
        server.endpoints.put("/class/schedule/paper/detail/", this::paperDetail);
    }

    /** The reminders teachers sent: homework_id, student_id, teacher_id, ctime. */
    public static List<Map<String, Object>> reminders(SchoolApiServer server) {
        return server.list("reminders");
    }

    // --- who may do what

    private static boolean isTeacher(Map<String, Object> user) {
        return Integer.parseInt((String) user.get("user_type")) >= 2;
    }

    /** The student a request acts for: the user for a student, the named child for a parent. */
    private Map<String, Object> studentOf(Map<String, Object> user, Map<String, String> params) throws ApiError {
        if ("0".equals(user.get("user_type"))) {
            return user;
        }
        List<Object> children = (List<Object>) user.getOrDefault("children", new ArrayList<>());
        if ("1".equals(user.get("user_type")) && children.contains(params.get("student_id"))) {
            return server.find("users", "user_id", params.get("student_id"));
        }
        throw new ApiError(FORBIDDEN, "not a student or a parent of the student");
    }

    private void checkTeacherOf(Map<String, Object> user, Object classId) throws ApiError {
        if (!isTeacher(user) || !server.classIdsOf(user).contains(classId)) {
            throw new ApiError(FORBIDDEN, "not a teacher of the class");
        }
    }

    /** Teachers of the class see it; students and parents only through a student of the class. */
    private Map<String, Object> viewerStudent(Map<String, Object> user, Map<String, String> params, Object classId)
            throws ApiError {
        if (isTeacher(user)) {
            checkTeacherOf(user, classId);
            return null;
        }
        Map<String, Object> student = studentOf(user, params);
        if (!((List<Object>) student.get("class_ids")).contains(classId)) {
            throw new ApiError(FORBIDDEN, "not in the class");
        }
        return student;
    }

    // --- lookups

    private Map<String, Object> required(String list, String key, String value) throws ApiError {
        Map<String, Object> item = value == null ? null : server.find(list, key, value);
        if (item == null) {
            throw new ApiError(NOT_EXIST, key + " does not exist");
        }
        return item;
    }

    private Map<String, Object> session(Map<String, String> params) throws ApiError {
        return required("homework_sessions", "schedule_id", params.get("schedule_id"));
    }

    private Map<String, Object> homework(Map<String, String> params) throws ApiError {
        return required("homework", "homework_id", params.get("homework_id"));
    }

    private Object classOf(Map<String, Object> homework) {
        return server.find("homework_sessions", "schedule_id", homework.get("schedule_id")).get("class_id");
    }

    private List<Map<String, Object>> handInsOf(Object homeworkId) {
        List<Map<String, Object>> handIns = new ArrayList<>();
        for (Map<String, Object> handIn : server.list("handins")) {
            if (homeworkId.equals(handIn.get("homework_id"))) {
                handIns.add(handIn);
            }
        }
        return handIns;
    }

    private Map<String, Object> handInOf(Object homeworkId, Object studentId) {
        for (Map<String, Object> handIn : handInsOf(homeworkId)) {
            if (studentId.equals(handIn.get("student_id"))) {
                return handIn;
            }
        }
        return null;
    }

    private static int countUnmarked(List<Map<String, Object>> handIns) {
        int n = 0;
        for (Map<String, Object> handIn : handIns) {
            n += "0".equals(handIn.get("flag")) ? 1 : 0;
        }
        return n;
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // --- attachments in the shape the app's attachment list reads

    /** The uploaded files ufile_0..3 of a request (URLs under which the stand-in serves them). */
    private static List<Object> uploads(Map<String, String> params) {
        List<Object> photos = new ArrayList<>();
        for (int i = 0; params.containsKey("ufile_" + i); i++) {
            photos.add(params.get("ufile_" + i));
        }
        return photos;
    }

    private List<Object> attachments(Map<String, Object> owner) {
        List<Object> result = new ArrayList<>();
        for (Object url : (List<Object>) owner.getOrDefault("photos", new ArrayList<>())) {
            int[] size = imageSize((String) url);
            result.add(map("type", "6", "name", "", "file",
                    map("key", url, "width", String.valueOf(size[0]), "height", String.valueOf(size[1]))));
        }
        for (Object name : (List<Object>) owner.getOrDefault("files", new ArrayList<>())) {
            Map<String, Object> file = FilesApi.attachment(server, (String) name);
            file.put("type", file.get("open_type"));
            result.add(file);
        }
        return result;
    }

    private int[] imageSize(String url) {
        byte[] bytes = server.files.get(url.substring(url.lastIndexOf('/') + 1));
        try {
            BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            return image == null ? new int[] {0, 0} : new int[] {image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return new int[] {0, 0};
        }
    }

    // --- homework lists

    /** A homework row: a teacher's with hand-in counts, a student's with the own hand-in. */
    private Map<String, Object> row(Map<String, Object> homework, Map<String, Object> student) {
        List<Map<String, Object>> handIns = handInsOf(homework.get("homework_id"));
        Map<String, Object> row = map("id", homework.get("homework_id"), "logo_url", "",
                "end_time", homework.get("end_date"), "ctime", homework.get("ctime"),
                "url_param", map("homework_id", homework.get("homework_id")));
        if (student == null) {
            row.put("submit_num", String.valueOf(handIns.size()));
            row.put("unread_num", String.valueOf(countUnmarked(handIns)));
        } else {
            Map<String, Object> own = handInOf(homework.get("homework_id"), student.get("user_id"));
            row.put("finished", own == null ? "0" : "1");
            row.put("handin", own == null ? new LinkedHashMap<>() : map("flag", own.get("flag")));
        }
        return row;
    }

    private List<Object> sessionHomework(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> session = session(params);
        Map<String, Object> student = viewerStudent(user, params, session.get("class_id"));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> homework : server.list("homework")) {
            if (session.get("schedule_id").equals(homework.get("schedule_id"))) {
                rows.add(row(homework, student));
            }
        }
        return rows;
    }

    /** Each class of the user (a parent's: the child's) with its sessions that have homework. */
    private Object desktop(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> student = isTeacher(user) ? null : studentOf(user, params);
        List<Object> classIds = student == null ? server.classIdsOf(user) : (List<Object>) student.get("class_ids");
        Map<String, Object> byClass = new LinkedHashMap<>();
        for (Map<String, Object> session : server.list("homework_sessions")) {
            if (!classIds.contains(session.get("class_id"))) {
                continue;
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> homework : server.list("homework")) {
                if (session.get("schedule_id").equals(homework.get("schedule_id"))) {
                    rows.add(row(homework, student));
                }
            }
            if (!rows.isEmpty()) {
                Map<String, Object> lesson = new LinkedHashMap<>(session);
                lesson.put("homework_details", rows);
                ((List<Object>) byClass.computeIfAbsent((String) session.get("class_id"), k -> new ArrayList<>()))
                        .add(lesson);
            }
        }
        return byClass;
    }

    private Object create(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> session = session(params);
        checkTeacherOf(user, session.get("class_id"));
        String content = params.get("content");
        String endDate = params.get("end_date");
        if (content == null || content.isEmpty() || endDate == null || !endDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError(PARAM_ERROR, "content and end_date (yyyy-MM-dd) are needed");
        }
        String id = newId();
        server.list("homework").add(map("homework_id", id, "schedule_id", session.get("schedule_id"),
                "content", content, "end_date", endDate, "ctime", now(), "photos", uploads(params),
                "files", new ArrayList<>()));
        return map("id", id);
    }

    // --- detail, answer

    private Object detail(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> homework = homework(params);
        Object classId = classOf(homework);
        Map<String, Object> student = viewerStudent(user, params, classId);
        List<Map<String, Object>> handIns = handInsOf(homework.get("homework_id"));
        int studentNum = server.studentsOf(classId).size();
        Map<String, Object> answer = (Map<String, Object>) homework.get("answer");
        Map<String, Object> answerDetail = new LinkedHashMap<>();
        if (answer != null && (student == null || "1".equals(answer.get("display")))) {
            answerDetail = map("content", answer.get("content"), "attachments", attachments(answer),
                    "display", answer.get("display"));
        }
        Map<String, Object> detail = map("id", homework.get("homework_id"), "content", homework.get("content"),
                "attachments", attachments(homework), "ctime", homework.get("ctime"),
                "end_time", homework.get("end_date"), "answer_detail", answerDetail,
                "hand_in_num", String.valueOf(handIns.size()), "student_num", String.valueOf(studentNum),
                "un_hand_in_num", String.valueOf(studentNum - handIns.size()),
                "url_param", map("homework_id", homework.get("homework_id")));
        Object handIn;
        if (student == null) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> item : handIns) {
                rows.add(handInRow(item));
            }
            handIn = rows;
        } else {
            Map<String, Object> own = handInOf(homework.get("homework_id"), student.get("user_id"));
            handIn = own == null ? new LinkedHashMap<>() : handInDetail(own);
        }
        return map("homework_detail", detail, "handin", handIn);
    }

    private Object createAnswer(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> homework = homework(params);
        checkTeacherOf(user, classOf(homework));
        if (homework.get("answer") != null) {
            throw new ApiError(PARAM_ERROR, "the homework has an answer already");
        }
        if (params.get("content") == null || params.get("content").isEmpty()) {
            throw new ApiError(PARAM_ERROR, "content is needed");
        }
        homework.put("answer", map("content", params.get("content"), "photos", uploads(params), "display", "0"));
        return map("id", homework.get("homework_id"));
    }

    private Object displayAnswer(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> homework = homework(params);
        checkTeacherOf(user, classOf(homework));
        Map<String, Object> answer = (Map<String, Object>) homework.get("answer");
        if (answer == null || "1".equals(answer.get("display"))) {
            throw new ApiError(PARAM_ERROR, answer == null ? "no answer to publish" : "the answer is shown already");
        }
        answer.put("display", "1");
        return map("display", "1");
    }

    // --- hand-ins

    private List<Object> handInStudents(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> homework = homework(params);
        Object classId = classOf(homework);
        checkTeacherOf(user, classId);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> student : server.studentsOf(classId)) {
            rows.add(map("user_id", student.get("user_id"), "name", student.get("name"), "logo_url", "",
                    "hand_in", handInOf(homework.get("homework_id"), student.get("user_id")) != null));
        }
        return rows;
    }

    private Object notifyStudents(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> homework = homework(params);
        Object classId = classOf(homework);
        checkTeacherOf(user, classId);
        String ids = params.getOrDefault("student_ids", "");
        List<Object> named = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> student = server.find("users", "user_id", id);
            if (student == null || !server.studentsOf(classId).contains(student)) {
                throw new ApiError(PARAM_ERROR, "not a student of the class: " + id);
            }
            named.add(id);
        }
        for (Object id : named) {
            server.list("reminders").add(map("homework_id", homework.get("homework_id"), "student_id", id,
                    "teacher_id", user.get("user_id"), "ctime", now()));
        }
        return map("notified", named);
    }

    private Map<String, Object> handInRow(Map<String, Object> handIn) {
        Map<String, Object> student = server.find("users", "user_id", handIn.get("student_id"));
        return map("id", handIn.get("handin_id"), "ctime", handIn.get("ctime"), "flag", handIn.get("flag"),
                "user", map("user_id", student.get("user_id"), "name", student.get("name"), "logo_url", ""),
                "url_param", map("handin_id", handIn.get("handin_id")));
    }

    private Map<String, Object> handInDetail(Map<String, Object> handIn) {
        String word = (String) handIn.getOrDefault("mark_word", "");
        return map("id", handIn.get("handin_id"), "content", handIn.get("content"), "files", attachments(handIn),
                "ctime", handIn.get("ctime"), "flag", handIn.get("flag"),
                "mark_score", handIn.getOrDefault("mark_score", "-1"),
                "mark_word", word.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"),
                "mark_word_raw", word, "mark_time", handIn.getOrDefault("mark_time", ""),
                "url_param", map("handin_id", handIn.get("handin_id")));
    }

    /** The hand-in a teacher of its class asks for. */
    private Map<String, Object> teachersHandIn(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> handIn = required("handins", "handin_id", params.get("handin_id"));
        checkTeacherOf(user, classOf(server.find("homework", "homework_id", handIn.get("homework_id"))));
        return handIn;
    }

    private Object handInDetail(Map<String, String> params, Map<String, Object> user) throws ApiError {
        return handInDetail(teachersHandIn(params, user));
    }

    private Object mark(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> handIn = teachersHandIn(params, user);
        int score;
        try {
            score = Integer.parseInt(params.get("score"));
        } catch (NumberFormatException e) {
            throw new ApiError(PARAM_ERROR, "score must be a whole number");
        }
        if (score < 0) {
            throw new ApiError(PARAM_ERROR, "score must not be negative");
        }
        handIn.put("flag", "1");
        handIn.put("mark_score", String.valueOf(score));
        handIn.put("mark_word", params.getOrDefault("word", ""));
        handIn.put("mark_time", now());
        return handInDetail(handIn);
    }

    private Object handIn(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> homework = homework(params);
        Map<String, Object> student = studentOf(user, params);
        if (!((List<Object>) student.get("class_ids")).contains(classOf(homework))) {
            throw new ApiError(FORBIDDEN, "not in the class");
        }
        if (handInOf(homework.get("homework_id"), student.get("user_id")) != null) {
            throw new ApiError(PARAM_ERROR, "handed in already");
        }
        if (params.get("content") == null || params.get("content").isEmpty()) {
            throw new ApiError(PARAM_ERROR, "content is needed");
        }
        String id = newId();
        server.list("handins").add(map("handin_id", id, "homework_id", homework.get("homework_id"),
                "student_id", student.get("user_id"), "content", params.get("content"), "ctime", now(),
                "photos", uploads(params), "flag", "0"));
        return map("id", id);
    }

    // --- practice papers

    private List<Object> papers(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> session = session(params);
        viewerStudent(user, params, session.get("class_id"));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> paper : server.list("papers")) {
            if (session.get("schedule_id").equals(paper.get("schedule_id"))) {
                rows.add(map("id", paper.get("paper_id"), "schedule_id", paper.get("schedule_id"), "logo_url", "",
                        "num", String.valueOf(((List<Object>) paper.get("questions")).size()),
                        "paper_detail", map("title", paper.get("title")),
                        "url_param", map("schedule_id", paper.get("schedule_id"), "paper_id", paper.get("paper_id"))));
            }
        }
        return rows;
    }

    private Object paperDetail(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> paper = required("papers", "paper_id", params.get("paper_id"));
        viewerStudent(user, params,
                server.find("homework_sessions", "schedule_id", paper.get("schedule_id")).get("class_id"));
        List<Object> questions = (List<Object>) paper.get("questions");
        int num;
        try {
            num = Integer.parseInt(params.getOrDefault("num", String.valueOf(questions.size())));
        } catch (NumberFormatException e) {
            throw new ApiError(PARAM_ERROR, "bad num");
        }
        return map("data", new ArrayList<>(questions.subList(0, Math.min(Math.max(num, 0), questions.size()))),
                "total", questions.size());
    }
}
