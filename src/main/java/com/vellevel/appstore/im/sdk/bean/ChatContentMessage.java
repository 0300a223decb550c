package com.vellevel.appstore.im.sdk.bean;

/**
 * A chat message (private, group, public or room) kept in its own table with its direction and
 * delivery status. Status and direction are stored as the enum names.
 */
public class ChatContentMessage extends ContentMessage {
    private static final long serialVersionUID = 1L;

    public enum ChatMessageDirect {
        Send,
        Receive
    }

    public enum ChatMessageStatus {
        Sending,
        SendSuccess,
        SendFail,
        /**
         * Received, not read yet.
         */
        Unacked,
        /**
         * Received and read.
         */
        Acked
    }

    private String status;

    private String direct;

    /**
     * Extra JSON of the message (MessageStore searches it with LIKE).
     */
    private String ext;

    /**
     * A copy of the message's fields, without status and direction.
     */
    public static ChatContentMessage fromContentMessage(ContentMessage msg) {
        ChatContentMessage chat = new ChatContentMessage();
        chat.setId(msg.getId());
        chat.setUuid(msg.getUuid());
        chat.setConversationId(msg.getConversationId());
        chat.setMessageType(msg.getMessageType().getValue());
        chat.setContentType(msg.getContentType());
        chat.setContentSonType(msg.getContentSonType());
        chat.setContent(msg.getContent());
        chat.setTimestamp(msg.getTimestamp());
        chat.setOffline(msg.isOffline());
        if (msg instanceof ChatContentMessage) {
            chat.ext = ((ChatContentMessage) msg).ext;
        }
        return chat;
    }

    /**
     * Null when no status is stored.
     */
    public ChatMessageStatus getStatus() {
        return status == null ? null : ChatMessageStatus.valueOf(status);
    }

    public void setStatus(ChatMessageStatus status) {
        this.status = status == null ? null : status.toString();
    }

    public void setDirect(ChatMessageDirect direct) {
        this.direct = direct == null ? null : direct.toString();
    }

    @Override
    public boolean isChatMessage() {
        return true;
    }
}
