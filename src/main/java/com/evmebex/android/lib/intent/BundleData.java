package com.evmebex.android.lib.intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values handed to an activity or fragment through IntentManager. They stay in memory, so any
 * object can be passed, not only what a Bundle can hold.
 */
public class BundleData {

    private final Map<String, Object> values = new HashMap<>();

    void put(String key, Object value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * The value under key, or null; the caller's type must match what was put.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    /**
     * The value under key, or defaultValue when the key is absent or holds null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        return (List<T>) values.get(key);
    }
}
