package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;
import com.vellevel.appstore.im.sdk.constant.MessageType;

import java.io.Serializable;

/**
 * One message of a ContentMessageList packet (or of a vendor push), also a row of the user's IM
 * database. Its content fields may come flat or inside "payload":
 * {"uuid":..,"conversationId":..,"messageType":9,"timestamp":..,
 *  "payload":{"contentType":403,"contentSonType":"1001","content":"{...}"}}.
 */
public class ContentMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    private String uuid;

    private String conversationId;

    /**
     * MessageType value.
     */
    private int messageType;

    private int contentType;

    private String contentSonType;

    private String content;

    private long timestamp;

    private boolean offline;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Unknown for values MessageType does not list.
     */
    @JSONField(serialize = false)
    public MessageType getMessageType() {
        return MessageType.fromValue(messageType);
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentSonType() {
        return contentSonType;
    }

    public void setContentSonType(String contentSonType) {
        this.contentSonType = contentSonType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * True only for a ChatContentMessage, i.e. a message already kept in the chat table.
     */
    @JSONField(serialize = false)
    public boolean isChatMessage() {
        return false;
    }

    /**
     * The content fields as one object; a new object on each call.
     */
    @JSONField(serialize = false)
    public Payload getPayload() {
        Payload payload = new Payload();
        payload.setContentType(contentType);
        payload.setContentSonType(contentSonType);
        payload.setContent(content);
        return payload;
    }

    /**
     * Copies a "payload" object's fields into this message; null leaves them as they are.
     */
    public void setPayload(Payload payload) {
        if (payload != null) {
            this.contentType = payload.getContentType();
            this.contentSonType = payload.getContentSonType();
            this.content = payload.getContent();
        }
    }

    @Override
    public String toString() {
        return "ContentMessage{id=" + id + ", uuid=" + uuid + ", conversationId=" + conversationId
                + ", messageType=" + messageType + ", contentType=" + contentType
                + ", contentSonType=" + contentSonType + ", timestamp=" + timestamp
                + ", offline=" + offline + ", content=" + content + "}";
    }

    public static class Payload implements Serializable {
        private static final long serialVersionUID = 1L;

        private int contentType;

        private String contentSonType;

        private String content;

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getContentSonType() {
            return contentSonType;
        }

        public void setContentSonType(String contentSonType) {
            this.contentSonType = contentSonType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
