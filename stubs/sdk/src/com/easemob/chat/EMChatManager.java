/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the chat service itself, kept in this process.
 * The school's server creates the accounts (user id and hash) and groups; a user logs in with them;
 * each user's conversations are kept in memory; a sent message is stored in the sender's
 * conversation and delivered to the recipient's, or to every other member of a group, counted as
 * unread there; a recipient who is logged in is told through the ordered new-message broadcast.
 */
package com.easemob.chat;

import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    public static final int INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private final EMChatOptions options = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** The school's server opens a chat account for each of its users; a new account has no conversations. */
    public synchronized void createAccountOnServer(String userName, String password) {
        accounts.put(userName, password);
        conversations.remove(userName);
    }

    public void login(String userName, String password, EMCallBack callback) {
        synchronized (this) {
            if (password == null || !password.equals(accounts.get(userName))) {
                currentUser = null;
            } else {
                currentUser = userName;
            }
        }
        // The Easemob SDK logs in over the network and calls back later on another thread. This
        // stub calls back on the caller's thread before login returns.
        if (currentUser == null) {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
        } else {
            callback.onSuccess();
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations live in memory; there is nothing to load. */
    public void loadAllConversations() {
    }

    /** Nicks are not shown by this stand-in. */
    public void updateCurrentUserNick(String nick) {
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + EMChat.getInstance().context.getPackageName();
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return currentUser == null ? null : conversationsOf(currentUser);
    }

    public synchronized EMConversation getConversation(String userName) {
        return conversationOf(currentUser, userName, EMGroupManager.getInstance().isGroup(userName));
    }

    public synchronized List<EMConversation> getConversationsUnread() {
        List<EMConversation> unread = new ArrayList<EMConversation>();
        if (currentUser != null) {
            for (EMConversation conversation : conversationsOf(currentUser).values()) {
                if (conversation.getUnreadMsgCount() > 0) {
                    unread.add(conversation);
                }
            }
        }
        return unread;
    }

    public synchronized EMMessage getMessage(String msgId) {
        if (currentUser != null) {
            for (EMConversation conversation : conversationsOf(currentUser).values()) {
                EMMessage message = conversation.getMessage(msgId);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * The server's side of sending: the message reaches each recipient's conversation (another
     * device's message comes in here too).
     */
    public void deliver(EMMessage message) {
        List<String> recipients = new ArrayList<String>();
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        synchronized (this) {
            if (group) {
                recipients.addAll(EMGroupManager.getInstance().getMembers(message.getTo()));
                recipients.remove(message.getFrom());
            } else {
                recipients.add(message.getTo());
            }
            message.status = EMMessage.Status.SUCCESS;
            for (String recipient : recipients) {
                conversationOf(recipient, group ? message.getTo() : message.getFrom(), group)
                        .addMessage(message.received());
            }
        }
        if (recipients.contains(getCurrentUser()) && EMChat.getInstance().context != null) {
            Intent intent = new Intent(getNewMessageBroadcastAction());
            intent.putExtra("msgid", message.getMsgId());
            intent.putExtra("from", message.getFrom());
            intent.putExtra("type", message.getType().ordinal());
            EMChat.getInstance().context.sendOrderedBroadcast(intent, null);
        }
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        Hashtable<String, EMConversation> table = conversations.get(user);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversations.put(user, table);
        }
        return table;
    }

    private EMConversation conversationOf(String user, String userName, boolean group) {
        Hashtable<String, EMConversation> table = conversationsOf(user);
        EMConversation conversation = table.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName, group);
            table.put(userName, conversation);
        }
        return conversation;
    }
}
