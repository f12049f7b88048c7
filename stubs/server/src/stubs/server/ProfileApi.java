/*
 * Stand-in for the school server's profile endpoints: the user's classes with their confirmation
 * state, a class's sessions this month and its progress, its students, a student's attendance in
 * it, feedback, the avatar upload, changing the mobile number (with a captcha sent to the new
 * number) and the password. Sessions and attendance are ScheduleApi's (registered before this),
 * pending join requests come from the seed; feedback, avatars, numbers and passwords are stored.
 */
package stubs.server;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubs.server.SchoolApiServer.map;

public class ProfileApi {

    private final SchoolApiServer server;
    private final Random random = new Random();

    ProfileApi(SchoolApiServer server) {
        this.server = server;
        server.seed.put("feedback", new ArrayList<Object>());
        server.seed.put("mobile_captchas", new LinkedHashMap<String, Object>());
        server.endpoints.put("/user/classes/", (params, user) -> map("data", classesOf(studentOf(params, user)),
                "has_more", false));
        server.endpoints.put("/class/process/", (params, user) -> sessions(params, user));
        server.endpoints.put("/class/students/", (params, user) -> students(params, user));
        SchoolApiServer.Endpoint attendance = server.endpoints.get("/class/schedule/attendance/student/");
        server.endpoints.put("/class/schedule/attendance/student/", (params, user) -> {
            // the class page asks by class: over this month, from the class's first session
            if (!params.containsKey("schedule_id")) {
                List<Map<String, Object>> sessions = sessionsOf(memberClass(params, user));
                params.put("schedule_id", sessions.isEmpty() ? "" : (String) sessions.get(0).get("schedule_id"));
            }
            return attendance.answer(params, user);
        });
        server.endpoints.put("/feedback/add/", (params, user) -> feedback(params, user));
        server.endpoints.put("/user/detail/update/", (params, user) -> avatar(params, user));
        server.endpoints.put("/passport/bind/mobile/captcha/", (params, user) -> captcha(params, user));
        server.endpoints.put("/passport/bind/mobile/", (params, user) -> bindMobile(params, user));
        server.endpoints.put("/passport/security/reset/password/", (params, user) -> password(params, user));

        SchoolApiServer.Endpoint detail = server.endpoints.get("/user/detail/");
        server.endpoints.put("/user/detail/", (params, user) -> {
            Map<String, Object> answer = (Map<String, Object>) detail.answer(params, user);
            Map<String, Object> userDetail = (Map<String, Object>) answer.get("user_detail");
            userDetail.put("logo_url", user.get("logo_url"));
            userDetail.put("code", user.get("parent_code"));
            for (Map<String, Object> student : (List<Map<String, Object>>) answer.get("students")) {
                Map<String, Object> child = server.find("users", "user_id", student.get("user_id"));
                student.put("account", child.get("account"));
                student.put("telnum", child.get("telnum"));
                student.put("birthday", child.get("birthday"));
                student.put("logo_url", child.get("logo_url"));
                student.put("class_details", classesOf(child));
            }
            return answer;
        });
        SchoolApiServer.Endpoint config = server.publicEndpoints.get("/config/all/");
        server.publicEndpoints.put("/config/all/", (params, user) -> {
            Map<String, Object> answer = new LinkedHashMap<>((Map<String, Object>) config.answer(params, user));
            answer.put("download_qrcode", server.fileUrl("qrcode.png"));
            answer.put("download_url", server.fileUrl("").replace("/files/", "") + answer.get("download_url"));
            return answer;
        });
    }

