package com.evmebex.android.lib.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts activities and fills fragment arguments with values of any type. A call chain begins
 * with setClass or target (or put, for fragments), collects values with put, and ends with
 * startActivity, startActivityForResult or setArguments. The values are kept here under a key
 * carried by the intent or the arguments; getData finds them again, and destory drops an
 * activity's values when it is destroyed.
 */
public class IntentManager {

    private static final String KEY_DATA = "com.evmebex.android.lib.intent.DATA_KEY";

    private static IntentManager instance;

    private final Map<String, BundleData> dataMap = new ConcurrentHashMap<>();
    private final AtomicLong nextKey = new AtomicLong();
    private Map<String, Class> targets = new ConcurrentHashMap<>();

    private Intent intent;
    private BundleData data;

    private IntentManager() {
    }

    public static synchronized IntentManager get() {
        if (instance == null) {
            instance = new IntentManager();
        }
        return instance;
    }

    /**
     * Names the activity classes that target can open, e.g. "TARGET_MAIN".
     */
    public void init(Map<String, Class> targets) {
        if (targets != null) {
            this.targets = targets;
        }
    }

    public IntentManager setClass(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
        data = null;
        return this;
    }

    /**
     * Like setClass with the class registered under name.
     *
     * @throws IllegalArgumentException when no class is registered under name
     */
    public IntentManager target(Context context, String name) {
        Class cls = targets.get(name);
        if (cls == null) {
            throw new IllegalArgumentException("No activity registered for target " + name);
        }
        return setClass(context, cls);
    }

    public IntentManager put(String key, Object value) {
        if (data == null) {
            data = new BundleData();
        }
        data.put(key, value);
        return this;
    }

    public IntentManager addFlags(int flags) {
        pendingIntent().addFlags(flags);
        return this;
    }

    public void startActivity(Context context) {
        Intent i = takeIntent();
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(takeIntent(), requestCode);
    }

    /**
     * Gives the collected values to the fragment, keeping arguments it already has.
     */
    public void setArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString(KEY_DATA, store());
        fragment.setArguments(args);
        intent = null;
    }

    /**
     * The values the activity was started with, or null when it got none.
     */
    public BundleData getData(Activity activity) {
        Intent i = activity.getIntent();
        return i == null ? null : find(i.getStringExtra(KEY_DATA));
    }

    /**
     * The values given to the fragment by setArguments, or null.
     */
    public BundleData getData(Fragment fragment) {
        Bundle args = fragment.getArguments();
        return args == null ? null : find(args.getString(KEY_DATA));
    }

    /**
     * Drops the values of a destroyed activity.
     */
    public void destory(Activity activity) {
        Intent i = activity.getIntent();
        String key = i == null ? null : i.getStringExtra(KEY_DATA);
        if (key != null) {
            dataMap.remove(key);
        }
    }

    private Intent pendingIntent() {
        if (intent == null) {
            throw new IllegalStateException("setClass or target must come first");
        }
        return intent;
    }

    private Intent takeIntent() {
        Intent i = pendingIntent();
        i.putExtra(KEY_DATA, store());
        intent = null;
        return i;
    }

    private String store() {
        BundleData d = data == null ? new BundleData() : data;
        data = null;
        String key = String.valueOf(nextKey.incrementAndGet());
        dataMap.put(key, d);
        return key;
    }

    private BundleData find(String key) {
        return key == null ? null : dataMap.get(key);
    }
}
