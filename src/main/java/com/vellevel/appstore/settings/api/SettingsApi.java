/*
 * Retrofit declarations for settings calls, each returning an RxJava Observable of the server
 * payload wrapped in BaseHttpResult. GET calls fetch version info for a given version code plus
 * user-level and app-level AppConfigBean; form-encoded POST calls upload device data and set the
 * preferred download line.
 */
package com.vellevel.appstore.settings.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.core.bean.UpdateResponse;
import com.vellevel.appstore.settings.bean.AppConfigBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SettingsApi {
    /**
     * 检查版本更新
     */
    @GET("api/system/getAppVersion")
    Observable<BaseHttpResult<UpdateResponse>> getAppVersion(@Query("versionCode") String versionCode);

    @GET("api/user/getUserConfig")
    Observable<BaseHttpResult<AppConfigBean>> getUserConfig();

    @GET("api/system/getAppConfig")
    Observable<BaseHttpResult<AppConfigBean>> getAppConfig();

    /**
     * Sends the whole device description as one form field named allInfo; the response body is
     * typed as Object and carries no parsed data.
     */
    @FormUrlEncoded
    @POST("api/system/syncDeviceInfo")
    Observable<BaseHttpResult<Object>> syncDeviceInfo(@Field("allInfo") String str);

    /**
     * 优先设置线路
     */
    @FormUrlEncoded
    @POST("api/user/priorityDownloadLine")
    Observable<BaseHttpResult<Object>> priorityDownloadLine(@Field("value") String value);
}
