package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Envelope of the IM HTTP calls: {"errorCode":0,"errorMessage":"Success","data":{...}};
 * the backend's envelope names them errcode and errmsg.
 */
public class IMHttpResult<T> {

    private Integer errorCode;

    private String errorMessage;

    private T data;

    public Integer getErrorCode() {
        return errorCode;
    }

    @JSONField(alternateNames = {"errcode"})
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @JSONField(alternateNames = {"errmsg"})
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
