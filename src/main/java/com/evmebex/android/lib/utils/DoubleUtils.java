/*
 * Debounces taps: a call within 800 ms of the last accepted call returns true, otherwise false.
 */
package com.evmebex.android.lib.utils;

public class DoubleUtils {
    private static long lastClickTime;
    private static final long TIME = 800L;//设置两次点击的最小间隔时间
    public static boolean isFastDoubleClick() {
        boolean isFastDoubleClick = false ;
        long currentTime = System.currentTimeMillis() ;
        if(currentTime - lastClickTime < TIME){//快速双次点击事件时
            isFastDoubleClick = true ;
        }else{
            // Only accepted clicks move the window; taps at t, t+500 and t+900 ms return false,
            // true, false.
            lastClickTime = currentTime ;
        }

        return isFastDoubleClick ;
    }
}
