// Stand-in for qiniu-android-sdk (the served 7.5.2 needs okhttp 4): only the members this app calls.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
