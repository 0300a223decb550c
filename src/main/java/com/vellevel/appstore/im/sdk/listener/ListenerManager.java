/*
 * Process-wide registry that fans push events out to PushListener instances. addListener keeps the
 * list free of duplicates and sorted by descending priority. Each notify method iterates over a
 * locked copy of the list, calling listeners outside the lock and in priority order. Message
 * delivery stops at the first listener that intercepts the message.
 */
package com.vellevel.appstore.im.sdk.listener;

import android.net.NetworkInfo;

import com.evmebex.android.lib.utils.LogUtils;
import com.vellevel.appstore.im.sdk.bean.IMMessage;
import com.vellevel.appstore.im.sdk.constant.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListenerManager {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one list of listeners.
     */
    private static ListenerManager instance;

    /**
     * Guarded by its own monitor; it is only read or written inside synchronized (listeners).
     */
    private final List<PushListener> listeners = new ArrayList();
    // 按优先级从高到低排序
    private final Comparator<PushListener> priorityComparator = new Comparator<PushListener>() {
        public int compare(PushListener d1, PushListener d2) {
            // Higher priority sorts first: for priorities 5 and 1, compare(5, 1) gives 1 - 5 = -4,
            // so 5 goes ahead.
            return d2.getPriority() - d1.getPriority();
        }
    };

    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    private ListenerManager() {
    }

    public void addListener(PushListener listener) {
        synchronized (this.listeners) {
            // contains uses equals, so registering the same listener twice leaves one entry and
            // one call per event.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
                // Re-sorting after each insert keeps the order valid. The sort is stable, so
                // listeners of equal priority stay in registration order.
                Collections.sort(this.listeners, this.priorityComparator);
            }
        }
    }

    /**
     * A copy taken under the lock, so a listener added during a dispatch does not disturb it.
     */
    private List<PushListener> snapshot() {
        synchronized (this.listeners) {
            return new ArrayList<PushListener>(this.listeners);
        }
    }

    public void notifyStateChanged(boolean connected, boolean logon, int netType, String netName) {
        for (PushListener listener : snapshot()) {
            // The synced argument is always false here, whatever the caller's state.
            listener.onStateChanged(connected, logon, false, netType, netName);
        }
    }

    public void notifyNetworkChanged(NetworkInfo info){
        for (PushListener listener:snapshot()){
            listener.onNetworkChanged(info);
        }
    }

    public void notifyConnected(){
        for (PushListener listener:snapshot()){
            listener.onConnected();
        }
    }

    public void notifyDisconnected(){
        for (PushListener listener:snapshot()){
            listener.onDisconnected();
        }
    }
    public void notifySyncFinished(boolean success,boolean offline,Exception exception){
        for(PushListener listener:snapshot()){
            listener.onSyncFinished(success,offline,exception);
        }
    }

    public void notifyReconnecting() {
        for (PushListener listener : snapshot()) {
            listener.onReconnecting();
        }
    }

    public void notifyMessageSendResult(boolean success, IMMessage data, Exception exception) {
        for (PushListener listener : snapshot()) {
            listener.onMessageSendResult(success, data, exception);
        }
    }

    public void notifyMessageReceived(IMMessage message) {
        for (PushListener listener : snapshot()) {
            // Logs once per listener tried, before that listener is asked, and reads the message
            // body each time.
            LogUtils.d("IMPushManager3","listeners--notifyMessageReceived"+message.getBody().toJSONString()+"---"+message.getPacketType()+"--");
            // 某个监听器拦截后不再向后分发
            if (listener.onMessageIntercepted(message)) {
                // Lower-priority listeners after this one never see the message. If none returns
                // true, every listener is asked once.
                break;
            }
        }
    }

    public void notifyOnlineChanged(boolean online) {
        for (PushListener listener : snapshot()) {
            listener.onOnlineChanged(online);
        }
    }

    public void notifyErrorOccurred(ErrorCode errorCode, String errorMessage) {
        for (PushListener listener : snapshot()) {
            listener.onErrorOccurred(errorCode, errorMessage);
        }
    }

    public void notifyException(Exception exception) {
        for (PushListener listener : snapshot()) {
            listener.onException(exception);
        }
    }
}
