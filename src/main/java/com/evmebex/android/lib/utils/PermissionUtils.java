package com.evmebex.android.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * Opens the screen where the user grants permissions to packageName: the ROM's own permission
     * editor on MIUI and Flyme, the system's app details elsewhere or when that fails.
     */
    public static void applyPermission(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }
        Intent intent = null;
        if (Rom.isMiui()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", packageName);
        } else if (Rom.isFlyme()) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
        }
        if (intent != null) {
            try {
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                LogUtils.showException(e);
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        try {
            activity.startActivity(details);
        } catch (Exception e) {
            LogUtils.showException(e);
        }
    }

    /**
     * Which vendor system the device runs, read from the vendor's system properties.
     */
    public static class Rom {

        public static boolean isMiui() {
            return !StringUtils.isEmpty(getProp("ro.miui.ui.version.name"));
        }

        public static boolean isEmui() {
            return !StringUtils.isEmpty(getProp("ro.build.version.emui"));
        }

        public static boolean isFlyme() {
            return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
        }

        /**
         * A system property, or "" when it is unset or cannot be read.
         */
        private static String getProp(String name) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method get = cls.getMethod("get", String.class);
                Object value = get.invoke(null, name);
                return value == null ? "" : value.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
