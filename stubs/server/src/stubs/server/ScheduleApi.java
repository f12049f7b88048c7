/*
 * Stand-in for the school API's class schedule and attendance endpoints: the month calendar, a
 * class session's detail and log, today's classes, taking and reading attendance, appraisals
 * (teacher of student, parent of teacher), courseware, lesson records, teaching plans with their
 * page, and the desktop lists of a student's attendance and appraisals. Sessions come from the
 * seed's weekly "timetable": a class meets on the listed weekdays (1 Monday .. 7 Sunday) of every
 * month, and a session's id is yyMMddNN (its date and timetable entry). Students of a class are
 * the seed's students and "pupils" in it. Attendance, appraisals and class logs are kept in
 * memory as they are recorded. A session's detail also enters it in HomeworkApi's
 * "homework_sessions", so its homework and practice tiles find it; the seed's homework and papers
 * belong to the latest session of the timetable entry they name.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.SchoolApiServer.ApiError;

import static stubs.server.SchoolApiServer.NOT_EXIST;
import static stubs.server.SchoolApiServer.PARAM_ERROR;
import static stubs.server.SchoolApiServer.map;

public class ScheduleApi {

    static final int NO_RIGHT = 100403;

    private static final DateTimeFormatter DATEVAL = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final SchoolApiServer server;
    /** schedule id -> student id -> attendance (1 present, 2 leave, 3 absent, 4 suspended, 5 late, 6 left early). */
    private final Map<String, Map<String, Integer>> attendance = new HashMap<>();
    /** schedule id -> the class log. */
    private final Map<String, Map<String, Object>> logs = new HashMap<>();
    /** "schedule/student" -> the teacher's appraisal of the student. */
    private final Map<String, Map<String, Object>> ofStudents = new HashMap<>();
    /** "schedule/student" -> the parent's appraisal of the teacher. */
    private final Map<String, Map<String, Object>> ofTeachers = new HashMap<>();

    /** One class session: a timetable entry on a date. */
    private static class Session {
        String id;
        LocalDate date;
        Map<String, Object> entry;

        String classId() {
            return (String) entry.get("class_id");
        }
    }

    ScheduleApi(SchoolApiServer server) {
        this.server = server;
        server.endpoints.put("/class/schedule/calendar/", this::calendar);
        server.endpoints.put("/class/schedule/detail/", this::detail);
        server.endpoints.put("/class/schedule/log/", (p, u) -> new LinkedHashMap<>(logs.getOrDefault(session(p, u).id, map())));
        server.endpoints.put("/class/schedule/log/save/", this::saveLog);
        server.endpoints.put("/class/schedule/today/", this::today);
        server.endpoints.put("/class/schedule/attendance/students/", this::attendanceOfClass);
        server.endpoints.put("/class/schedule/teacher/attendance/", this::takeAttendance);
        server.endpoints.put("/class/schedule/attendance/student/", this::attendanceOfStudent);
        server.endpoints.put("/class/schedule/students/", this::studentsToAppraise);
        server.endpoints.put("/appraise/target/", this::targets);
        server.endpoints.put("/appraise/teatostu/submit/", (p, u) -> appraise(p, u, true));
        server.endpoints.put("/appraise/partotea/submit/", (p, u) -> appraise(p, u, false));
        server.endpoints.put("/class/schedule/ware/", (p, u) -> filesOf("schedule_wares", p, u));
        server.endpoints.put("/class/schedule/record/", (p, u) -> filesOf("schedule_records", p, u));
        server.endpoints.put("/plan/", this::plans);
        server.endpoints.put("/plan/detail.html", this::planPage);
        server.endpoints.put("/desktop/checkin/", this::desktopAttendance);
        server.endpoints.put("/desktop/mark/", this::desktopAppraisals);
        server.endpoints.put("/desktop/mark/list/", this::desktopAppraisalList);
        // The seed's homework and practice papers name a timetable entry: they belong to its latest session.
        for (String name : new String[] {"homework", "papers"}) {
            for (Map<String, Object> row : server.list(name)) {
                Session session = latest(Integer.parseInt((String) row.remove("timetable")));
                enter(session);
                row.put("schedule_id", session.id);
            }
        }
    }

    /** Has a class meet on the given weekdays (1 Monday .. 7 Sunday) from then on. */
    public static void meetOn(SchoolApiServer server, String classId, String weekdays) {
        server.find("timetable", "class_id", classId).put("weekdays", weekdays);
    }

    // ---- sessions

    private List<Session> sessionsOn(LocalDate date, List<Object> classIds) {
        List<Session> sessions = new ArrayList<>();
        List<Map<String, Object>> timetable = server.list("timetable");
        for (int i = 0; i < timetable.size(); i++) {
            Map<String, Object> entry = timetable.get(i);
            if (classIds.contains(entry.get("class_id"))
                    && ((String) entry.get("weekdays")).contains(String.valueOf(date.getDayOfWeek().getValue()))) {
                Session session = new Session();
                session.id = date.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%02d", i + 1);
                session.date = date;
                session.entry = entry;
                sessions.add(session);
            }
        }
        return sessions;
    }

    private List<Session> sessionsIn(YearMonth month, String classId) {
        List<Session> sessions = new ArrayList<>();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            sessions.addAll(sessionsOn(month.atDay(day), Collections.singletonList(classId)));
        }
        return sessions;
    }

    /** The session "schedule_id" names, in one of the user's classes. */
    private Session session(Map<String, String> params, Map<String, Object> user) throws ApiError {
        String id = params.getOrDefault("schedule_id", "");
        if (id.matches("\\d{8}")) {
            int entry = Integer.parseInt(id.substring(6)) - 1;
            try {
                LocalDate date = LocalDate.parse("20" + id.substring(0, 6), DATEVAL);
                if (entry >= 0 && entry < server.list("timetable").size()) {
                    for (Session session : sessionsOn(date, classIdsOf(user))) {
                        if (session.id.equals(id)) {
                            return session;
                        }
                    }
                }
            } catch (RuntimeException e) {
                // not a date: no such session
            }
        }
        throw new ApiError(NOT_EXIST, "no such class session");
    }

    private static boolean ended(Session session) {
        return LocalDateTime.of(session.date, LocalTime.parse((String) session.entry.get("end_time")))
                .isBefore(LocalDateTime.now());
    }

    private Map<String, Object> item(Session session) {
        Map<String, Object> clazz = server.find("classes", "class_id", session.classId());
        List<Session> month = sessionsIn(YearMonth.from(session.date), session.classId());
        int idx = 1;
        while (!month.get(idx - 1).id.equals(session.id)) {
            idx++;
        }
        String title = session.entry.get("course") + ", lesson " + idx;
        String begin = (String) session.entry.get("begin_time");
        String end = (String) session.entry.get("end_time");
        return map("id", session.id, "schedule_id", session.id, "class_id", session.classId(),
                "class_name", clazz.get("name"), "title", title, "date", session.date.toString(),
                "dateval", session.date.format(DATEVAL), "begin_time", begin, "end_time", end,
                "is_end", ended(session) ? 1 : 0, "idx", idx, "class_times", month.size(), "modify_num", 0,
                "user_id", session.entry.get("teacher_id"), "org_id", clazz.get("org_id"),
                "detail", map("class_name", clazz.get("name"), "title", title, "time", begin + "-" + end),
                "url_param", map("schedule_id", session.id, "class_id", session.classId()));
    }

    // ---- users

    private static boolean isTeacher(Map<String, Object> user) {
        return Integer.parseInt((String) user.get("user_type")) >= 2;
    }

    private static void requireTeacher(Map<String, Object> user) throws ApiError {
        if (!isTeacher(user)) {
            throw new ApiError(NO_RIGHT, "only teachers may do this");
        }
    }

    private List<Object> classIdsOf(Map<String, Object> user) {
        return server.classIdsOf(user);
    }

    /** The students of a class: the seed's students and pupils in it. */
    private List<Map<String, Object>> studentsOf(String classId) {
        List<Map<String, Object>> students = new ArrayList<>();
        List<Map<String, Object>> people = new ArrayList<>(server.list("users"));
        people.addAll(server.list("pupils"));
        for (Map<String, Object> person : people) {
            if (((List<Object>) person.get("class_ids")).contains(classId)
                    && "0".equals(person.getOrDefault("user_type", "0"))) {
                students.add(map("user_id", person.get("user_id"), "name", person.get("name"), "logo_url", "",
                        "gender", person.get("gender")));
            }
        }
        return students;
    }

    private Map<String, Object> studentIn(String classId, String studentId) throws ApiError {
        for (Map<String, Object> student : studentsOf(classId)) {
            if (student.get("user_id").equals(studentId)) {
                return student;
            }
        }
        throw new ApiError(NOT_EXIST, "no such student in the class");
    }

    /** The student a student or parent asks about: oneself, or the child named by student_id. */
    private String studentOf(Map<String, String> params, Map<String, Object> user) throws ApiError {
        if ("0".equals(user.get("user_type"))) {
            return (String) user.get("user_id");
        }
        List<Object> children = (List<Object>) user.getOrDefault("children", new ArrayList<>());
        String id = params.getOrDefault("student_id", children.isEmpty() ? "" : (String) children.get(0));
        if (!children.contains(id)) {
            throw new ApiError(NO_RIGHT, "not your child");
        }
        return id;
    }

    // ---- calendar, detail, log, today

    private Object calendar(Map<String, String> params, Map<String, Object> user) throws ApiError {
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(params.get("year")), Integer.parseInt(params.get("month")));
        } catch (RuntimeException e) {
            throw new ApiError(PARAM_ERROR, "bad year or month");
        }
        List<Object> weeks = new ArrayList<>();
        Map<String, Object> week = new LinkedHashMap<>();
        int weekday = month.atDay(1).getDayOfWeek().getValue();
        for (int i = 1; i < weekday; i++) {
            week.put(String.valueOf(i), map());
        }
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            List<Object> schedules = new ArrayList<>();
            for (Session session : sessionsOn(date, classIdsOf(user))) {
                schedules.add(item(session));
            }
            week.put(String.valueOf(date.getDayOfWeek().getValue()), map("date", date.format(DATEVAL), "schedules", schedules));
            if (date.getDayOfWeek() == DayOfWeek.SUNDAY || day == month.lengthOfMonth()) {
                for (int i = week.size() + 1; i <= 7; i++) {
                    week.put(String.valueOf(i), map());
                }
                weeks.add(week);
                week = new LinkedHashMap<>();
            }
        }
        return map("year", String.valueOf(month.getYear()), "month", String.valueOf(month.getMonthValue()), "data", weeks);
    }

    private Object detail(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Session session = session(params, user);
        Map<String, Object> item = item(session);
        Map<String, Object> clazz = server.find("classes", "class_id", session.classId());
        Map<String, Object> entry = session.entry;
        Map<String, Object> detail = map("schedule_id", session.id, "id", session.id, "user_id", item.get("user_id"),
                "org_id", item.get("org_id"),
                "schedule_detail", map("id", session.id, "class_id", session.classId(), "title", item.get("title"), "dateval", item.get("dateval"),
                        "is_end", item.get("is_end"), "begin_time", item.get("begin_time"), "end_time", item.get("end_time")),
                "class_detail", map("class_id", clazz.get("class_id"), "name", clazz.get("name")),
                "prepare_detail", map("knowledge", entry.get("knowledge"), "review_last", entry.get("review_last"),
                        "knowledge_guide", entry.get("knowledge_guide"), "knowledge_explain", entry.get("knowledge_explain"),
                        "preview_next", entry.get("preview_next")),
                "flag", map("courseware", filesFor("schedule_wares", session).size(),
                        "paper", countOf("papers", session), "homework", countOf("homework", session),
                        "log", logs.containsKey(session.id) ? 1 : 0, "record", filesFor("schedule_records", session).size()));
        enter(session);
        if (!isTeacher(user)) {
            String key = session.id + "/" + studentOf(params, user);
            detail.put("appraise", ofTeachers.getOrDefault(key, map()));
            detail.put("appraise_me", ofStudents.getOrDefault(key, map()));
            detail.put("can_appraise", "1".equals(user.get("user_type")) && ended(session) && !ofTeachers.containsKey(key));
        }
        return detail;
    }

    /** The homework and practice tiles open HomeworkApi's screens, which look sessions up in "homework_sessions". */
    private void enter(Session session) {
        synchronized (server.list("homework_sessions")) {
            if (server.find("homework_sessions", "schedule_id", session.id) == null) {
                Map<String, Object> item = item(session);
                server.list("homework_sessions").add(map("schedule_id", session.id, "class_id", session.classId(),
                        "title", item.get("title"), "date", item.get("date"), "begin_time", item.get("begin_time"),
                        "end_time", item.get("end_time"), "idx", String.valueOf(item.get("idx"))));
            }
        }
    }

    /** The latest session of a timetable entry (1 the first) up to today. */
    private Session latest(int entry) {
        Map<String, Object> meets = server.list("timetable").get(entry - 1);
        for (LocalDate date = LocalDate.now(); ; date = date.minusDays(1)) {
            for (Session session : sessionsOn(date, Collections.singletonList(meets.get("class_id")))) {
                if (session.entry == meets) {
                    return session;
                }
            }
        }
    }

    private int countOf(String name, Session session) {
        int count = 0;
        for (Map<String, Object> row : server.list(name)) {
            count += session.id.equals(row.get("schedule_id")) ? 1 : 0;
        }
        return count;
    }

    private Object saveLog(Map<String, String> params, Map<String, Object> user) throws ApiError {
        requireTeacher(user);
        Session session = session(params, user);
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiError(PARAM_ERROR, "the log is empty");
        }
        Map<String, Object> log = map("id", session.id, "content", content, "ctime", LocalDateTime.now().toString());
        logs.put(session.id, log);
        return log;
    }

    private Object today(Map<String, String> params, Map<String, Object> user) {
        List<Object> today = new ArrayList<>();
        for (Session session : sessionsOn(LocalDate.now(), classIdsOf(user))) {
            today.add(item(session));
        }
        Object next = map();
        for (int day = 1; day <= 7 && ((Map) next).isEmpty(); day++) {
            List<Session> sessions = sessionsOn(LocalDate.now().plusDays(day), classIdsOf(user));
            if (!sessions.isEmpty()) {
                next = item(sessions.get(0));
            }
        }
        return map("today", map("data", today, "total", today.size(), "has_more", false), "next", next);
    }

    // ---- attendance

    private Object attendanceOfClass(Map<String, String> params, Map<String, Object> user) throws ApiError {
        requireTeacher(user);
        Session session = session(params, user);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> student : studentsOf(session.classId())) {
            student.put("attendance", attendanceOf(session, (String) student.get("user_id")));
            list.add(student);
        }
        return map("schedule_id", session.id, "list", list);
    }

    private int attendanceOf(Session session, String studentId) {
        return attendance.getOrDefault(session.id, Collections.emptyMap()).getOrDefault(studentId, 0);
    }

    private Object takeAttendance(Map<String, String> params, Map<String, Object> user) throws ApiError {
        requireTeacher(user);
        Session session = session(params, user);
        String studentId = (String) studentIn(session.classId(), params.getOrDefault("student_id", "")).get("user_id");
        int status;
        try {
            status = Integer.parseInt(params.getOrDefault("attendance", ""));
        } catch (NumberFormatException e) {
            status = -1;
        }
        if (status < 0 || status > 6) {
            throw new ApiError(PARAM_ERROR, "bad attendance");
        }
        synchronized (attendance) {
            attendance.computeIfAbsent(session.id, k -> new HashMap<>()).put(studentId, status);
        }
        return map("student_id", studentId, "attendance", status);
    }

    /** One student's attendance in the class of a session, over that session's month (sessions ended or taken). */
    private Object attendanceOfStudent(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Session at = session(params, user);
        String studentId = studentOf(params, user);
        studentIn(at.classId(), studentId);
        List<Object> list = new ArrayList<>();
        List<Session> month = sessionsIn(YearMonth.from(at.date), at.classId());
        for (Session session : month) {
            if (ended(session) || attendanceOf(session, studentId) != 0) {
                Map<String, Object> item = item(session);
                item.put("attendance", attendanceOf(session, studentId));
                list.add(0, item);
            }
        }
        return map("name", server.find("classes", "class_id", at.classId()).get("name"),
                "finishedNum", list.size(), "totalNum", month.size(), "list", list);
    }

    /** The sessions of the last two weeks that have ended or been taken, newest first, with the student's attendance. */
    private Object desktopAttendance(Map<String, String> params, Map<String, Object> user) throws ApiError {
        String studentId = studentOf(params, user);
        List<Object> classIds = (List<Object>) server.find("users", "user_id", studentId).get("class_ids");
        List<Object> list = new ArrayList<>();
        for (int day = 0; day < 14; day++) {
            for (Session session : sessionsOn(LocalDate.now().minusDays(day), classIds)) {
                if (ended(session) || attendanceOf(session, studentId) != 0) {
                    Map<String, Object> item = item(session);
                    item.put("attendance", attendanceOf(session, studentId));
                    item.put("class_detail", map("class_id", session.classId(), "name", item.get("class_name")));
                    list.add(item);
                }
            }
        }
        return map("classes", list, "total", list.size(), "has_more", false);
    }

    // ---- appraisals

    private Object studentsToAppraise(Map<String, String> params, Map<String, Object> user) throws ApiError {
        requireTeacher(user);
        Session session = session(params, user);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> student : studentsOf(session.classId())) {
            Map<String, Object> appraisal = ofStudents.get(session.id + "/" + student.get("user_id"));
            student.put("org_id", server.find("classes", "class_id", session.classId()).get("org_id"));
            student.put("can_appraise", appraisal == null && ended(session));
            student.put("appraise", appraisal == null ? map() : appraisal);
            rows.add(student);
        }
        return SchoolApiServer.page(rows, params);
    }

    private Object targets(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Object targets = ((Map<String, Object>) server.seed.get("appraise_targets")).get(params.get("code"));
        if (targets == null) {
            throw new ApiError(PARAM_ERROR, "no such appraisal");
        }
        return targets;
    }

    /** A teacher appraises a student, or a parent the teacher, once per session after it ended. */
    private Object appraise(Map<String, String> params, Map<String, Object> user, boolean ofStudent) throws ApiError {
        if (ofStudent ? !isTeacher(user) : !"1".equals(user.get("user_type"))) {
            throw new ApiError(NO_RIGHT, ofStudent ? "only teachers appraise students" : "only parents appraise teachers");
        }
        Session session = session(params, user);
        String studentId = ofStudent ? params.getOrDefault("student_id", "") : studentOf(params, user);
        studentIn(session.classId(), studentId);
        if (!ended(session)) {
            throw new ApiError(PARAM_ERROR, "the class has not ended");
        }
        Map<String, Map<String, Object>> store = ofStudent ? ofStudents : ofTeachers;
        String key = session.id + "/" + studentId;
        Map<String, Object> target = (Map<String, Object>) ((Map<String, Object>) server.seed.get("appraise_targets"))
                .get(ofStudent ? "teatostu" : "partotea");
        Map<String, Object> stars;
        try {
            stars = new Gson().fromJson(params.getOrDefault("stars", ""), Map.class);
        } catch (JsonSyntaxException e) {
            stars = null;
        }
        List<Object> items = new ArrayList<>();
        double sum = 0;
        for (Map<String, Object> item : (List<Map<String, Object>>) target.get("items")) {
            int star;
            try {
                star = Integer.parseInt(String.valueOf(stars == null ? null : stars.get(item.get("code"))));
            } catch (NumberFormatException e) {
                star = 0;
            }
            if (star < 1 || star > 5) {
                throw new ApiError(PARAM_ERROR, "rate every item with 1 to 5 stars");
            }
            sum += star;
            items.add(map("code", item.get("code"), "name", item.get("name"), "star", star));
        }
        Map<String, Object> appraisal = map("total", String.format("%.1f", sum / items.size()),
                "word", params.getOrDefault("word", ""), "items", items, "ctime", LocalDateTime.now().toString());
        synchronized (store) {
            if (store.containsKey(key)) {
                throw new ApiError(PARAM_ERROR, "already appraised");
            }
            store.put(key, appraisal);
        }
        return appraisal;
    }

    private Object desktopAppraisals(Map<String, String> params, Map<String, Object> user) throws ApiError {
        String studentId = studentOf(params, user);
        List<Object> classes = new ArrayList<>();
        for (Object classId : (List<Object>) server.find("users", "user_id", studentId).get("class_ids")) {
            Map<String, Object> row = classProgress((String) classId);
            int appraisals = 0;
            String latest = "";
            for (Session session : sessionsIn(YearMonth.now(), (String) classId)) {
                appraisals += ofStudents.containsKey(session.id + "/" + studentId) ? 1 : 0;
                latest = ended(session) || latest.isEmpty() ? session.id : latest;
            }
            row.put("appraise_num", appraisals);
            row.put("url_param", map("class_id", classId, "schedule_id", latest));
            classes.add(row);
        }
        return map("classes", classes, "total", classes.size(), "has_more", false);
    }

    private Map<String, Object> classProgress(String classId) {
        Map<String, Object> clazz = server.find("classes", "class_id", classId);
        List<Session> month = sessionsIn(YearMonth.now(), classId);
        int finished = 0;
        for (Session session : month) {
            finished += ended(session) ? 1 : 0;
        }
        return map("class_id", classId, "name", clazz.get("name"), "finished_num", finished, "times", month.size());
    }

    /** The ended sessions of a session's class this month, newest first, with the teacher's appraisal of the student. */
    private Object desktopAppraisalList(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Session at = session(params, user);
        String studentId = studentOf(params, user);
        studentIn(at.classId(), studentId);
        List<Object> list = new ArrayList<>();
        for (Session session : sessionsIn(YearMonth.now(), at.classId())) {
            if (ended(session)) {
                Map<String, Object> item = item(session);
                item.put("appraise_me", ofStudents.getOrDefault(session.id + "/" + studentId, map()));
                list.add(0, item);
            }
        }
        return map("class_detail", classProgress(at.classId()), "list", list);
    }

    // ---- courseware, records, plans

    private List<Object> filesFor(String name, Session session) {
        List<Object> files = new ArrayList<>();
        for (Map<String, Object> file : server.list(name)) {
            if (file.get("class_id").equals(session.classId())) {
                Map<String, Object> row = new LinkedHashMap<>(file);
                row.put("file", server.fileUrl((String) file.get("file")));
                row.put("url", row.get("file"));
                files.add(row);
            }
        }
        return files;
    }

    private Object filesOf(String name, Map<String, String> params, Map<String, Object> user) throws ApiError {
        return SchoolApiServer.page(filesFor(name, session(params, user)), params);
    }

    private Object plans(Map<String, String> params, Map<String, Object> user) throws ApiError {
        requireTeacher(user);
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> plan : server.list("plans")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> item : (List<Map<String, Object>>) plan.get("items")) {
                rows.add(map("name", item.get("name"), "ctime", item.get("ctime"), "course", item.get("course"),
                        "url_param", map("plan_id", item.get("plan_id"))));
            }
            groups.add(map("title", plan.get("title"), "data", rows));
        }
        return SchoolApiServer.page(groups, params);
    }

    private Object planPage(Map<String, String> params, Map<String, Object> user) throws ApiError {
        requireTeacher(user);
        for (Map<String, Object> plan : server.list("plans")) {
            for (Map<String, Object> item : (List<Map<String, Object>>) plan.get("items")) {
                if (item.get("plan_id").equals(params.get("plan_id"))) {
                    return new SchoolApiServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                            + item.get("name") + "</title></head><body><h1>" + item.get("name") + "</h1><p>"
                            + item.get("content") + "</p></body></html>");
                }
            }
        }
        throw new ApiError(NOT_EXIST, "no such plan");
    }
}
