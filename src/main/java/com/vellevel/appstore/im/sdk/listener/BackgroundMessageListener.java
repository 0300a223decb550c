/*
 * Callbacks for message events: a batch of received messages, a single message sent or received
 * between two user ids, and a message marked read by id.
 */
package com.vellevel.appstore.im.sdk.listener;

import com.vellevel.appstore.im.sdk.bean.ContentMessage;

import java.util.List;

/**
 * 消息处理接口
 */
public interface BackgroundMessageListener {

    void onMessagesReceived(List<ContentMessage> messages);

    void onMessageSent(String fromUserId, String toUserId, ContentMessage message);

    void onMessageReceived(String fromUserId, String toUserId, ContentMessage message);

    void onMessageRead(String msgId);
}
