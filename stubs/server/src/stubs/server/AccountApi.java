/*
 * Stand-in for the school server's account endpoints: registering with a class code, the mobile
 * captcha and profile completion, binding a child (by its parent code) or a class (by its class
 * code), registering a child account, and the forgotten-password page that /config/all/ names.
 * Accounts are stored with their password (login checks it) and get their chat account (see
 * ChatApi.hash); the captcha is issued per mobile number, kept as the "SMS" sent (see
 * sentCaptcha) and checked once.
 */
package stubs.server;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountApi {

    private final SchoolApiServer server;
    private final Random random = new Random();

    AccountApi(SchoolApiServer server) {
        this.server = server;
        server.seed.put("captchas", new LinkedHashMap<String, Object>());
        server.publicEndpoints.put("/passport/reg/submit/", (params, user) -> register(params));
        server.endpoints.put("/user/bind/mobile/captcha/", (params, user) -> captcha(params));
        server.endpoints.put("/user/detail/init/", (params, user) -> initDetail(params, user));
        server.endpoints.put("/user/bind/", (params, user) -> bind(params, user));
        server.endpoints.put("/passport/parent/reg/submit/", (params, user) -> registerChild(params, user));

        SchoolApiServer.Endpoint detail = server.endpoints.get("/user/detail/");
        server.endpoints.put("/user/detail/", (params, user) -> {
            Map<String, Object> answer = (Map<String, Object>) detail.answer(params, user);
            Map<String, Object> userDetail = (Map<String, Object>) answer.get("user_detail");
            for (String key : new String[] {"birthday", "gender", "role", "avatar"}) {
                if (user.containsKey(key)) {
                    userDetail.put(key, user.get(key));
                }
            }
            return answer;
        });
        SchoolApiServer.Endpoint config = server.publicEndpoints.get("/config/all/");
        server.publicEndpoints.put("/config/all/", (params, user) -> {
            Map<String, Object> answer = new LinkedHashMap<>((Map<String, Object>) config.answer(params, user));
            answer.put("forget_url", server.fileUrl("forget.html"));
            return answer;
        });
    }

    /** The captcha last sent to a mobile number (what the user reads in the SMS), or null. */
    public static String sentCaptcha(SchoolApiServer server, String telnum) {
        return (String) ((Map<String, Object>) server.seed.get("captchas")).get(telnum);
    }

    private Object register(Map<String, String> params) throws SchoolApiServer.ApiError {
        String userType = params.get("user_type");
        if (!"0".equals(userType) && !"1".equals(userType)) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "unknown user type");
        }
        Map<String, Object> klass = classOfCode(params.get("code"));
        Map<String, Object> user = newUser(params, userType);
        user.put("name", params.getOrDefault("name", ""));
        ((List<Object>) user.get("class_ids")).add(klass.get("class_id"));
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, user);
        return SchoolApiServer.map("access_token", token, "user_id", user.get("user_id"), "account", user.get("account"),
                "user_type", userType, "hash", ChatApi.hash(user), "initialized", true);
    }

    private Object captcha(Map<String, String> params) throws SchoolApiServer.ApiError {
        String telnum = params.getOrDefault("telnum", "");
        if (!telnum.matches("\\d{11}")) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "wrong mobile number");
        }
        ((Map<String, Object>) server.seed.get("captchas")).put(telnum, String.format("%06d", random.nextInt(1000000)));
        return SchoolApiServer.map("telnum", telnum);
    }

    private Object initDetail(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        String telnum = params.getOrDefault("telnum", "");
        Map<String, Object> captchas = (Map<String, Object>) server.seed.get("captchas");
        if (!params.getOrDefault("captcha", "").equals(captchas.get(telnum))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "wrong captcha");
        }
        captchas.remove(telnum);
        user.put("name", params.getOrDefault("name", ""));
        user.put("telnum", telnum);
        for (String key : new String[] {"birthday", "gender", "role"}) {
            if (params.containsKey(key)) {
                user.put(key, params.get(key));
            }
        }
        if (params.containsKey("file")) {
            user.put("avatar", params.get("file"));
        }
        return SchoolApiServer.map("user_id", user.get("user_id"));
    }

    /** A class code joins the user (or, for a parent, the child named by oped_student_id) to the class; a parent code binds that child to the parent. */
    private Object bind(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        String code = params.getOrDefault("code", "");
        Map<String, Object> klass = server.find("classes", "code", code);
        if (klass != null) {
            Map<String, Object> target = user;
            if (params.containsKey("oped_student_id")) {
                Object childId = params.get("oped_student_id");
                if (!((List<Object>) user.getOrDefault("children", new ArrayList<>())).contains(childId)) {
                    throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "not your child");
                }
                target = server.find("users", "user_id", childId);
            }
            List<Object> classIds = (List<Object>) target.get("class_ids");
            if (!classIds.contains(klass.get("class_id"))) {
                classIds.add(klass.get("class_id"));
            }
            return SchoolApiServer.map("class_id", klass.get("class_id"));
        }
        Map<String, Object> child = server.find("users", "parent_code", code);
        if (child == null || !"1".equals(user.get("user_type"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "wrong code");
        }
        List<Object> children = (List<Object>) user.computeIfAbsent("children", k -> new ArrayList<>());
        if (!children.contains(child.get("user_id"))) {
            children.add(child.get("user_id"));
        }
        return SchoolApiServer.map("student_id", child.get("user_id"));
    }

    private Object registerChild(Map<String, String> params, Map<String, Object> parent) throws SchoolApiServer.ApiError {
        if (!"1".equals(parent.get("user_type"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "only parents add a child");
        }
        Map<String, Object> klass = classOfCode(params.get("code"));
        Map<String, Object> child = newUser(params, "0");
        for (String key : new String[] {"name", "gender", "birthday"}) {
            child.put(key, params.getOrDefault(key, ""));
        }
        if (params.containsKey("file")) {
            child.put("avatar", params.get("file"));
        }
        child.put("parent_code", "P" + child.get("user_id"));
        ((List<Object>) child.get("class_ids")).add(klass.get("class_id"));
        ((List<Object>) parent.computeIfAbsent("children", k -> new ArrayList<>())).add(child.get("user_id"));
        return SchoolApiServer.map("user_id", child.get("user_id"));
    }

    private Map<String, Object> classOfCode(String code) throws SchoolApiServer.ApiError {
        Map<String, Object> klass = server.find("classes", "code", code == null ? "" : code);
        if (klass == null) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "wrong class code");
        }
        return klass;
    }

    /** A new account under a free user name, stored with its password, and its chat account. */
    private Map<String, Object> newUser(Map<String, String> params, String userType) throws SchoolApiServer.ApiError {
        String account = params.getOrDefault("username", "");
        if (account.isEmpty() || server.find("users", "account", account) != null) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "user name taken");
        }
        int id = 0;
        for (Map<String, Object> user : server.list("users")) {
            id = Math.max(id, Integer.parseInt((String) user.get("user_id")));
        }
        Map<String, Object> user = SchoolApiServer.map("user_id", String.valueOf(id + 1), "account", account,
                "password", params.getOrDefault("password", ""), "user_type", userType, "name", "", "telnum", "",
                "class_ids", new ArrayList<Object>());
        if ("1".equals(userType)) {
            user.put("children", new ArrayList<Object>());
        }
        server.list("users").add(user);
        EMChatManager.getInstance().createAccountOnServer((String) user.get("user_id"), ChatApi.hash(user));
        return user;
    }
}
