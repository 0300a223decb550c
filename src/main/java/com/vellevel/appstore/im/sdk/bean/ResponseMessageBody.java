package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Body of a Response packet: {"S":seq,"EC":errorCode,"EM":errorMessage}. The seq is the one of
 * the packet answered.
 */
public class ResponseMessageBody extends MessageBody {
    private static final long serialVersionUID = 1L;

    private int errorCode;

    private String errorMessage;

    @JSONField(name = "EC")
    public int getErrorCode() {
        return errorCode;
    }

    @JSONField(name = "EC")
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @JSONField(name = "EM")
    public String getErrorMessage() {
        return errorMessage;
    }

    @JSONField(name = "EM")
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
