/*
 * Result callback: onSuccess carries the value; onError carries a code and message.
 */
package com.vellevel.appstore.im.sdk.listener;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Integer code, String message);
}
