/*
 * Holds the connection's timing and buffer settings as plain integers with getters and setters.
 * Nothing here validates the values or attaches units, so each reader of a field decides how to
 * interpret it. getDefault() fills in a complete set, while a newly constructed instance leaves
 * every field at 0.
 */
package com.vellevel.appstore.im.sdk.bean;

import java.io.Serializable;

/**
 * 服务器运行参数信息。
 */
public class RuntimeParams implements Serializable {
    private static final long serialVersionUID = 4739630953332405059L;

    private int connectTimeout;

    private int heartbeatTime;

    private int heartbeatTimeout;

    private int loginTimeout;

    private int reconnectInterval;

    private int sendMessageTimeout;

    private int idleTime;

    private int readBufferSize;

    /**
     * Returns a new instance on each call, so a caller can change it without affecting anyone
     * else's defaults. The values differ widely in size, for example 20000 for connectTimeout
     * against 5 for heartbeatTimeout and 150 for idleTime, so check how each value's consumer
     * reads it before changing it.
     */
    public static RuntimeParams getDefault() {
        RuntimeParams params = new RuntimeParams();

        params.setConnectTimeout(20000);
        params.setHeartbeatTime(180000);
        params.setHeartbeatTimeout(5);
        params.setIdleTime(150);
        params.setReconnectInterval(30000);
        params.setSendMessageTimeout(30000);
        params.setLoginTimeout(60000);
        params.setReadBufferSize(2048);

        return params;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(int heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public int getHeartbeatTimeout() {
        return heartbeatTimeout;
    }

    public void setHeartbeatTimeout(int heartbeatTimeout) {
        this.heartbeatTimeout = heartbeatTimeout;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    public void setLoginTimeout(int loginTimeout) {
        this.loginTimeout = loginTimeout;
    }

    public int getSendMessageTimeout() {
        return sendMessageTimeout;
    }

    public void setSendMessageTimeout(int sendMessageTimeout) {
        this.sendMessageTimeout = sendMessageTimeout;
    }

    public int getReconnectInterval() {
        return reconnectInterval;
    }

    public void setReconnectInterval(int reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public void setReadBufferSize(int readBufferSize) {
        this.readBufferSize = readBufferSize;
    }

}
