/*
 * Starts a detail fetch from SettingsDetailRepository for a non-empty URL, bound to the activity
 * as a LifecycleProvider, and hands it one shared observer whose success and error handlers do
 * nothing.
 */
package com.vellevel.appstore.utils;

import android.app.Activity;

import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.settings.remote.SettingsDetailRepository;

public class ApiRequestHelper {
    static SimpleObserver defaultCallback = new SimpleObserver<>(null, onSuccess->{}, onError->{});

    public static void sendRequest(Activity activity,String url) {
        if (!StringUtils.isEmpty(url)) {
            // The activity must implement RxLifecycle's LifecycleProvider, or this cast throws
            // ClassCastException.
            SettingsDetailRepository.getInstance().fetchDetail(((com.trello.rxlifecycle2.LifecycleProvider) activity),
                    url,
                    defaultCallback);
        }
    }
}