    /** The captcha last sent to a new mobile number (what the user reads in the SMS), or null. */
    public static String sentCaptcha(SchoolApiServer server, String telnum) {
        Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) server.seed.get("mobile_captchas")).get(telnum);
        return sent == null ? null : (String) sent.get("captcha");
    }

    /** Whose classes a request is about: the child named by student_id for a parent, else the user. */
    private Map<String, Object> studentOf(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        if (!"1".equals(user.get("user_type"))) {
            return user;
        }
        String childId = params.get("student_id");
        if (!((List<Object>) user.getOrDefault("children", new ArrayList<>())).contains(childId)) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "not your child");
        }
        return server.find("users", "user_id", childId);
    }

    /** A user's classes with their progress: the joined ones confirmed, pending or refused requests not. */
    private List<Object> classesOf(Map<String, Object> user) throws SchoolApiServer.ApiError {
        List<Object> classes = new ArrayList<>();
        for (Object classId : (List<Object>) user.get("class_ids")) {
            classes.add(classItem(classId, true, "0"));
        }
        for (Map<String, Object> request : server.list("class_requests")) {
            if (request.get("student_id").equals(user.get("user_id"))) {
                classes.add(classItem(request.get("class_id"), false, "1"));
            }
        }
        return classes;
    }

    private Map<String, Object> classItem(Object classId, boolean confirmed, String approvalStatus) throws SchoolApiServer.ApiError {
        Map<String, Object> item = server.classOf(classId);
        List<Map<String, Object>> sessions = sessionsOf(classId);
        int ended = 0;
        for (Map<String, Object> session : sessions) {
            ended += (Integer) session.get("is_end");
        }
        item.put("id", classId);
        item.put("times", sessions.size());
        item.put("end_num", ended);
        item.put("start_time", sessions.isEmpty() ? "" : sessions.get(0).get("date"));
        item.put("end_time", sessions.isEmpty() ? "" : sessions.get(sessions.size() - 1).get("date"));
        item.put("confirmed", confirmed);
        item.put("approval_status", approvalStatus);
        return item;
    }

    /** The class's sessions this month, as the calendar shows them to a member of just that class. */
    private List<Map<String, Object>> sessionsOf(Object classId) throws SchoolApiServer.ApiError {
        YearMonth month = YearMonth.now();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("year", String.valueOf(month.getYear()));
        params.put("month", String.valueOf(month.getMonthValue()));
        Map<String, Object> calendar = (Map<String, Object>) server.endpoints.get("/class/schedule/calendar/").answer(
                params, map("class_ids", Collections.singletonList(classId)));
        List<Map<String, Object>> sessions = new ArrayList<>();
        for (Map<String, Object> week : (List<Map<String, Object>>) calendar.get("data")) {
            for (Object day : week.values()) {
                sessions.addAll((List<Map<String, Object>>) ((Map<String, Object>) day).getOrDefault("schedules", new ArrayList<>()));
            }
        }
        return sessions;
    }

    /** The class named by class_id, which the user (or the parent's child) must be in. */
    private String memberClass(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        String classId = params.getOrDefault("class_id", "");
        if (!server.classIdsOf(user).contains(classId)) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.NOT_EXIST, "not your class");
        }
        return classId;
    }

    private Object sessions(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        List<Map<String, Object>> sessions = sessionsOf(memberClass(params, user));
        return map("data", sessions, "total", sessions.size(), "has_more", false);
    }

    private Object students(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        if (Integer.parseInt((String) user.get("user_type")) < 2) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "teachers only");
        }
        String classId = memberClass(params, user);
        List<Object> students = new ArrayList<>();
        List<Map<String, Object>> people = new ArrayList<>(server.list("users"));
        people.addAll(server.list("pupils"));
        for (Map<String, Object> member : people) {
            if ("0".equals(member.getOrDefault("user_type", "0")) && ((List<Object>) member.get("class_ids")).contains(classId)) {
                students.add(map("user_id", member.get("user_id"), "name", member.get("name"),
                        "logo_url", member.get("logo_url")));
            }
        }
        return map("data", students, "total", students.size(), "has_more", false);
    }

    private Object feedback(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        String content = params.getOrDefault("content", "");
        if (content.trim().isEmpty()) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "empty feedback");
        }
        ((List<Object>) server.seed.get("feedback")).add(map("user_id", user.get("user_id"), "content", content));
        return map("user_id", user.get("user_id"));
    }

    private Object avatar(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        String url = params.get("file");
        if (url == null) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "no file");
        }
        user.put("logo_url", url);
        return map("logo_url", url);
    }

    private void checkPassword(Map<String, Object> user, String password) throws SchoolApiServer.ApiError {
        if (!user.get("password").equals(password)) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.LOGIN_FAILED, "wrong password");
        }
    }

    private Object captcha(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        checkPassword(user, params.get("password"));
        String telnum = params.getOrDefault("telnum", "");
        if (!telnum.matches("\\d{11}")) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "wrong mobile number");
        }
        ((Map<String, Object>) server.seed.get("mobile_captchas")).put(telnum,
                map("user_id", user.get("user_id"), "captcha", String.format("%06d", random.nextInt(1000000))));
        return map("telnum", telnum);
    }

    private Object bindMobile(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        String telnum = params.getOrDefault("telnum", "");
        Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) server.seed.get("mobile_captchas")).get(telnum);
        if (sent == null || !sent.get("user_id").equals(user.get("user_id")) || !sent.get("captcha").equals(params.get("captcha"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "wrong captcha");
        }
        ((Map<String, Object>) server.seed.get("mobile_captchas")).remove(telnum);
        user.put("telnum", telnum);
        return map("telnum", telnum);
    }

    private Object password(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        checkPassword(user, params.get("old_password"));
        String password = params.getOrDefault("new_password", "");
        if (password.length() < 6 || !password.equals(params.get("confirm_password"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "new password not accepted");
        }
        user.put("password", password);
        return map("user_id", user.get("user_id"));
    }
}
