/*
 * Watches the Apache MINA service and its sessions, logging each lifecycle event. Only the end of
 * a session has an effect: unless IMConfigToolkit reports the client as destroyed, it asks
 * IMPushService to build a new connection. The Context given at construction is kept for that
 * config check and the service start, so it must outlive the listener.
 */
package com.vellevel.appstore.im.sdk.listener;

import android.content.Context;
import android.content.Intent;

import com.evmebex.android.lib.utils.FileLogUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.IMPushService;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class IoListener implements IoServiceListener {

    /**
     * Used only in sessionDestroyed, for the destroyed-flag check and for starting IMPushService.
     */
    private Context context;

    public IoListener(Context context) {
        this.context=context;
    }

    @Override
    public void serviceActivated(IoService ioService) throws Exception {
        LogUtils.e("IMPushManager","serviceActivated: ");
    }

    @Override
    public void serviceDeactivated(IoService ioService) throws Exception {
        LogUtils.e("IMPushManager","serviceDeactivated: ");
    }

    @Override
    public void serviceIdle(IoService ioService, IdleStatus idleStatus) throws Exception {
        LogUtils.e("IMPushManager","serviceIdle: ");
    }

    @Override
    public void sessionClosed(IoSession ioSession) throws Exception {
        LogUtils.e("IMPushManager","sessionClosed: ");
    }

    @Override
    public void sessionCreated(IoSession ioSession) throws Exception {
        LogUtils.e("IMPushManager","sessionCreated: ");
    }

    @Override
    public void sessionDestroyed(IoSession ioSession) throws Exception {
        LogUtils.e("IMPushManager","sessionDestroyed: ");
        // Also written to the file log, so a dropped session stays on record beyond logcat.
        FileLogUtils.add("IMPushManager","IoListener--sessionDestroyed:----");
        // 未被主动销毁时，请求服务重新建立连接
        if(!IMConfigToolkit.isDestroyed(context)) {
            // The action string below is the only thing telling IMPushService what to do.
            // startService hands it to the service whether or not the service is already running.
            final Intent intent = new Intent(context, IMPushService.class);
            intent.setAction("com.vellevel.im.create_connection");
            context.startService(intent);
        }
    }
}
