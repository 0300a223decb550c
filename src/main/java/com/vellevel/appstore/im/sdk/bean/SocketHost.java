/*
 * An immutable, validated host-and-port pair with a flag that marks hosts added by the user.
 * toString() converts it to JSON and fromJSON() converts it back. fromJSON() reads the same host,
 * port and userHost keys that the getters produce, so a stored string turns back into an object
 * with equal values.
 */
package com.vellevel.appstore.im.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Socket主机地址信息。
 */
public final class SocketHost implements Serializable {
    private static final long serialVersionUID = -2005673892193131204L;

    private final int port;

    private final String host;

    private final boolean userHost;

    public SocketHost(String host, int port) {
        this(host, port, false);
    }

    /**
     * The host is trimmed before it is checked, so "  " becomes empty and is rejected. The port
     * must be positive, but there is no upper bound here.
     */
    public SocketHost(String host, int port, boolean userHost) {
        if (host != null) {
            host = host.trim();
        }

        if (host == null || host.isEmpty() || port <= 0) {
            throw new IllegalArgumentException("Host or port is not correct.");
        }

        this.host = host;
        this.port = port;
        this.userHost = userHost;
    }

    /**
     * 获取主机地址信息。
     */
    public final String getHost() {
        return this.host;
    }

    /**
     * 获取主机端口号。
     */
    public final int getPort() {
        return this.port;
    }

    /**
     * 判断是否是用户添加的主机。
     */
    public final boolean isUserHost() {
        return this.userHost;
    }

    /**
     * 判断是否是相同的主机。
     */
    public final boolean isSame(String host, int port) {
        // Compares exactly and case-sensitively. The argument is not trimmed, so " a " never
        // matches a stored "a".
        return this.host != null && this.host.equals(host) && this.port == port;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 创建Socket主机对象。
     */
    public static SocketHost fromJSON(String json) {
        SocketHost host = null;

        // A missing or invalid host or port gives null instead of an exception, and a missing
        // userHost defaults to false. A blank host such as " " passes this check, but the
        // constructor throws after trimming it.
        if (json != null && !json.isEmpty()) {
            JSONObject data = JSON.parseObject(json);
            String address = data.getString("host");
            Integer port = data.getInteger("port");
            if (address != null && !address.isEmpty() && port != null && port > 0) {
                Boolean userHost = data.getBoolean("userHost");
                host = new SocketHost(address, port, userHost == null ? false : userHost);
            }
        }

        return host;
    }

}
