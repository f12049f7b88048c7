/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the messages exchanged with one user or
 * group, kept in memory, with the count of those received and not yet read. Adding an outgoing
 * message that is not sent yet sends it.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unread++;
        } else if (message.status == EMMessage.Status.CREATE) {
            EMChatManager.getInstance().deliver(message);
        }
    }

    public synchronized void resetUnreadMsgCount() {
        unread = 0;
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    /** Every message is in memory already, so there are never older ones to load. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public String getUserName() {
        return userName;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public boolean isGroup() {
        return group;
    }
}
