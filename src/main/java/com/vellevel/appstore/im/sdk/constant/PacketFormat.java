/*
 * Body encodings for a packet, matching the format byte in IMMessage frames.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 聊天消息数据包的格式。
 */
public enum PacketFormat {

    Plain(0),

    GZip(1);

    private int value;

    PacketFormat(int value) {
        this.value = value;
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
    public static PacketFormat fromValue(int value) {
        // Only 0 and 1 are recognized. Any other value gives null, which IMMessage.parseMessage()
        // replaces with Plain.
        PacketFormat format = null;

        switch (value) {
            case 0:
                format = Plain;
                break;
            case 1:
                format = GZip;
                break;
            default:
                break;
        }

        return format;
    }

}
