/*
 * Hooks the main looper's message logging so each dispatched main-thread message is bracketed by
 * LogMonitor's startMonitor and removeMonitor calls.
 */
package com.evmebex.android.lib.utils.blockprinter;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectByPrinter {

    /**
     * Replaces whatever Printer the main looper had before.
     */
    public static void start() {
        // The main looper logs a line before and after each dispatched message
        Looper.getMainLooper().setMessageLogging(new Printer() {

            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                // Prefix matching is needed because each logged line continues with details of the
                // message being dispatched.
                if(x.startsWith(START)){
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }

}
