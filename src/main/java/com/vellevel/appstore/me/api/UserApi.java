/*
 * Declares the user-profile HTTP endpoints as a Retrofit interface. Each method maps to a relative
 * path and returns an RxJava Observable of BaseHttpResult wrapping the typed payload. GET methods
 * send their arguments as query parameters, and FormUrlEncoded POST methods send them as form
 * fields. The interface holds no state and needs no call order; the relative paths resolve against
 * the base URL the Retrofit instance was built with.
 */
package com.vellevel.appstore.me.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.bean.FollowUserGame;
import com.vellevel.appstore.me.bean.UserInfoGameListBean;
import com.vellevel.appstore.share.bean.ShareMedalDetail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit accepts Field parameters only on methods marked FormUrlEncoded, so a form field added
 * to a GET method would make Retrofit reject that method when it is first used.
 */
public interface UserApi {


    /**
     * 获取已经玩的游戏
     */
    @GET("api/user/played")
    Observable<BaseHttpResult<List<GameEntity>>> getPlayedGames(
            @Query("toUserId") String userId,
            @Query("gamePlatformId") String type,
            @Query("page") int page);

    /**
     * 用户关注
     */
    @FormUrlEncoded
    @POST("api/user/follow")
    Observable<BaseHttpResult<UserInfoBean>> followUser(
            @Field("fromUserId") String formUserId,
            @Field("toUserId") String toUserId,
            @Field("operate") String followStatus
    );


    /**
     * Takes no parameters and types the payload as Object, so any data in the response body is
     * left untyped.
     */
    @GET("api/user/checkUserStatus")
    Observable<BaseHttpResult<Object>> checkUserStatus();

    /**
     * 注销用户
     */
    @POST("api/user/logout")
    Observable<BaseHttpResult<Object>> logout();


    /**
     * 获取用户已经玩过的游戏类型
     */
    @GET("api/user/playedGameType")
    Observable<BaseHttpResult<List<GamePlatform>>> getPlayedGameTypes();

    /**
     * 保存自动加入关注开关设置
     */
    @FormUrlEncoded
    @POST("api/user/autoFollowSwitch")
    Observable<BaseHttpResult<Object>> setAutoFollowSwitch(@Field("operate") int operate);

    /**
     * 用户基本信息
     */
    @FormUrlEncoded
    @POST("api/user/info")
    Observable<BaseHttpResult<UserInfoBean>> getUserInfo(
            @Field("toUserId") String userId,
            @Field("formUserId") String formUserId
    );

    /**
     * The page is a String here, unlike the int page of getPlayedGames and getAppraiseList, so
     * callers convert it (page 2 becomes "2"); the fromUserId argument is sent under the toUserId
     * key.
     */
    @GET("api/user/followList")
    Observable<BaseHttpResult<List<UserInfoBean>>> getFollowList(
            @Query("toUserId") String fromUserId,
            @Query("page") String page
    );

    /**
     * Same parameters as getFollowList on a different path, so the same user id and page string
     * can be passed to either.
     */
    @GET("api/user/fansList")
    Observable<BaseHttpResult<List<UserInfoBean>>> getFansList(
            @Query("toUserId") String fromUserId,
            @Query("page") String page
    );

    /**
     * 获取评价列表
     */
    @FormUrlEncoded
    @POST("api/user/appraise")
    Observable<BaseHttpResult<List<Appraise>>> getAppraiseList(
            @Field("toUserId") String userId,
            @Field("page") int page
    );

    /**
     * 获取勋章列表
     */
    @FormUrlEncoded
    @POST("api/V5/getMedalList")
    Observable<BaseHttpResult<ArrayList<ShareMedalDetail>>> getMedalList(@Field("toUserId") String toUserId);


    /**
     * 修改用户基本信息
     */
    @FormUrlEncoded
    @POST("api/user/editInfo")
    Observable<BaseHttpResult<UserInfoBean>> editUserInfo(
            @Field("userId") String userId,
            @Field("token") String token,
            @Field("userNickName") String nickname,
            @Field("userAvatar") String userAvatar,
            @Field("birthday") String birthday,
            @Field("sex") String sex,
            @Field("location") String location,
            @Field("sign") String sign
    );

    /**
     * Sits under api/gameSubject rather than api/user and returns one UserInfoGameListBean instead
     * of a List.
     */
    @GET("api/gameSubject/mySubjectList")
    Observable<BaseHttpResult<UserInfoGameListBean>> getSubjectList(@Query("toUserId") String fromUserId
    );

    /**
     * Sends no user id and no page, so the result is a single FollowUserGame with no paging.
     */
    @GET("api/user/followPlayed")
    Observable<BaseHttpResult<FollowUserGame>> getFollowPlayedGames();
}
