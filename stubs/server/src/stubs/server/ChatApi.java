/*
 * Stand-in for the school server's chat endpoints and its side of the chat service: when the
 * server starts it opens a chat account for each seed user (the user id, with the hash that login
 * hands the app) and registers each seed group's chat group with its members. It serves the
 * details of users and of groups (asked for as GROUP_<chat group id>), a chat group's detail and
 * members (to its members only), and the contacts: a class's or group's members (to a teacher of
 * the class or a member of the group), or a student's or parent's own contacts (the teachers of
 * their classes and their family).
 */
package stubs.server;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.SchoolApiServer.map;

public class ChatApi {

    private final SchoolApiServer server;

    ChatApi(SchoolApiServer server) {
        this.server = server;
        for (Map<String, Object> user : server.list("users")) {
            EMChatManager.getInstance().createAccountOnServer((String) user.get("user_id"), hash(user));
        }
        for (Map<String, Object> group : server.list("groups")) {
            EMGroupManager.getInstance().createGroup((String) group.get("chat_group_id"), (List<String>) group.get("members"));
        }
        server.endpoints.put("/user/details/", (params, user) -> details(params));
        server.endpoints.put("/user/group/detail/", (params, user) -> groupDetail(params, user));
        server.endpoints.put("/user/group/users/", (params, user) -> SchoolApiServer.page(members(chatGroup(params, user), null), params));
        server.endpoints.put("/chat/users/", (params, user) -> SchoolApiServer.page(contacts(params, user), params));
    }

    /** The password of a user's chat account, which login hands the app as "hash". */
    public static String hash(Map<String, Object> user) {
        return UUID.nameUUIDFromBytes(("chat:" + user.get("user_id")).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private Map<String, Object> brief(Map<String, Object> user) {
        return map("user_id", user.get("user_id"), "name", user.get("name"), "logo_url", user.getOrDefault("logo_url", ""),
                "telnum", user.get("telnum"), "user_type", user.get("user_type"), "is_group", false,
                "org_id", ((Map<String, Object>) server.seed.get("school")).get("org_id"));
    }

    /** Users and groups (GROUP_<chat group id>) named in user_ids, keyed by their id; unknown ids are left out. */
    private Object details(Map<String, String> params) {
        Map<String, Object> details = new LinkedHashMap<>();
        for (String id : params.getOrDefault("user_ids", "").split(",")) {
            if (id.startsWith("GROUP_")) {
                Map<String, Object> group = server.find("groups", "chat_group_id", id.substring(6));
                if (group != null) {
                    details.put(id.substring(6), map("chat_group_id", group.get("chat_group_id"), "name", group.get("name"),
                            "logo_url", group.get("logo_url"), "telnum", "", "is_group", true, "org_id", group.get("org_id")));
                }
            } else if (server.find("users", "user_id", id) != null) {
                details.put(id, brief(server.find("users", "user_id", id)));
            }
        }
        return details;
    }

    /** The chat group of chat_group_id, to its members only. */
    private Map<String, Object> chatGroup(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        Map<String, Object> group = server.find("groups", "chat_group_id", params.getOrDefault("chat_group_id", ""));
        if (group == null) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.NOT_EXIST, "no such group");
        }
        if (!((List<Object>) group.get("members")).contains(user.get("user_id"))) {
            throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "not a member of the group");
        }
        return group;
    }

    /** The group with each member under their user id. */
    private Object groupDetail(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        Map<String, Object> group = chatGroup(params, user);
        Map<String, Object> detail = map("chat_group_id", group.get("chat_group_id"), "group_id", group.get("group_id"),
                "name", group.get("name"), "org_id", group.get("org_id"));
        for (Object member : members(group, null)) {
            detail.put((String) ((Map<String, Object>) member).get("user_id"), member);
        }
        return detail;
    }

    private List<Object> members(Map<String, Object> group, Object except) {
        List<Object> members = new ArrayList<>();
        for (Object id : (List<Object>) group.get("members")) {
            if (!id.equals(except)) {
                members.add(brief(server.find("users", "user_id", id)));
            }
        }
        return members;
    }

    /**
     * A group's members (to a member) or a class's teachers, students and their parents (to a
     * teacher of the class); without either, the teachers of my classes and my family.
     */
    private List<Object> contacts(Map<String, String> params, Map<String, Object> user) throws SchoolApiServer.ApiError {
        Object me = user.get("user_id");
        if (params.containsKey("group_id")) {
            Map<String, Object> group = server.find("groups", "group_id", params.get("group_id"));
            if (group == null || !((List<Object>) group.get("members")).contains(me)) {
                throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "not a member of the group");
            }
            return members(group, me);
        }
        List<Object> classIds = new ArrayList<>();
        if (params.containsKey("class_id")) {
            if (!((List<Object>) user.get("class_ids")).contains(params.get("class_id")) || !isTeacher(user)) {
                throw new SchoolApiServer.ApiError(SchoolApiServer.PARAM_ERROR, "not a teacher of the class");
            }
            classIds.add(params.get("class_id"));
        } else {
            classIds.addAll(server.classIdsOf(user));
        }
        List<Object> contacts = new ArrayList<>();
        for (Map<String, Object> other : server.list("users")) {
            boolean inClass = shareClass(other, classIds) && (params.containsKey("class_id") || isTeacher(other));
            boolean parentInClass = false;
            for (Object child : (List<Object>) other.getOrDefault("children", new ArrayList<>())) {
                parentInClass |= params.containsKey("class_id") && shareClass(server.find("users", "user_id", child), classIds);
            }
            boolean family = ((List<Object>) other.getOrDefault("children", new ArrayList<>())).contains(me)
                    || ((List<Object>) user.getOrDefault("children", new ArrayList<>())).contains(other.get("user_id"));
            if (!other.get("user_id").equals(me) && (inClass || parentInClass || family)) {
                contacts.add(brief(other));
            }
        }
        return contacts;
    }

    private static boolean shareClass(Map<String, Object> user, List<Object> classIds) {
        for (Object id : (List<Object>) user.get("class_ids")) {
            if (classIds.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTeacher(Map<String, Object> user) {
        return Integer.parseInt((String) user.get("user_type")) >= 2;
    }
}
