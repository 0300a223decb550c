/*
 * Checks whether an update package has been downloaded and can be parsed, builds the APK download
 * directory, and tags names with the distribution channel. installNewVersion reads the stored new
 * version name from preferences, appends ".apk", resolves it against the APK directory, and only
 * for an existing file asks isValidApkArchive whether the package manager can parse it.
 * getApkDownloadDir creates its directories on demand and always returns the path string, even
 * when creation fails.
 */
package com.vellevel.appstore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.project.utils.PathUtils;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.common.AppStoreApplication;

import java.io.File;

/**
 * 安装包帮助类
 */
public class ApkHelper {

    public static boolean installFlag = false;
    public static boolean downloadFlag = false;


    /**
     * 判断是否有安装新版本到安装包
     *
     * @return
     */
    public static boolean installNewVersion(Context context) {
        // Example: a stored name of "2.1" gives "2.1.apk", which is then appended to the APK
        // directory path.
        String version = PreferenceHelper.getString(context.getApplicationContext(), "NEW_VERSION_NAME", "") + ".apk";
        boolean flag = false;
        if (!TextUtils.isEmpty(version)) {
            String apkPath = PathUtils.getApkDir(context) + version;
            // A missing file leaves flag false without parsing anything.
            if (new File(apkPath).exists()) {
                flag = isValidApkArchive(apkPath);
            }
        }
        return flag;
    }

    public static String getApkDownloadDir(Context context) {
        String downloadDir = PathUtils.getRootDir(context) + "apk" + File.separator;
        File file = new File(downloadDir);
        // The root folder above "apk" is created first when it is absent.
        if (!file.getParentFile().exists()) {
            //啊啊啊啊啊啊，要创建父文件夹
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            boolean mkRet = file.mkdirs();
            // A failed mkdirs only shows a toast and the path is still returned. The toast is
            // posted to the main looper, so this method can be called from a background thread.
            if (!mkRet) {
                //出错了
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.s("error in create apk download path"));
            }
        }
        return downloadDir;
    }


    public static String appendChannel(String name) {
        // Example: "game" with channel "abc" becomes "game_abc".
        return name + "_" + AppMaster.getInstance().getChannel();
    }

    public static boolean isValidApkArchive(String apkPath) {
        // Uses the application context, not a caller's. getPackageArchiveInfo returns null when
        // the file can't be parsed as a package, which gives false.
        return AppStoreApplication.getInstance().getApplicationContext().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) != null;
    }
}
