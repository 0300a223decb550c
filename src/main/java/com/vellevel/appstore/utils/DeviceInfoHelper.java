package com.vellevel.appstore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.vellevel.appstore.common.AppStoreApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app tells the server about the device: the Client-Info header and the device-info
 * upload of StartupHelper, grouped as the permissions that allow each part.
 */
public class DeviceInfoHelper {

    private static Context context() {
        return AppStoreApplication.appContext;
    }

    /** "andapp/<version> (<model>; Android <release>)". */
    public static String getUserAgent() {
        return "andapp/" + AppVersionInfo.getVersion() + " (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getUuid() {
        return LocaleInfo.getInstance().getUuid(context());
    }

    public static String getDeviceId() {
        return DeviceIdProvider.getDeviceId(context());
    }

    public static Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        info.put("appVersion", AppVersionInfo.getVersion());
        info.put("androidId", DeviceIds.getAndroidId(context()));
        return info;
    }

    public static Map<String, String> getSimInfo() {
        Map<String, String> info = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        info.put("imsi", DeviceIds.getSubscriberId(context()));
        info.put("simOperator", tm.getSimOperator());
        info.put("simCountry", tm.getSimCountryIso());
        info.put("networkOperator", tm.getNetworkOperatorName());
        return info;
    }

    @SuppressLint("MissingPermission")
    public static Map<String, String> getCellInfo() {
        Map<String, String> info = new HashMap<>();
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) tm.getCellLocation();
                info.put("cid", String.valueOf(cell.getCid()));
                info.put("lac", String.valueOf(cell.getLac()));
            }
        } catch (Exception e) {
            // withheld: nothing is added
        }
        return info;
    }

    @SuppressLint("MissingPermission")
    public static Map<String, String> getLocationInfo() {
        Map<String, String> info = new HashMap<>();
        try {
            LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                info.put("latitude", String.valueOf(location.getLatitude()));
                info.put("longitude", String.valueOf(location.getLongitude()));
            }
        } catch (Exception e) {
            // withheld: nothing is added
        }
        return info;
    }

    public static Map<String, String> getWifiInfo() {
        Map<String, String> info = new HashMap<>();
        WifiInfo wifi = ((WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifi != null) {
            info.put("ssid", wifi.getSSID());
            info.put("bssid", wifi.getBSSID());
            info.put("mac", DeviceIds.getMacAddress(context()));
        }
        return info;
    }
}
