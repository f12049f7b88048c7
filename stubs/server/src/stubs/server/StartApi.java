/*
 * Stand-in for what the school server does at the app's start: the device activation on each
 * resume, which binds the device's push token (sent as the "token" header, which the app puts among
 * the params) to the user and answers the desktop's badge counts, as the running app's poll every
 * half minute is answered; the birthday greeting flag of the
 * user's detail (show_benison when the birthday, yyyy-MM-dd, falls on today); and a parent's
 * today's classes, which are those of the child named by student_id.
 */
package stubs.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.SchoolApiServer.map;

public class StartApi {

    private final SchoolApiServer server;

    StartApi(SchoolApiServer server) {
        this.server = server;
        server.seed.put("activations", new ArrayList<Object>());
        server.endpoints.put("/activate/", this::activate);
        server.endpoints.put("/polling/teacher/", (params, user) -> map("desktop_data", badges(user)));

        SchoolApiServer.Endpoint detail = server.endpoints.get("/user/detail/");
        server.endpoints.put("/user/detail/", (params, user) -> {
            Map<String, Object> answer = (Map<String, Object>) detail.answer(params, user);
            String birthday = (String) user.getOrDefault("birthday", "");
            ((Map<String, Object>) answer.get("user_detail")).put("show_benison",
                    birthday.length() == 10 && birthday.substring(5).equals(LocalDate.now().toString().substring(5)));
            // the classes one is in are joined ones
            List<Object> classes = new ArrayList<>();
            for (Object klass : (List<Object>) answer.get("class_details")) {
                classes.add(new LinkedHashMap<>((Map<String, Object>) klass));
                ((Map<String, Object>) classes.get(classes.size() - 1)).putIfAbsent("confirmed", true);
            }
            answer.put("class_details", classes);
            return answer;
        });

        SchoolApiServer.Endpoint today = server.endpoints.get("/class/schedule/today/");
        server.endpoints.put("/class/schedule/today/", (params, user) -> {
            List<Object> children = (List<Object>) user.getOrDefault("children", new ArrayList<>());
            String child = params.get("student_id");
            return today.answer(params, children.contains(child) ? server.find("users", "user_id", child) : user);
        });
    }

    /** The activations received, each with the user and the push token bound to it, in order. */
    public static List<Object> activations(SchoolApiServer server) {
        return (List<Object>) server.seed.get("activations");
    }

    /** A student asks, from their own phone, to join a class: one more for its teachers' badge. */
    public static void requestToJoin(SchoolApiServer server, String studentId, String classId) {
        server.list("class_requests").add(map("student_id", studentId, "class_id", classId, "apply_time", NoticeApi.now()));
    }

    /** Binds the device's push token to the user and answers the desktop's badge counts. */
    private Object activate(Map<String, String> params, Map<String, Object> user) {
        List<Object> activations = (List<Object>) server.seed.get("activations");
        activations.add(map("user_id", user.get("user_id"), "token", params.getOrDefault("token", "")));
        return map("user_id", user.get("user_id"), "activated", true, "desktop_data", badges(user));
    }

    /** A teacher's pending join requests ("audit"); a student's (or parent's child's) homework not handed in. */
    private Map<String, Object> badges(Map<String, Object> user) {
        if (Integer.parseInt((String) user.get("user_type")) >= 2) {
            int pending = 0;
            for (Map<String, Object> request : server.list("class_requests")) {
                pending += server.classIdsOf(user).contains(request.get("class_id")) ? 1 : 0;
            }
            return map("audit", pending);
        }
        List<Object> children = (List<Object>) user.getOrDefault("children", new ArrayList<>());
        String student = children.isEmpty() ? (String) user.get("user_id") : (String) children.get(0);
        List<Object> classIds = (List<Object>) server.find("users", "user_id", student).get("class_ids");
        int open = 0;
        for (Map<String, Object> homework : server.list("homework")) {
            Map<String, Object> session = server.find("homework_sessions", "schedule_id", homework.get("schedule_id"));
            boolean handedIn = false;
            for (Map<String, Object> handin : server.list("handins")) {
                handedIn |= handin.get("homework_id").equals(homework.get("homework_id")) && student.equals(handin.get("student_id"));
            }
            open += session != null && classIds.contains(session.get("class_id")) && !handedIn ? 1 : 0;
        }
        return map("homework", open);
    }
}
