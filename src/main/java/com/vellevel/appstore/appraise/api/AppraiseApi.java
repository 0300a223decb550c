package com.vellevel.appstore.appraise.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.bean.Reply;
import com.vellevel.appstore.download.bean.ShareMedalData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service for game reviews and replies. Every call is a form-encoded POST whose payload
 * arrives wrapped in BaseHttpResult and is emitted through an RxJava Observable, so nothing is
 * sent until it is subscribed.
 */
public interface AppraiseApi {

    @FormUrlEncoded
    @POST("api/game/hotGameCommentList")
    Observable<BaseHttpResult<List<Appraise>>> fetchHotAppraises(@Field("page") int page);

    /**
     * 删除评价
     *
     * @param gameId
     * @param commentId
     * @return
     */
    @FormUrlEncoded
    @POST("api/game/deleteGameComment")
    Observable<BaseHttpResult<Object>> deleteAppraise(@Field("gameId") String gameId, @Field("commentId") String commentId);

    /**
     * 提交评论
     *
     * @param gameId
     * @param comment
     * @param base      基本评价
     * @param frame     画面评价
     * @param play      可玩性评价
     * @param operation 操作评价
     * @param music     音乐评价
     * @param entrance  评论入口
     * @return
     */
    @FormUrlEncoded
    @POST("api/game/gameComment")
    Observable<BaseHttpResult<ShareMedalData>> publishAppraise(@Field("gameId") String gameId, @Field("comment") String comment, @Field("base") float base, @Field("frame") float frame,
                                                               @Field("play") float play, @Field("operation") float operation, @Field("music") float music, @Field("isShowPhone") int isShowPhone, @Field("entrance") String entrance);

    /**
     * 更新评论
     *
     * @param commentID
     * @param gameId
     * @param comment
     * @param base      基本评价
     * @param frame     画面评价
     * @param play      可玩性评价
     * @param operation 操作评价
     * @param music     音乐评价
     * @return
     */
    @FormUrlEncoded
    @POST("api/game/updateGameComment")
    Observable<BaseHttpResult<Object>> updateAppraise(@Field("commentId") String commentID, @Field("gameId") String gameId,
                                                      @Field("comment") String comment, @Field("base") float base, @Field("frame") float frame, @Field("play") float play,
                                                      @Field("operation") float operation, @Field("music") float music, @Field("isShowPhone") int isShowPhone);

    /**
     * 评论回复
     *
     * @param gameId
     * @param topId
     * @param commentId
     * @param comment
     * @return
     */
    @FormUrlEncoded
    @POST("api/game/gameComment")
    Observable<BaseHttpResult<Reply>> publishReply(@Field("gameId") String gameId, @Field("topId") String topId,
                                                   @Field("commentId") String commentId, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("api/V5/agree")
    Observable<BaseHttpResult<Appraise>> supportAppraise(@Field("sourceId") String sourceId, @Field("linkId") String linkID,
                                                         @Field("from") String from, @Field("type") String type, @Field("mode") String mode,
                                                         @Field("supportObject") String supportObject, @Field("supportPoint") String supportPoint
    );

    /**
     * 评论详情
     *
     * @param commentID
     * @param gameId
     * @param order
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("api/game/gameCommentDetail")
    Observable<BaseHttpResult<Appraise>> fetchAppraiseDetail(@Field("commentId") String commentID, @Field("gameId") String gameId, @Field("order") boolean order, @Field("page") int page);
}
