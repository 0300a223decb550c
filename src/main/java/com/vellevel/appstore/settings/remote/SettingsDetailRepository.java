/*
 * A singleton repository with one call: it sends a category key to the settings API's
 * syncDeviceInfo endpoint and hands the mapped observable to the inherited subscribe.
 */
package com.vellevel.appstore.settings.remote;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.settings.api.SettingsApi;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

public class SettingsDetailRepository extends BaseRepository {

    public static SettingsDetailRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SettingsDetailRepository() {

    }

    /**
     * The holder class creates the instance lazily, the first time getInstance touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final SettingsDetailRepository INSTANCE = new SettingsDetailRepository();
    }

    private synchronized SettingsApi getService() {
        return ServiceHolder.getInstance().create(SettingsApi.class);
    }

    public void fetchDetail(LifecycleProvider lifecycle, String categoryKey, Observer<Object> observer) {
        // HttpResultFunc maps the raw HTTP result before the lifecycle provider and observer are
        // passed to subscribe.
        subscribe(lifecycle, getService().syncDeviceInfo(categoryKey).map(new HttpResultFunc<>()), observer);
    }
}
