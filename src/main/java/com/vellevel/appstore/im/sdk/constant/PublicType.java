/*
 * Public-account kinds; only one concrete kind is defined.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 公众号类型。
 */
public enum PublicType {

    Unknown(0),

    Secretary(1024);

    private int value;

    PublicType(int value) {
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
    public static PublicType fromValue(int value) {
        // Only 1024 is recognized. Every other code, including 0, gives Unknown rather than null.
        PublicType type = null;

        switch (value) {
            case 1024:
                type = Secretary;
                break;
            default:
                type = Unknown;
                break;
        }

        return type;
    }

}
