package com.evmebex.android.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * App-local broadcasts (LocalBroadcastManager) by action name, e.g.
 * {@code BroadcastCenter.getInstance().action("ACTION_TOKEN_FAIL").broadcast()}. Receivers
 * registered here are all dropped by unregisterAllReceiver.
 */
public class BroadcastCenter {

    private static BroadcastCenter instance;

    private Context context;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    private BroadcastCenter() {
    }

    public static synchronized BroadcastCenter getInstance() {
        if (instance == null) {
            instance = new BroadcastCenter();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Broadcast action(String action) {
        return new Broadcast(action);
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    public synchronized void unregisterAllReceiver() {
        if (context != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            for (BroadcastReceiver receiver : receivers) {
                manager.unregisterReceiver(receiver);
            }
        }
        receivers.clear();
    }

    private Context requireContext() {
        if (context == null) {
            throw new IllegalStateException("BroadcastCenter.init was not called");
        }
        return context;
    }

    /**
     * One broadcast, sent by broadcast().
     */
    public class Broadcast {

        private final Intent intent;

        Broadcast(String action) {
            intent = new Intent(action);
        }

        public void broadcast() {
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        }
    }
}
