/*
 * Backoff table for reconnects: attempts 0 to 6 wait from 3 s up to 5 min.
 */
package com.vellevel.appstore.im.sdk.util;

/**
 * 根据连续重连次数返回重连前的等待时间（毫秒），次数超出范围时返回0。
 */
public class CounterUtil {

    public static long getSleepTime(int connectCounter) {
        long sleepTime = 0;
        // Lookup by attempt count: e.g. 3 gives 60000 ms, one minute. Negative counts and counts
        // of 7 or more hit no case and return 0.
        switch (connectCounter) {
            case 0:
                sleepTime = 3000;
                break;
            case 1:
                sleepTime = 20000;
                break;
            case 2:
                sleepTime = 30000;
                break;
            case 3:
                sleepTime = 60000;
                break;
            case 4:
                sleepTime = 90000;
                break;
            case 5:
                sleepTime = 180000;
                break;
            case 6:
                sleepTime = 300000;
                break;
        }
        return sleepTime;
    }

}
