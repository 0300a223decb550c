// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http.data;

public class HttpStatus {
    private final int code;
    private final String descr;

    public HttpStatus(int code, String descr) {
        this.code = code;
        this.descr = descr;
    }

    public int getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    /** 2xx. */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return code + " " + descr;
    }
}
