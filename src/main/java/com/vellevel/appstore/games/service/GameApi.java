/*
 * Declares the Retrofit endpoints for game features: tagging and untagging a game, frequent and
 * hot tags, creating, updating and listing game subjects, following, medal details, a game's
 * comments and a game-time data switch. Each method returns an RxJava Observable of BaseHttpResult
 * wrapping the payload, so callers subscribe and then unwrap the result. @FormUrlEncoded POST
 * methods send their @Field values as a form body, while GET methods send @Query values in the
 * URL.
 */
package com.vellevel.appstore.games.service;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.games.entity.GameCommentListBean;
import com.vellevel.appstore.games.entity.InsertTagPageEntity;
import com.vellevel.appstore.games.entity.Tag;
import com.vellevel.appstore.share.bean.ShareMedalDetail;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GameApi {

    //取消打标签
    @FormUrlEncoded
    @POST("api/game/tagCancel")
    Observable<BaseHttpResult<Object>> cancelTag(@Field("gameId") String gameId, @Field("tagId") String tagId);

    // 打标签
    @FormUrlEncoded
    @POST("api/game/tagged")
    Observable<BaseHttpResult<Object>> addTag(
            @Field("gameId") String gameId,
            @Field("tagName") String tagName,
            @Field("tagId") String tagId);

    /**
     * gameList travels as one query string, so the caller must encode the list of games as text
     * before calling. Because this is a GET, all four values go in the URL.
     */
    @GET("api/gameSubject/update")
    Observable<BaseHttpResult<GameListBean>> updateGameSubject(
            @Query("gameSubjectId") String gameSubjectId,
            @Query("gameSubjectName") String gameSubjectName,
            @Query("gameList") String gameList,
            @Query("cover") String cover);

    /**
     * 用户创建的游戏大厅列表
     * @param page   页号
     */
    @GET("api/gameSubject/myCreateList")
    Observable<BaseHttpResult<List<GameListBean>>> getMyCreatedSubjects(@Query("page") int page);

    //关注
    @GET("api/community/addFollow")
    Observable<BaseHttpResult<Object>> addFollow(@Query("gameId") String gameId, @Query("type") int type);


    /**
     * Posts only the game id; the server returns the InsertTagPageEntity payload for that game.
     */
    @FormUrlEncoded
    @POST("api/game/frequentTag")
    Observable<BaseHttpResult<InsertTagPageEntity>> getFrequentTags(@Field("gameId") String gameId);


    //游戏标签
    @FormUrlEncoded
    @POST("api/game/hotTag")
    Observable<BaseHttpResult<List<Tag>>> getHotTags(@Field("gameId") String gameId);

    /**
     * 创建游戏大厅
     */
    @GET("api/gameSubject/add")
    Observable<BaseHttpResult<GameListBean>> createGameSubject(
            @Query("gameSubjectName") String gameSubjectName,
            @Query("gameList") String gameList,
            @Query("cover") String cover,
            @Query("gamePlatformId") String gamePlatformId);


    /**
     * 用户收藏的游戏大厅列表
     * @param toUserId   用户ID
     * @param page   页号
     */
    @GET("api/gameSubject/collectList")
    Observable<BaseHttpResult<List<GameListBean>>> getCollectedSubjects(@Query("toUserId") String toUserId, @Query("page") int page);


    /**
     * The Java parameter is named who, but it goes to the server as the medalId form field.
     */
    @FormUrlEncoded
    @POST("api/V5/getMedalDetail")
    Observable<BaseHttpResult<ShareMedalDetail>> getMedalDetail(
            @Field("medalId") String who);

    /**
     * Returns the same response type as getMedalDetail, but looks the medal up by an integer
     * medalType sent as a form field instead of by a medal id.
     */
    @FormUrlEncoded
    @POST("api/V5/getMedalDetailInfo")
    Observable<BaseHttpResult<ShareMedalDetail>> getMedalDetailInfo(
            @Field("medalType") int medalType);

    /**
     * 游戏页的评论
     * @param gameId  游戏Id
     */
    @GET("api/V5/gameDetailComment")
    Observable<BaseHttpResult<GameCommentListBean>> getGameDetailComments(@Query("gameId") String gameId);

    /**
     * 开关游戏时长数据
     */
    @FormUrlEncoded
    @POST("api/system/gameTimeDataSwitch")
    Observable<BaseHttpResult<Object>> setGameTimeDataSwitch(@Field("switch") String s);


}
