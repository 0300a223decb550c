/*
 * Typed read, write, delete and contains helpers over one SharedPreferences file, whose name each
 * subclass supplies through getTag. Every call resolves the file again from the application
 * context in MODE_PRIVATE, so any Context gives the same file and no instance state is held.
 * Writes use commit, which saves synchronously on the calling thread, and its boolean result is
 * discarded, so a failed save is not reported. Reads return the given default when the key is
 * absent.
 */
package com.evmebex.android.lib.sharedperfence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public abstract class BaseSharedPerferenceOperation {

    /**
     * write Boolean
     */
    public void write(Context context, String key, Boolean value) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // putBoolean takes a primitive, so a null Boolean is unboxed here and throws
        // NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * write String
     */
    public void write(Context context, String key, String value) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * write Integer
     */
    public void write(Context context, String key, int value) {
        // Java picks this overload for int arguments and the long one for long arguments, so
        // write(context, key, 5) and write(context, key, 5L) store different types under the key.
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * write value Float
     */
    public void write(Context context, String key, float value) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * write value long
     */
    public void write(Context context, String key, long value) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * write value Set<String>
     */
    public void write(Context context, String key, Set<String> value) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * read integer
     */
    public int readInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        // If the key was stored with another type, getInt throws ClassCastException instead of
        // returning defValue. For example, after write(context, key, 5L) a readInt on that key
        // throws rather than returning 5.
        return settings.getInt(key, defValue);
    }

    /**
     * read long
     */
    public long readLong(Context context, String key, long defValue) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    /**
     * read Float
     */
    public float readFloat(Context context, String key, float defValue) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        return settings.getFloat(key, defValue);
    }

    /**
     * read String
     */
    public String readString(Context context, String key, String defValue) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    /**
     * read Boolean
     */
    public boolean readBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        // defValue is unboxed before getBoolean is called, so passing null throws
        // NullPointerException even when the key exists.
        return settings.getBoolean(key, defValue);

    }

    /**
     * read Set<String>
     */
    public Set<String> readStringSet(Context context, String key, Set<String> defValue) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        // Under the SharedPreferences contract the returned set should not be modified; copy it
        // before changing it.
        return settings.getStringSet(key, defValue);

    }

    /**
     * delete
     */
    public void delete(Context context, String key) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removing an absent key is a no-op, and contains reports false for the key afterwards.
        editor.remove(key);
        editor.commit();
    }

    public boolean contains(Context context, String key) {
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(getTag(), Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    /**
     * Names the preferences file. Subclasses returning the same tag share one file and all its
     * keys.
     */
    protected abstract String getTag();
}
