package com.vellevel.appstore.im.sdk.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the IM HTTP calls that return no data: {"errorCode":0,"errorMessage":"Success"}
 * (errcode / errmsg in the backend's envelope).
 */
public class OkResult {

    private Integer errorCode;

    private String errorMessage;

    /**
     * Null when the body is empty or not JSON.
     */
    public static OkResult fromString(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(body, OkResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return errorCode != null && errorCode == 0;
    }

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
}
