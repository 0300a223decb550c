package com.evmebex.android.lib.utils;

import android.view.View;

/**
 * Wraps a click listener so that a second tap within MIN_CLICK_DELAY_TIME of the last accepted one
 * is dropped.
 */
public class NoDoubleClickProxy implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 800L;

    private static long lastFastClickTime;

    private final View.OnClickListener origin;
    private long lastClickTime;

    public NoDoubleClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            if (origin != null) {
                origin.onClick(v);
            }
        }
    }

    /**
     * Shared by all callers: true when the previous accepted tap was less than
     * MIN_CLICK_DELAY_TIME ago (the tap is then to be ignored), otherwise records this tap.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastFastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastFastClickTime = now;
        return false;
    }
}
