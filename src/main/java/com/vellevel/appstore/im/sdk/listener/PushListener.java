/*
 * Connection, sync, network, error and message callbacks fanned out by ListenerManager.
 * ListenerManager orders listeners by getPriority, highest first. onMessageIntercepted is then
 * called in that order until one returns true.
 */
package com.vellevel.appstore.im.sdk.listener;

import android.net.NetworkInfo;

import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.constant.ErrorCode;

public interface PushListener {

    void onStateChanged(boolean connected, boolean logon, boolean synced, int netType, String netName);


    void onMessageSendResult(boolean success, IMMessage data, Exception exception);

    /**
     * Return true to consume the message and stop delivery to later listeners.
     */
    boolean onMessageIntercepted(IMMessage message);


    void onNetworkChanged(NetworkInfo networkInfo);

    void onConnected();

    void onDisconnected();

    void onReconnecting();

    void onSyncFinished(boolean success, boolean offline, Exception exception);

    void onOnlineChanged(boolean online);

    void onErrorOccurred(ErrorCode errorCode, String message);

    void onException(Exception exception);

    /**
     * Larger values are notified earlier; equal values keep registration order.
     */
    int getPriority();
}
