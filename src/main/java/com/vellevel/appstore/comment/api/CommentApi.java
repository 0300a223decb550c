/*
 * Declares the Retrofit endpoints for comments on three kinds of content: subjects, dynamics and
 * game subjects. For each kind there are calls to list, post, reply to and delete comments, plus
 * one shared call to like a comment. Every method is a form-encoded POST whose parameters become
 * form fields. Each returns an RxJava Observable wrapping BaseHttpResult, typed as Comment for
 * lists and new comments, CommentReply for replies, and Object for deletes. No request is sent
 * until the Observable is subscribed. Posting a comment and posting a reply share one path per
 * content kind and differ only in the fields sent and the declared result type.
 */
package com.vellevel.appstore.comment.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.comment.bean.CommentReply;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentApi {
    //获取专题评论列表
    @FormUrlEncoded
    @POST("api/game/subjectDetailComment")
    Observable<BaseHttpResult<Comment>> getSubjectComments(@Field("subjectId") String subjectId,
                                                           @Field("commentId") String commentId,
                                                           @Field("page") int page,
                                                           @Field("sort") String sort,
                                                           @Field("timestamp") String timestamp);

    //发表评论
    @FormUrlEncoded
    @POST("api/game/subjectAddComment")
    Observable<BaseHttpResult<Comment>> addSubjectComment(
            @Field("subjectId") String subjectId,
            @Field("toCommentId") String toCommentId,
            @Field("topId") String topId,
            @Field("comment") String comment);

    //评论点赞
    @FormUrlEncoded
    @POST("api/V5/agree")
    Observable<BaseHttpResult<Comment>> agreeComment(
                                                     @Field("sourceId") String subjectId,
                                                     @Field("linkId") String commentId,
                                                     @Field("from") String from,
                                                     @Field("type") String type,
                                                     @Field("mode") String mode,
                                                     @Field("supportObject") String supportObject,
                                                     @Field("supportPoint") String supportPoint
    );

    /**
     * The payload type is Object, so no model class is bound to the response body. A caller of
     * this delete can only act on the outcome of the request.
     */
    @FormUrlEncoded
    @POST("api/game/subjectDelComment")
    Observable<BaseHttpResult<Object>> deleteSubjectCommentById(
            @Field("subjectId") String subjectId,
            @Field("commentId") String commentId);

    //获取动态评论列表
    @FormUrlEncoded
    @POST("api/dynamic/singleComment")
    Observable<BaseHttpResult<Comment>> getDynamicComment(@Field("dynamicId") String dynamicId,
                                                          @Field("gameId") String gameId,
                                                          @Field("commentId") String commentId,
                                                          @Field("page") int page,
                                                          @Field("sort") String sort,
                                                          @Field("limit") String limit,
                                                          @Field("timestamp") String timestamp);

    /**
     * This method uses the same path as addDynamicComment below, but it also sends topId and
     * toCommentId and decodes the body as CommentReply. The parameter order varies between
     * methods: here and in addSubjectReply topId comes before toCommentId, while addSubjectComment
     * and both game-subject methods take toCommentId first. Callers must match each signature by
     * position, because both ids are plain Strings and the compiler cannot catch a swap.
     */
    @FormUrlEncoded
    @POST("api/dynamic/addComment")
    Observable<BaseHttpResult<CommentReply>> addDynamicReply(@Field("dynamicId") String dynamicId,
                                                             @Field("gameId") String gameId,
                                                             @Field("topId") String topId,
                                                             @Field("toCommentId") String toCommentId,
                                                             @Field("comment") String comment);

    //发表评论
    @FormUrlEncoded
    @POST("api/dynamic/addComment")
    Observable<BaseHttpResult<Comment>> addDynamicComment(@Field("dynamicId") String dynamicId,
                                                          @Field("gameId") String gameId,
                                                          @Field("comment") String comment);
    //删除评论
    @FormUrlEncoded
    @POST("api/dynamic/delComment")
    Observable<BaseHttpResult<Object>> deleteDynamicComment(@Field("dynamicId") String dynamicId,
                                                            @Field("commentId") String commentId);



    //发表专题评论回复
    @FormUrlEncoded
    @POST("api/game/subjectAddComment")
    Observable<BaseHttpResult<CommentReply>> addSubjectReply(
            @Field("subjectId") String subjectId,
            @Field("topId") String topId,
            @Field("toCommentId") String toCommentId,
            @Field("comment") String comment);

    //获取游戏专题评论列表
    @FormUrlEncoded
    @POST("api/gameSubject/detailComment")
    Observable<BaseHttpResult<Comment>> getGameSubjectComments(@Field("gameSubjectId") String gameSubjectId,
                                                               @Field("commentId") String commentId,
                                                               @Field("page") int page,
                                                               @Field("sort") String sort,
                                                               @Field("timestamp") String timestamp);

    //发表评论
    @FormUrlEncoded
    @POST("api/gameSubject/addComment")
    Observable<BaseHttpResult<Comment>> addGameSubjectComment(@Field("gameSubjectId") String gameSubjectId,
                                                              @Field("toCommentId") String toCommentId,
                                                              @Field("topId") String topId,
                                                              @Field("comment") String comment);

    //删除评论
    @FormUrlEncoded
    @POST("api/gameSubject/delComment")
    Observable<BaseHttpResult<Object>> deleteGameSubjectComment(@Field("gameSubjectId") String gameSubjectId,
                                                                @Field("commentId") String comment);

    //发表游戏专题回复
    @FormUrlEncoded
    @POST("api/gameSubject/addComment")
    Observable<BaseHttpResult<CommentReply>> addGameSubjectReply(@Field("gameSubjectId") String gameSubjectId,
                                                             @Field("toCommentId") String toCommentId,
                                                             @Field("topId") String topId,
                                                             @Field("comment") String comment);
}
