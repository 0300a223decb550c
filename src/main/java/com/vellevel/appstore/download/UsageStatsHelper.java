package com.vellevel.appstore.download;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the system's app usage statistics (API 21+), which need the user to grant usage access in
 * the system settings.
 */
public class UsageStatsHelper {

    /**
     * How far back the statistics are read: one year.
     */
    private static final long QUERY_SPAN_MILLIS = 365L * 24 * 60 * 60 * 1000;

    private static UsageStatsHelper instance;

    private UsageStatsHelper() {
    }

    public static synchronized UsageStatsHelper getInstance() {
        if (instance == null) {
            instance = new UsageStatsHelper();
        }
        return instance;
    }

    /**
     * Whether this app has been granted usage access. Always false below API 21.
     */
    public boolean hasUsageStats(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The per-package statistics of the last year, or an empty list when usage access is missing
     * or the system has none.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List<UsageStats> getUsageStats(Context context) {
        List<UsageStats> result = new ArrayList<>();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return result;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return result;
        }
        long end = System.currentTimeMillis();
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, end - QUERY_SPAN_MILLIS, end);
        if (stats != null) {
            result.addAll(stats);
        }
        return result;
    }
}
