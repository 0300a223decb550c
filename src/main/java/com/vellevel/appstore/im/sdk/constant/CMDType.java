/*
 * System command kinds, each with an integer code.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 系统指令类型。
 */
public enum CMDType {

    Other(1),

    /**
     * Web端登陆
     */
    WebClientLogin(2),

    /**
     * Web端注销
     */
    WebClientLogout(3);

    private int value;

    CMDType(int value) {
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
    public static CMDType fromValue(int value) {
        // Never returns null. 2 and 3 map to the login and logout types, and every other value,
        // including 1 and any unknown code, becomes Other.
        CMDType type = null;

        switch (value) {
            case 2:
                type = WebClientLogin;
                break;
            case 3:
                type = WebClientLogout;
                break;
            default:
                type = Other;
                break;
        }

        return type;
    }

}
