package com.evmebex.android.lib.utils.blockprinter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.evmebex.android.lib.utils.LogUtils;

/**
 * Logs the main thread's stack when one message takes longer than BLOCK_TIME_MS to handle.
 * BlockDetectByPrinter starts the monitor when a message is dispatched and removes it when
 * handling ends, so the log only fires for slow messages.
 */
public class LogMonitor {

    private static final long BLOCK_TIME_MS = 1000L;
    private static LogMonitor instance;

    private final Handler handler;

    private final Runnable logStack = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder("Main thread blocked:\n");
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append(element.toString()).append('\n');
            }
            LogUtils.e("LogMonitor", sb.toString());
        }
    };

    private LogMonitor() {
        HandlerThread thread = new HandlerThread("log-monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized LogMonitor getInstance() {
        if (instance == null) {
            instance = new LogMonitor();
        }
        return instance;
    }

    public void startMonitor() {
        handler.postDelayed(logStack, BLOCK_TIME_MS);
    }

    public void removeMonitor() {
        handler.removeCallbacks(logStack);
    }
}
