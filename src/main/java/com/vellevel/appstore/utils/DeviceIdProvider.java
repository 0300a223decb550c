/*
 * Produces a device identifier that stays the same across calls. The first call concatenates
 * whatever identifiers DeviceIds returns, hashes them with SHA-1 into 40 uppercase hex chars, and
 * caches the result in the private "device_id_cache" preferences. Later calls return the cached
 * value and never re-read the identifiers, so the id stays fixed while the cache entry remains.
 * When every identifier is empty, a random UUID stored in the same preferences file is hashed
 * instead.
 */
package com.vellevel.appstore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceIdProvider {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 获取DeviceId
     */
    public static String getDeviceId(Context context) {
        String deviceId = getSavedDeviceId(context);
        // Only an absent or empty cached value triggers a rebuild, since getSavedDeviceId maps ""
        // to null.
        if (TextUtils.isEmpty(deviceId)) {
            StringBuilder _data = new StringBuilder();
            //imei
            String imei = DeviceIds.getImeiSafe(context);
            if (!TextUtils.isEmpty(imei)) {
                _data.append(imei);
            }

            //imsi
            String imsi = DeviceIds.getSubscriberId(context);
            if (!TextUtils.isEmpty(imsi)) {
                _data.append(imsi);
            }

            //序列号
            String serialNumber = DeviceIds.getSerialNumber();
            if (!TextUtils.isEmpty(serialNumber)) {
                _data.append(serialNumber);
            }

            String androidId = DeviceIds.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                _data.append(androidId);
            }

            //macAddress
            String macAddress = DeviceIds.getMacAddress(context);
            if (!TextUtils.isEmpty(macAddress)) {
                _data.append(macAddress);
            }

            String key = _data.toString();
            if (TextUtils.isEmpty(key)) {
                // The fallback UUID is persisted under its own key, so the same hash is produced
                // again if only the device id entry is removed.
                key = getLocalUuid(context);
            }

            // If SHA-1 is unavailable, sha1 returns an empty array and the hex is "". Because ""
            // reads back as no cache, the id is rebuilt on the next call.
            deviceId = digestString(key);
            //存起来
            saveDeviceId(context, deviceId);
        }

        return deviceId;
    }

    /**
     * 获得缓存的device id
     */
    private static String getSavedDeviceId(Context context) {
        String deviceId = getPref(context, "device_id_local_device_id", "");
        return TextUtils.isEmpty(deviceId) ? null : deviceId;
    }

    /**
     * 保存device id
     */
    private static void saveDeviceId(Context context, String deviceId) {
        putPref(context, "device_id_local_device_id", deviceId);
    }

    /**
     * 获得本地生成的uuid
     */
    private static String getLocalUuid(Context context) {
        String localUuid = getPref(context, "device_id_local_uuid", "");
        if (TextUtils.isEmpty(localUuid)) {
            localUuid = UUID.randomUUID().toString().replace("-", "");
            putPref(context, "device_id_local_uuid", localUuid);
        }
        return localUuid;
    }

    /**
     * 读取SharedPreferences中的值
     */
    private static String getPref(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("device_id_cache", Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }

    /**
     * 保存SharedPreferences
     */
    private static void putPref(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("device_id_cache", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the caller continues; its
        // boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 字符串SHA-1摘要
     */
    private static String digestString(String key) {
        // The key is converted to bytes with the platform default charset.
        return digestBytes(key.getBytes());
    }

    /**
     * 字节数组SHA-1摘要
     */
    public static String digestBytes(byte[] input) {
        return toHexString(sha1(input));
    }

    private static String toHexString(byte[] b) {
        int len = b.length;
        // The output holds two chars per byte (len << 1 is len * 2). The masks take the high
        // nibble, then the low nibble, after sign extension.
        char[] out = new char[len << 1];
        int index = 0;
        for (int i = 0; i < len; i++) {
            out[index++] = HEX_DIGITS[(b[i] >>> 4) & 0x0F];
            out[index++] = HEX_DIGITS[b[i] & 0x0F];
        }
        return new String(out);
    }

    private static byte[] sha1(byte[] input) {

        byte[] sha1 = null;
        try {
            MessageDigest start = MessageDigest.getInstance("SHA-1");
            start.update(input);
            sha1 = start.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sha1 = new byte[0];
        }
        return sha1;
    }

}
