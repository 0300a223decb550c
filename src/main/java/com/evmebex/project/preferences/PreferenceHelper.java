package com.evmebex.project.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * App-wide key/value settings in one private preferences file. Every get* reads the same store
 * that the save* methods write; save* commit at once, the Async form applies in the background.
 */
public class PreferenceHelper {

    /**
     * The file name; MomentPreferenceUtil.clearPicMap removes keys from this same file.
     */
    private static final String PREFERENCES_NAME = "cat";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return getPreferences(context).getStringSet(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * A null value removes the key.
     */
    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static void saveStringSet(Context context, String key, Set<String> value) {
        getPreferences(context).edit().putStringSet(key, value).commit();
    }

    /**
     * Like saveStringSet, but written in the background. A null value removes the key.
     */
    public static void saveStringSetAsync(Context context, String key, Set<String> value) {
        getPreferences(context).edit().putStringSet(key, value).apply();
    }
}
