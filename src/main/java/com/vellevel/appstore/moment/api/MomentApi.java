/*
 * Declares the app's moment, community and game-detail HTTP endpoints as a Retrofit interface,
 * whose implementation Retrofit generates at runtime. Each method returns an RxJava Observable of
 * BaseHttpResult wrapping the parsed payload, and with Retrofit's RxJava adapter the request is
 * sent only when that Observable is subscribed. GET methods put their arguments into the URL query
 * string, while methods marked FormUrlEncoded send them as a form body under the given field
 * names. List calls take a page number, typed as String in some methods and int in others.
 */
package com.vellevel.appstore.moment.api;

import com.google.gson.internal.LinkedTreeMap;
import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.moment.beans.MomentDetailBean;
import com.vellevel.appstore.moment.beans.MomentInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.entity.GiftBagBean;
import com.vellevel.appstore.moment.entity.RecommendHead;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MomentApi {
    /**
     * Retrofit rejects a FormUrlEncoded method with no Field parameter, so every POST here needs
     * at least one. The Java names differ from the wire names: luckyGameId is sent as luckyBagId
     * and from is sent as giftSource. The payload is a string-keyed map rather than a dedicated
     * bean.
     */
    @FormUrlEncoded
    @POST("api/game/luckyBagReceive")
    Observable<BaseHttpResult<LinkedTreeMap<String,String>>> receiveLuckyBag(@Field("luckyBagId") int luckyGameId,@Field("giftSource") String from);

    /**
     * Retrofit leaves out a Query whose value is null, so passing a null page sends no page
     * parameter at all.
     */
    @GET("api/V5/followList")
    Observable<BaseHttpResult<ArrayList<MomentBean>>> getFollowList(@Query("page") String page);
    //可能玩的游戏
    @GET("api/game/maybeLike")
    Observable<BaseHttpResult<List<GameEntity>>> getMaybeLikeGames(@Query("gameId") String gameId,@Query("page") int page);
    //游戏点评列表
    @GET("api/V5/gameCommentList")
    Observable<BaseHttpResult<List<Appraise>>> getGameComments(@Query("gameId") String gameId, @Query("order") int order, @Query("page") int page);

    /**
     * All four values go out as query parameters named gameId, page, type and order, and the int
     * arguments are written as their decimal text.
     */
    @GET("api/V5/gameDynamicList")
    Observable<BaseHttpResult<ArrayList<MomentBean>>> getGameDynamics(@Query("gameId") String gameId, @Query("page") int page, @Query("type") int type, @Query("order") int order);

    /**
     * Unlike the other list calls this one is a POST, so gameId and page travel in the form body
     * instead of the URL.
     */
    @FormUrlEncoded
    @POST("api/game/luckyBagList")
    Observable<BaseHttpResult<List<GiftBagBean>>> getLuckyBagList(@Field("gameId") int gameId, @Field("page") int page);

    //社区推荐动态
    @GET("api/V5/recommendDynamicList")
    Observable<BaseHttpResult<MomentInfoBean>> getRecommendDynamics(@Query("time") String time, @Query("page") String page);

    @GET("api/dynamic/commentList")
    Observable<BaseHttpResult<MomentCommentBean>> getMomentComments(@Query("dynamicId") String id, @Query("sort") String sort, @Query("page") int page, @Query("timestamp") String timestamp);

    //发表动态
    @FormUrlEncoded
    @POST("api/dynamic/add")
    Observable<BaseHttpResult<String>> addMoment(@Field("uid") String uid, @Field("community_id") String communityId, @Field("title") String title, @Field("content") String contents);

    //赞/踩
    @FormUrlEncoded
    @POST("api/V5/agree")
    Observable<BaseHttpResult<MomentUpDownBean>> agreeSupport(@Field("sourceId") String sourceId, @Field("linkId") String linkId, @Field("from") String fromValue, @Field("type") String type, @Field("mode") String mode, @Field("supportObject") String supportObject, @Field("supportPoint") String supportPoint);

    //社区信息
    @GET("api/community/detail")
    Observable<BaseHttpResult<GameEntity>> getCommunityDetail(@Query("gameId") String gameId);

    @GET("api/dynamic/personalList")
    Observable<BaseHttpResult<ArrayList<MomentBean>>> getPersonalMoments(@Query("toUserId") String toUserId, @Query("page") String page);

    //举报
    @FormUrlEncoded
    @POST("api/system/report")
    Observable<BaseHttpResult<Object>> reportContent(@Field("type") String type, @Field("reason") String reason, @Field("sourceId") String sourceId, @Field("gameId") String gameId);

    //游戏详情
    @GET("api/game/detailAndAuth")
    Observable<BaseHttpResult<GameDetail>> getGameDetailAndAuth(@Query("gameId") String gameId);

    @GET("api/V5/dynamicRecommendPosition")
    Observable<BaseHttpResult<List<RecommendHead>>> getRecommendHeads();
    //游戏详情
    @GET("api/V5/gameDetail")
    Observable<BaseHttpResult<GameDetailsData>> getGameDetail(@Query("gameId") String gameId, @Query("detailssource") String detailssource);

    @FormUrlEncoded
    @POST("api/dynamic/remove")
    Observable<BaseHttpResult<Object>> removeMoment(@Field("id") String id);

    @GET("api/dynamic/detail")
    Observable<BaseHttpResult<MomentDetailBean>> getMomentDetail(@Query("ids") String ids, @Query("viewReferrer") String viewReferrer);
}
