/*
 * Retrofit endpoint that returns the Qiniu upload key and token, wrapped in BaseHttpResult, for
 * the requested type.
 */
package com.vellevel.appstore.videoupload.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.videoupload.bean.VideoUploadKey;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoTokenApi {
    @GET("api/system/qiniuToken")
    Observable<BaseHttpResult<VideoUploadKey>> getQiniuToken(@Query("type") String type);
}
