/*
 * Holds one mutable string in an eagerly created singleton shared across the process. It starts as
 * the empty string and changes only through setValue.
 */
package com.vellevel.appstore.download.session;

public class SessionHolder {
    private String value;

    private static SessionHolder instance = new SessionHolder();

    private SessionHolder() {
        value = "";
    }

    public static SessionHolder getInstance() {
        return instance;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
