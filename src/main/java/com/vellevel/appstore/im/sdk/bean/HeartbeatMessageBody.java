package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Body of HeartbeatReq and HeartbeatResp: {"S":seq,"P":timestamp}.
 */
public class HeartbeatMessageBody extends MessageBody {
    private static final long serialVersionUID = 1L;

    private String payload;

    @JSONField(name = "P")
    public String getPayload() {
        return payload;
    }

    @JSONField(name = "P")
    public void setPayload(String payload) {
        this.payload = payload;
    }
}
