/*
 * Implements PushListener and BackgroundMessageListener with empty bodies, so a subclass overrides
 * only the callbacks it needs and can be passed to ListenerManager.addListener. Each void method
 * does nothing, onMessageIntercepted returns false and getPriority returns 0.
 */
package com.vellevel.appstore.im.sdk.listener;

import android.net.NetworkInfo;

import com.vellevel.appstore.im.sdk.bean.ContentMessage;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.constant.ErrorCode;

import java.util.List;

public class ListenerAdapter implements PushListener, BackgroundMessageListener {

    @Override
    public void onStateChanged(boolean isConnected, boolean isLogon, boolean isSynced, int netType, String netName) {

    }

    @Override
    public void onMessagesReceived(List<ContentMessage> messageList) {

    }

    @Override
    public void onMessageReceived(String toUserId, String msgId, ContentMessage message) {

    }

    @Override
    public void onMessageSent(String toUserId, String msgId, ContentMessage message) {

    }

    @Override
    public void onMessageRead(String msgId) {

    }

    @Override
    public void onMessageSendResult(boolean success, IMMessage data, Exception exception) {

    }

    /**
     * False lets ListenerManager keep passing the message to the next listener. A subclass that
     * consumes a message must return true to stop the lower-priority listeners from seeing it.
     */
    @Override
    public boolean onMessageIntercepted(IMMessage message) {
        return false;
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onSyncFinished(boolean success, boolean offline, Exception exception) {

    }

    @Override
    public void onOnlineChanged(boolean online) {

    }

    @Override
    public void onErrorOccurred(ErrorCode errorCode, String message) {

    }

    @Override
    public void onException(Exception exception) {

    }

    /**
     * With 0, a subclass returning 10 is called before this adapter and one returning -1 after it.
     */
    @Override
    public int getPriority() {
        return 0;
    }

}
