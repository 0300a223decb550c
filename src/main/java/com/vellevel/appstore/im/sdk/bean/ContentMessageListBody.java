package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a ContentMessageList packet: {"S":seq,"O":offline,"M":[messages]}. offline 1 marks a
 * batch of messages stored while the user was offline; each message carries that flag too.
 */
public class ContentMessageListBody extends MessageBody {
    private static final long serialVersionUID = 1L;

    private int offline;

    private List<ContentMessage> messages = new ArrayList<>();

    @JSONField(name = "O")
    public int getOffline() {
        return offline;
    }

    @JSONField(name = "O")
    public void setOffline(int offline) {
        this.offline = offline;
        markOffline();
    }

    @JSONField(name = "M")
    public List<ContentMessage> getMessages() {
        return messages;
    }

    /**
     * A null list is kept as an empty one.
     */
    @JSONField(name = "M")
    public void setMessages(List<ContentMessage> messages) {
        this.messages = messages == null ? new ArrayList<ContentMessage>() : messages;
        markOffline();
    }

    private void markOffline() {
        for (ContentMessage message : messages) {
            if (message != null) {
                message.setOffline(offline == 1);
            }
        }
    }
}
