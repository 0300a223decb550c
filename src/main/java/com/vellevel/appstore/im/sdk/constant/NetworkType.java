/*
 * Mobile connection types, each tagged with a generation label such as 2G, 3G or 4G. Several
 * constants share the same label.
 */
package com.vellevel.appstore.im.sdk.constant;

/**
 * 移动终端联网方式。
 */
public enum NetworkType {

    WiFi("WiFi"),

    GPRS("2G"),

    EDGE("2G"),

    UMTS("3G"),

    CDMA("2G"),

    EVDO_0("3G"),

    EVDO_A("3G"),

    CDMA_1xRTT("2G"),

    HSDPA("3G"),

    HSUPA("3G"),

    HSPA("3G"),

    IDEN("2G"),

    EVDO_B("3G"),

    LTE("4G"),

    EHRPD("3G"),

    HSPAP("3G"),

    Unknown("Unknown");

    private String category;

    NetworkType(String category) {
        this.category = category;
    }

    /**
     * 获取网络类型分类。
     */
    public String getCategory() {
        return this.category;
    }

    @Override
    public String toString() {
        // super.toString() is Enum's version, which returns the constant name, so LTE prints as
        // "LTE(4G)".
        return super.toString() + "("
                + this.getCategory() + ")";
    }

}
