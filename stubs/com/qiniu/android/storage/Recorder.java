// Stand-in for qiniu-android-sdk (the served 7.5.2 needs okhttp 4): only the members this app calls.
package com.qiniu.android.storage;

/** Keeps upload progress records by key. */
public interface Recorder {
    void set(String key, byte[] data);

    byte[] get(String key);

    void del(String key);
}
