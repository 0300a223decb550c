package com.vellevel.appstore.im.sdk.bean;

import android.content.Context;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;
import com.vellevel.appstore.im.sdk.util.MessageStore;

import java.io.Serializable;
import java.util.List;

/**
 * A chat conversation row, keyed by the messages' conversationId. timestamp is the last update in
 * epoch milliseconds as text; type is the MessageType value of its chat messages.
 */
public class Conversation implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;

    private int type;

    private String timestamp;

    /**
     * A conversation for the given id, its type taken from the stored chat messages.
     */
    public static Conversation parse(Context context, String id) {
        Conversation conversation = new Conversation();
        conversation.id = id;
        conversation.parse(context);
        return conversation;
    }

    /**
     * Fills type from the newest chat message of this conversation; left unchanged when there is
     * none.
     */
    public void parse(Context context) {
        if (id == null) {
            return;
        }
        List<ChatContentMessage> latest = MessageStore.getChatMessages(context, id, null, 1);
        if (latest != null && !latest.isEmpty() && latest.get(0).getMessageType() != null) {
            type = latest.get(0).getMessageType().getValue();
        }
    }

    public String getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
