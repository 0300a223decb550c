package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.vellevel.appstore.im.sdk.constant.CMDType;

import java.io.Serializable;

/**
 * Body of a SysCMD packet: {"S":seq,"CT":cmdType,"P":{"EC":errorCode,"EM":errorMessage}}.
 */
public class CMDMessageBody extends MessageBody {
    private static final long serialVersionUID = 1L;

    private int cmdType;

    private Payload payload;

    @JSONField(name = "CT", serialize = false)
    public CMDType getCMDType() {
        return CMDType.fromValue(cmdType);
    }

    @JSONField(name = "CT")
    public void setCMDType(int cmdType) {
        this.cmdType = cmdType;
    }

    @JSONField(name = "P")
    public Payload getPayload() {
        return payload;
    }

    @JSONField(name = "P")
    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public static class Payload implements Serializable {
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
}
