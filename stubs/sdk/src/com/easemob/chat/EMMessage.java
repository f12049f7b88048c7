/*
 * Stand-in for the Easemob chat SDK (not served by any registry): one message, sent or received.
 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

    public enum ChatType { Chat, GroupChat }

    public enum Type { TXT, IMAGE, VOICE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public enum Direct { SEND, RECEIVE }

    public Status status = Status.CREATE;
    public Direct direct = Direct.SEND;

    private final String msgId;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private MessageBody body;

    private EMMessage(String msgId, Type type) {
        this.msgId = msgId;
        this.type = type;
    }

    /** A message of the logged-in user, to be addressed with setReceipt. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(UUID.randomUUID().toString(), type);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** The copy that a recipient receives. */
    EMMessage received() {
        EMMessage copy = new EMMessage(msgId, type);
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        return copy;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }
}
