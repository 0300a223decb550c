package com.vellevel.appstore.im.sdk;

import org.apache.mina.core.session.IoSession;

/**
 * Holds the open IM socket session: set when the session opens, cleared when it closes or fails.
 */
public class SessionHolder {

    private static SessionHolder instance;

    private volatile IoSession session;

    public static synchronized SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    private SessionHolder() {
    }

    /**
     * Null when no session is open.
     */
    public IoSession getSession() {
        return session;
    }

    public void setSession(IoSession session) {
        this.session = session;
    }

    public void clearSession() {
        this.session = null;
    }
}
