package com.vellevel.appstore.im.sdk.bean;

/**
 * Envelope of the IM HTTP calls: {"errorCode":0,"errorMessage":"Success","data":{...}}.
 */
public class IMHttpResult<T> {

    private Integer errorCode;

    private String errorMessage;

    private T data;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
