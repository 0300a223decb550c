package com.evmebex.android.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps and APK files: lookups through the PackageManager, installing and opening.
 */
public class AppInfoUtil {

    private static AppInfoUtil instance;

    private final Context context;

    private AppInfoUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoUtil(context);
        }
        return instance;
    }

    /**
     * This app's version code, or 0 when it cannot be read.
     */
    public static int getLocalVersion(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * This app's version name, or "" when it cannot be read.
     */
    public static String getLocalVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The installed app with this package name, or null when it is not installed.
     */
    public AppInfo getAppInfo(String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : toAppInfo(info);
    }

    public boolean isAppInstalled(String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * The apps the user installed; system apps are left out unless updated by the user.
     */
    public List<AppInfo> getInstalledApps() {
        List<AppInfo> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = info.applicationInfo;
            boolean system = ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            if (!system) {
                apps.add(toAppInfo(info));
            }
        }
        return apps;
    }

    /**
     * Whether the file at apkPath is an APK the system can read. When it is not, the reason is
     * appended to msg.
     */
    public boolean getUninstallApkInfo(Context context, String apkPath, StringBuilder msg) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            msg.append("file not found: ").append(apkPath);
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            msg.append("cannot parse package: ").append(apkPath);
            return false;
        }
        return true;
    }

    /**
     * Opens the system installer for the APK at apkPath.
     *
     * @throws FileNotFoundException when there is no such file
     */
    public void installApk(String apkPath, Context context) throws FileNotFoundException {
        File file = apkPath == null ? null : new File(apkPath);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(apkPath);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7 refuses file:// uris between apps; the manifest's FileProvider with
            // authority <package>.fileprovider must share the download folder.
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                LogUtils.showException(e);
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Launches the installed app; does nothing when it has no launcher screen.
     */
    public void openApk(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.showException(e);
        }
    }

    private AppInfo toAppInfo(PackageInfo info) {
        PackageManager pm = context.getPackageManager();
        String label = info.applicationInfo == null ? info.packageName
                : String.valueOf(info.applicationInfo.loadLabel(pm));
        return new AppInfo(label, info.packageName, info.versionName, info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
