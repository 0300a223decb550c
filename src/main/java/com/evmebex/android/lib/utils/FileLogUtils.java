/*
 * Appends timestamped lines on an IO thread via RxUtils to one file per day named yyyy-MM-dd.txt.
 * The directory is static state set through Builder; when unset, getDir falls back to
 * Android/data/<application id>/logs on external storage and creates it if needed.
 */
package com.evmebex.android.lib.utils;

import android.content.Context;
import android.os.Environment;

import com.evmebex.android.lib.base.AppMaster;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileLogUtils {
    private static String defaultDir;
    private static String dir;

    public static void add(String tag,String logStr) {

    }

    public static void add(final String logStr) {
        RxUtils.io(null, new RxUtils.RxSimpleTask(){

            @Override
            public Object doSth(Object... params) {

                try {
                    // If the directory is missing and cannot be created, the line is dropped and
                    // the task returns its empty default.
                    if (!FileUtils.isFileExists(getDir()) && !FileUtils.mkDirs(getDir())) {
                        return getDefault();
                    }
                    String fp = getDir() + File.separator + DateUtil.getCurrTime("yyyy-MM-dd") + ".txt";

                    File file = new File(fp);

                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // The true flag opens the file in append mode, so earlier entries of the same
                    // day are kept.
                    FileWriter fw = new FileWriter(fp, true);

                    BufferedWriter writer = new BufferedWriter(fw);

                    try {
                        writer.write(" 【" + DateUtil.getSystemData() + "】 " + logStr + "\r\n");

                        // Closing the BufferedWriter flushes the line; the finally still closes
                        // the FileWriter if the write throws.
                        writer.close();
                    } finally {
                        fw.close();
                    }
                } catch (IOException e) {

                }
                return getDefault();
            }

            @Override
            public Object getDefault() {
                return "";
            }
        });
    }

    private static String getDir() {
        // Computed lazily and cached in dir, so later calls reuse the path until Builder changes
        // it.
        if (StringUtils.isEmptyOrNullStr(dir)) {
            defaultDir = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator
                    + "data" + File.separator
                    + AppMaster.getInstance().getApplicationId()
                    + File.separator + "logs";
            dir = defaultDir;
        }

        return dir;
    }

    public static class Builder {
        public Builder(Context context) {
            if (defaultDir != null) {

            }
        }

        public Builder setDir(String dir) {
            if (StringUtils.isEmptyOrNullStr(dir)) {
                FileLogUtils.dir = null;
            } else {
                // Normalizes the path to end with a separator, so "logs" becomes "logs/".
                FileLogUtils.dir = dir.endsWith(File.separator) ? dir : dir + File.separator;
            }
            return this;
        }

        public Builder setDir(File dir) {
            FileLogUtils.dir = dir == null ? null : dir.getAbsolutePath() + File.separator;
            return this;
        }
    }
}
