/*
 * Stand-in for the school server's parts of the profile tab that no other class serves: the help
 * page of each role and the about page that /config/all/ names (served from stubs/server/files/),
 * and changing the account name: the current name, a captcha sent to the account's own mobile
 * number, and the change itself (password, number and captcha checked, the new name free).
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static stubs.server.SchoolApiServer.map;

public class PortalApi {

    private final SchoolApiServer server;
    private final Random random = new Random();

    PortalApi(SchoolApiServer server) {
        this.server = server;
        server.seed.put("account_captchas", new LinkedHashMap<String, Object>());
        SchoolApiServer.Endpoint config = server.publicEndpoints.get("/config/all/");
        server.publicEndpoints.put("/config/all/", (params, user) -> {
            Map<String, Object> answer = new LinkedHashMap<>((Map<String, Object>) config.answer(params, user));
            for (String role : new String[] {"teacher", "parent", "student"}) {
                answer.put(role + "_help_url", server.fileUrl("help_" + role + ".html"));
            }
            answer.put("about_url", server.fileUrl("about.html"));
            return answer;
        });
        server.endpoints.put("/user/username/", (params, user) -> map("username", user.get("account")));
        server.endpoints.put("/user/tel/code/", (params, user) -> captcha(params, user));
        server.endpoints.put("/user/username/submit/", (params, user) -> changeAccount(params, user));
    }

    /** The captcha last sent to the number for an account name change (what the user reads in the SMS), or null. */
    public static String sentCaptcha(SchoolApiServer server, String telnum) {
        Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) server.seed.get("account_captchas")).get(telnum);
        return sent == null ? null : (String) sent.get("captcha");
    }

    private Object captcha(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        String telnum = params.getOrDefault("telnum", "");
        if (telnum.isEmpty() || !telnum.equals(user.get("telnum"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "not the account's mobile number");
        }
        ((Map<String, Object>) server.seed.get("account_captchas")).put(telnum,
                map("user_id", user.get("user_id"), "captcha", String.format("%06d", random.nextInt(1000000))));
        return map("telnum", telnum);
    }

    private Object changeAccount(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        if (!user.get("password").equals(params.get("password"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.LOGIN_FAILED, "wrong password");
        }
        String telnum = params.getOrDefault("telnum", "");
        Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) server.seed.get("account_captchas")).get(telnum);
        if (sent == null || !sent.get("user_id").equals(user.get("user_id")) || !sent.get("captcha").equals(params.get("code"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "wrong captcha");
        }
        String username = params.getOrDefault("username", "").trim();
        for (Map<String, Object> other : server.list("users")) {
            if (other.get("account").equals(username)) {
                throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "account name taken");
            }
        }
        ((Map<String, Object>) server.seed.get("account_captchas")).remove(telnum);
        user.put("account", username);
        return map("username", username);
    }
}
