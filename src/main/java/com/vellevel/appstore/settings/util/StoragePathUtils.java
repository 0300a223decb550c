/*
 * Works out where downloaded files are kept. By default it uses AppPathHelper's internal storage
 * path; when the key_use_internal_storage preference is false it uses a fixed-named folder on the
 * external volume, creating it if needed. Apk files go in an "apk" subfolder under that directory.
 */
package com.vellevel.appstore.settings.util;

import android.content.Context;

import com.evmebex.project.preferences.AppPathHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.download.DownloadFileUtil;

import java.io.File;

public class StoragePathUtils {

    /**
     * 获取apk的存储路径
     */
    public static String getApkDirectory(Context context) {
        // Joins without adding a separator, so it relies on the storage path ending in one; the
        // external branch appends it explicitly, and the apk folder itself is not created here.
        return getStorageDirectory(context) + "apk" + File.separator;
    }


    /**
     * 获取当前存储路径，不存在则自动创建
     */
    public static String getStorageDirectory(Context context) {
        String path;
        // Defaults to true, so external storage is used only after the flag has been saved as
        // false.
        boolean useInternal = PreferenceHelper.getBoolean(context, "key_use_internal_storage", Boolean.valueOf(true));
        if (useInternal) {
            path = AppPathHelper.getInternalStoragePath(context);
        }else {
            String extPath = DownloadFileUtil.getStorageVolumePath(context, true);
            if (extPath == null) {
                // no external volume available: fall back to internal storage and remember it
                path =  AppPathHelper.getInternalStoragePath(context);
                // Later calls then take the internal branch directly without querying the volume
                // again.
                PreferenceHelper.saveBoolean(context, "key_use_internal_storage", Boolean.valueOf(true));
            }else {
                path = extPath + File.separator + "vellevel" + File.separator;
                File dir = new File(path);
                // The parent and the folder are made separately; the results of mkdirs are not
                // checked, so the path is returned either way.
                if (!dir.getParentFile().exists()) {
                    dir.getParentFile().mkdirs();
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }

        }
        return path;
    }

}
