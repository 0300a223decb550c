package com.vellevel.appstore.im.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Helpers of the IM SDK: packet length header, gzip, auth hash, device and process checks.
 */
public class IMUtil {

    /**
     * token_type sent with registerDevice: which push channel issued the device token.
     */
    private static final int DEVICE_CODE_TYPE_DEFAULT = 1;
    private static final int DEVICE_CODE_TYPE_XIAOMI = 2;
    private static final int DEVICE_CODE_TYPE_HUAWEI = 3;
    private static final int DEVICE_CODE_TYPE_MEIZU = 4;
    private static final int DEVICE_CODE_TYPE_FCM = 5;

    /**
     * Four bytes, big-endian.
     */
    public static byte[] buildPacketLength(int length) {
        return new byte[]{
                (byte) (length >>> 24),
                (byte) (length >>> 16),
                (byte) (length >>> 8),
                (byte) length};
    }

    /**
     * Reads the big-endian length written by buildPacketLength; -1 when fewer than four bytes.
     */
    public static int parsePacketLength(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return -1;
        }
        return ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | (bytes[3] & 0xFF);
    }

    /**
     * Null when the data is not valid gzip.
     */
    public static byte[] unGZip(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cookie sent with Hash auth: lower-case hex MD5 of userId + cookie + timestamp.
     */
    public static String authHash(String userId, String cookie, String timestamp) {
        return md5(userId + cookie + timestamp);
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || className == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when this process is the app's main process (named after the package). When the
     * process name can't be found, it counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /**
     * The manifest meta-data value as text, or null when absent.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Follows the push bridge chosen in IMPushManager2.initialize.
     */
    public static int getDeviceCodeType(Context context) {
        if (!isEmpty(IMConfigToolkit.getString(context, IMConfigKey.MiPushBridge))) {
            return DEVICE_CODE_TYPE_XIAOMI;
        } else if (!isEmpty(IMConfigToolkit.getString(context, IMConfigKey.HWPushBridge))) {
            return DEVICE_CODE_TYPE_HUAWEI;
        } else if (!isEmpty(IMConfigToolkit.getString(context, IMConfigKey.MZPushBridge))) {
            return DEVICE_CODE_TYPE_MEIZU;
        } else if (!isEmpty(IMConfigToolkit.getString(context, IMConfigKey.FcmPushBridge))) {
            return DEVICE_CODE_TYPE_FCM;
        }
        return DEVICE_CODE_TYPE_DEFAULT;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
