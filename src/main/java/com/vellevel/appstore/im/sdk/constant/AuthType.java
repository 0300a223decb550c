/*
 * Two authorization kinds with numeric codes. fromValue() maps 1 and 2 back to their constants and
 * returns null for any other code, so callers must check for null.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 数据包的授权类型。
 */
public enum AuthType {

    Hash(1),

    Cookie(2);

    private int value;

    AuthType(int value) {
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
    public static AuthType fromValue(int value) {
        AuthType type = null;

        switch (value) {
            case 1:
                type = Hash;
                break;
            case 2:
                type = Cookie;
                break;
            default:
                break;
        }

        return type;
    }

}
