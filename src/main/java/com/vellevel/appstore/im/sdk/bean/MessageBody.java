package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * JSON body of an IM packet. Keys on the wire are short: "S" is the sequence number, "P" the
 * payload.
 */
public abstract class MessageBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private int seq;

    @JSONField(name = "S")
    public int getSeq() {
        return seq;
    }

    @JSONField(name = "S")
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
