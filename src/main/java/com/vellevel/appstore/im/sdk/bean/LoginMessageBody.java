package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of an AuthRequest packet:
 * {"S":seq,"AT":authType,"V":version,"P":{"U":userId,"C":cookie,"T":timestamp}}.
 */
public class LoginMessageBody extends MessageBody {
    private static final long serialVersionUID = 1L;

    private int authType;

    private String version;

    private LoginPayload payload;

    @JSONField(name = "AT")
    public int getAuthType() {
        return authType;
    }

    @JSONField(name = "AT")
    public void setAuthType(int authType) {
        this.authType = authType;
    }

    @JSONField(name = "V")
    public String getVersion() {
        return version;
    }

    @JSONField(name = "V")
    public void setVersion(String version) {
        this.version = version;
    }

    @JSONField(name = "P")
    public LoginPayload getPayload() {
        return payload;
    }

    @JSONField(name = "P")
    public void setPayload(LoginPayload payload) {
        this.payload = payload;
    }

    public static class LoginPayload implements Serializable {
        private static final long serialVersionUID = 1L;

        private long userId;

        /**
         * The raw cookie (Cookie auth) or IMUtil.authHash of it (Hash auth).
         */
        private String cookie;

        /**
         * Auth time in seconds.
         */
        private String timestamp;

        @JSONField(name = "U")
        public long getUserId() {
            return userId;
        }

        @JSONField(name = "U")
        public void setUserId(long userId) {
            this.userId = userId;
        }

        @JSONField(name = "C")
        public String getCookie() {
            return cookie;
        }

        @JSONField(name = "C")
        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        @JSONField(name = "T")
        public String getTimestamp() {
            return timestamp;
        }

        @JSONField(name = "T")
        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
