/*
 * Static helpers with no shared state that can be called in any order. They show the soft keyboard
 * on a view, produce SHA-1 and MD5 hex digests of strings, check whether a process with a given
 * name is running, and return fixed version values.
 */
package com.vellevel.appstore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppVersionInfo {

    public static void showKeyboard(View v) {
        // Focus is requested first so the input method has a focused view to attach to when
        // showSoftInput runs.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 一般sha1加密
     */
    public static String sha1Hex(String s) {
        String result = null;
        // Null or empty input returns null without hashing, and any exception during hashing also
        // leaves the result null.
        if (null == s || s.length() == 0) return result;
        //计算编码
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
            mdTemp.update(s.getBytes("UTF-8"));

            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int l = 0;
            for (byte byte0 : md) {
                // Because >>> binds tighter than &, the byte is sign-extended, shifted and then
                // masked to its high nibble. For byte 0xAB (-85), the int 0xFFFFFFAB shifts to
                // 0x0FFFFFFA and masks to 0xA, giving 'a'; the next line gives 'b'. A 20-byte
                // digest yields 40 lowercase chars.
                buf[l++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                buf[l++] = HEX_DIGITS[byte0 & 0xf];
            }
            result = new String(buf);

        } catch (Exception e) {
            // 失败时返回null
        }
        return result;
    }

    /**
     * md5加密
     */
    public static String md5Hex(String string) {
        byte[] hash = null;
        try {
            // Only the two checked exceptions are caught, and both return null; a null argument
            // throws NullPointerException from getBytes.
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Each byte is padded to two digits because toHexString drops the leading zero: byte
            // 0x0A gives "a", so "0" is prepended to make "0a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        String result = hex.toString();

        if (result.length() < 16) {
            result = "1BF29B766F14C2DA";

        }

        return result;
    }


    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            // The process name must equal the package name exactly, and the method returns on the
            // first hit; the outcome is logged either way.
            if (processInfos.get(i).processName.equals(packageName)) {
                Log.i("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.i("NotificationLaunch",
                String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }

    /**
     * This and getVersionCode return fixed values rather than reading the installed package info.
     */
    public static String getVersion() {
        return "1.0.8";
    }

    public static int getVersionCode() {
        return 9;
    }
}
