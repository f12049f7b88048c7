/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the chat groups and their members, which the
 * school's server registers (createGroup) and a group message reaches.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, List<String>> members = new HashMap<String, List<String>>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public synchronized void createGroup(String groupId, List<String> userNames) {
        members.put(groupId, new ArrayList<String>(userNames));
    }

    synchronized boolean isGroup(String groupId) {
        return members.containsKey(groupId);
    }

    synchronized List<String> getMembers(String groupId) {
        List<String> list = members.get(groupId);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /** Groups live in memory; there is nothing to load. */
    public void loadAllGroups() {
    }
}
