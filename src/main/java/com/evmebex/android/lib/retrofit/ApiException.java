package com.evmebex.android.lib.retrofit;

/**
 * A failed API call: the server's error code and message (errcode/errmsg), plus the raw response
 * body when there is one (HttpResultFunc passes the whole envelope as JSON).
 */
public class ApiException extends RuntimeException {

    private final int errorCode;
    private final String errorMsg;
    private final String errorBody;

    public ApiException(int errorCode, String errorMsg, String errorBody) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ApiException{errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", body=" + errorBody + "}";
    }
}
