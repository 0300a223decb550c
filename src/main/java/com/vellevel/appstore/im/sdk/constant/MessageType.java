/*
 * Chat message categories keyed by integer codes; codes 6 to 8 have no constant.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 聊天消息类型。
 */
public enum MessageType {

    Unknown(0),

    /**
     * 系统消息。
     */
    System(1),

    /**
     * 群组消息。
     */
    Group(2),

    /**
     * 公众号消息。
     */
    Public(3),

    /**
     * 一对一聊天消息。
     */
    Private(4),

    /**
     * 聊天室消息。
     */
    RoomChat(5),

    /**
     * 通知消息。
     */
    Notification(9),

    /**
     * 命令消息。
     */
    Command(10);

    private int value;

    MessageType(int type) {
        this.value = type;
    }

    /**
     * 获取枚举值。
     */
    public int getValue() {
        return this.value;
    }

    /**
     * 根据值获取枚举类型。
     */
    public static MessageType fromValue(int value) {
        // Falls back to Unknown instead of null. So 0, 6, 7, 8 and any other unlisted code all
        // give Unknown, and callers never receive null.
        MessageType type = null;

        switch (value) {
            case 1:
                type = System;
                break;
            case 2:
                type = Group;
                break;
            case 3:
                type = Public;
                break;
            case 4:
                type = Private;
                break;
            case 5:
                type = RoomChat;
                break;
            case 9:
                type = Notification;
                break;
            case 10:
                type = Command;
                break;
            default:
                type = Unknown;
                break;
        }

        return type;
    }

    /**
     * 判断是否是聊天消息。
     */
    public boolean isChatMessage() {
        // Only the four conversational kinds count. System, Notification, Command and Unknown
        // return false.
        return this == Private || this == Group || this == MessageType.Public || this == RoomChat;
    }

}
