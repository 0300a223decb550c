/*
 * Supplies locale-related values through a lazily created singleton. These are a country code
 * mapped from the SIM country via a resource array, a random UUID kept in shared preferences, the
 * raw time-zone offset in seconds, and phone-number masking. The country code and the offset are
 * cached in fields after they are first computed.
 */
package com.vellevel.appstore.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;

import java.util.TimeZone;
import java.util.UUID;

/**
 * @Desc 本地化信息
 */
public class LocaleInfo {

    private String timezoneOffset;
    String countryCode; //国家代码

    private LocaleInfo() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization yields a single instance.
     */
    private static class SingletonHolder {
        private static final LocaleInfo INSTANCE = new LocaleInfo();
    }

    public static LocaleInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取国家代码
     */
    public String getCountryCode() {
        // If no array entry matches, countryCode stays null and the lookup runs again on the next
        // call.
        if (countryCode == null) {

            TelephonyManager tm = (TelephonyManager) AppStoreApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String CountryID = tm.getSimCountryIso().toUpperCase();

            if (TextUtils.isEmpty(CountryID)) {
                CountryID = "CN";
            }
            Log.d("ss", "CountryID--->>>" + CountryID);
            String[] rl = AppStoreApplication.appContext.getResources().getStringArray(R.array.countryCodes);
            for (String aRl : rl) {
                // Each entry must have the form "code,ISO" with a comma; g[0] is returned when the
                // trimmed g[1] equals the SIM ISO.
                String g[] = aRl.split(",");
                if (g[1].trim().equals(CountryID.trim())) {
                    countryCode = g[0];
                    break;
                }
            }
            return countryCode;
        } else {
            return countryCode;
        }

    }


    public String getUuid(Context context) {
        //获取公共变量中的uuid
        String uuidStr = PreferenceHelper.getString(context, "random_uuid_identity", "");

        if (StringUtils.isEmpty(uuidStr)) {
            // This UUID keeps its dashes and stays stable until the preference is cleared.
            uuidStr = UUID.randomUUID().toString();

            //保存公共变量中的uuid
            PreferenceHelper.saveString(context, "random_uuid_identity", uuidStr);
        }

        return uuidStr;
    }

    public String getTimezoneOffset() {
        if(StringUtils.isEmpty(timezoneOffset))
            timezoneOffset = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);

        return timezoneOffset;
    }

    /**
     * 隐藏电话号码中间4位
     */
    public String maskPhone(String phone) {
        // The first 3 and last 4 of 11 consecutive digits are kept, so "13812345678" becomes
        // "138****5678". Input with no such run is returned unchanged, and a null phone throws.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }


}
