package com.evmebex.android.lib.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs uncaught exceptions with their stack trace before the previous handler (normally the system's,
 * which ends the process) gets them.
 */
public class CrashUtils {

    private static boolean installed;

    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            LogUtils.e("CrashUtils", "Crash in " + thread.getName() + ": " + trace);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
