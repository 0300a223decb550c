package com.evmebex.android.lib.retrofit;

/**
 * The server's response envelope, filled by Gson: errcode 0 means success and data holds the
 * payload; otherwise errmsg tells why.
 */
public class BaseHttpResult<T> {

    private int errcode;
    private String errmsg;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
