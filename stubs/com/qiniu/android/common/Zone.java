// Stand-in for qiniu-android-sdk (the served 7.5.2 needs okhttp 4): only the members this app calls.
package com.qiniu.android.common;

/** Where uploads go. */
public abstract class Zone {
    /** The upload host url, e.g. "https://upload.qiniup.com". */
    public abstract String upHost();
}
