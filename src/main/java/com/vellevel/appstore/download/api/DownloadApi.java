/*
 * Declares the Retrofit HTTP endpoints for the download area, covering download, update,
 * reservation and often-played lists, the user's played games, play-time reporting, reservation
 * phone numbers, download logging and download-success rewards. Every call returns an RxJava
 * Observable of BaseHttpResult wrapping the payload type. With an RxJava call adapter, nothing is
 * sent until that Observable is subscribed. GET endpoints take their page as a URL query
 * parameter, while POST endpoints send form-encoded fields.
 */
package com.vellevel.appstore.download.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.download.bean.MineGame;
import com.vellevel.appstore.download.bean.ShareMedalData;
import com.vellevel.appstore.games.entity.GameEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Page is typed int for the GET list calls but String for getAssistToolsList. The FieldMap methods
 * post every map entry as its own form field, and Retrofit rejects a map that holds a null key or
 * value.
 */
public interface DownloadApi {
    /**
     * 正在下载游戏列表
     */

    @GET("api/user/downloadList")
    Observable<BaseHttpResult<List<GameEntity>>> getDownloadList(@Query("page") int page);

    /**
     * 辅助工具列表
     */
    @FormUrlEncoded
    @POST("api/game/assistToolsList")
    Observable<BaseHttpResult<List<GameEntity>>> getAssistToolsList(@Field("page") String page);

    /**
     * 更新数据
     */
    @FormUrlEncoded
    @POST("api/user/updateList")
    Observable<BaseHttpResult<List<GameEntity>>> getUpdateList(@FieldMap Map<String, String> params);

    /**
     * 我玩过的游戏
     */
    @GET("api/user/myGame")
    Observable<BaseHttpResult<MineGame>> getMyGame();

    /**
     * 监听app功能信息上传及返回
     */
    @FormUrlEncoded
    @POST("api/user/openAppUpdate")
    Observable<BaseHttpResult<Boolean>> openAppUpdate(@Field("gameId") String gameId, @Field("gameLength") long gameLength);

    /**
     * 预约成功后添加手机号
     */
    @FormUrlEncoded
    @POST("api/user/orderAdd")
    Observable<BaseHttpResult<Object>> addOrder(@Field("gameId") String gameId, @Field("mobile") String mobile);

    /**
     * 下载记录
     */
    @FormUrlEncoded
    @POST("api/system/downloadLog")
    Observable<BaseHttpResult<Boolean>> logDownload(@Field("gameId") String gameId, @Field("appLog") String appLog, @Field("gameInfo") String gameInfo, @Field("type") String type, @Field("location") String location);

    /**
     * 上传常用序列
     */
    @FormUrlEncoded
    @POST("api/V5/oftenPlayedList")
    Observable<BaseHttpResult<List<GameEntity>>> getOftenPlayedList(@FieldMap Map<String, String> params);

    /**
     * 预约列表
     */
    @GET("api/user/orderList")
    Observable<BaseHttpResult<List<GameEntity>>> getOrderList(@Query("page") int page);


    /**
     * 下载成功接口获取勋章
     */
    @FormUrlEncoded
    @POST("api/V5/downloadUpdate")
    Observable<BaseHttpResult<ShareMedalData>> downloadUpdate(@Field("gameId") String gameId, @Field("downloadSource") String downloadSource, @Field("adok") String adok);
}
