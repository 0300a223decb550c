/*
 * Two payload encodings: binary and JSON.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 聊天消息负载数据类型。
 */
public enum PayloadType {

    /**
     * 二进制。
     */
    Binary(1),

    /**
     * JSON字符串。
     */
    JSON(2);

    private int value;

    PayloadType(int value) {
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
    public static PayloadType fromValue(int value) {
        // Only 1 maps to Binary. Every other value, including 2, 0 and negative numbers, gives
        // JSON, so the method never returns null.
        PayloadType type = null;

        switch (value) {
            case 1:
                type = Binary;
                break;
            default:
                type = JSON;
                break;
        }

        return type;
    }

}
