/*
 * A singleton repository that wraps the settings API calls: version check, app config, user config
 * and the priority download line post. Each method builds a Retrofit-style observable and maps it
 * through HttpResultFunc. It then passes the observable, the lifecycle provider and the caller's
 * observer to the inherited subscribe. Results come back only through the observer.
 */
package com.vellevel.appstore.settings.remote;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.core.bean.UpdateResponse;
import com.vellevel.appstore.settings.api.SettingsApi;
import com.vellevel.appstore.settings.bean.AppConfigBean;
import com.vellevel.appstore.utils.AppVersionInfo;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class SettingsRepository extends BaseRepository {

    /**
     * The instance is created lazily on the first call. The method itself is synchronized, so
     * callers are serialized before they reach the inner check.
     */
    public static synchronized SettingsRepository getInstance() {
        if (instance == null) {
            synchronized (SettingsRepository.class) {
                if (instance == null) {
                    instance = new SettingsRepository();
                }
            }
        }
        return instance;
    }

    /**
     * ServiceHolder is asked for a SettingsApi on every call; this class does not keep the service
     * in a field.
     */
    private SettingsApi getService() {
        return ServiceHolder.getInstance().create(SettingsApi.class);
    }

    public void checkUpdate(LifecycleProvider lifecycle, Observer<UpdateResponse> observer) {
        // The current version code is sent as a decimal string, for example 42 becomes "42".
        Observable<UpdateResponse> observable = getService().getAppVersion(String.valueOf(AppVersionInfo.getVersionCode()))
                .map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    public void getAppConfig(LifecycleProvider lifecycle, Observer<AppConfigBean> observer) {
        Observable<AppConfigBean> observable = getService().getAppConfig().map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    public void getAppConfigSummary(LifecycleProvider lifecycle, Observer<AppConfigBean> observer) {
        // This call reads the getUserConfig endpoint, yet it delivers the same AppConfigBean type
        // as getAppConfig.
        Observable<AppConfigBean> observable = getService().getUserConfig().map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }
    public void postSetting(LifecycleProvider lifecycle, String api_data, Observer<Object> observer) {
        // api_data is passed unchanged to the priorityDownloadLine endpoint, and the result is
        // delivered as a plain Object.
        Observable<Object> observable = getService().priorityDownloadLine(api_data).map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    /**
     * The field is public and static, so code outside this class can read or replace the
     * singleton.
     */
    public static SettingsRepository instance;


}
