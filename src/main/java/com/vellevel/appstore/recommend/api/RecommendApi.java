/*
 * Declares Retrofit GET endpoints for a special topic's detail, its comment pages, an evaluation's
 * detail and an ad index list. Each method returns an RxJava Observable wrapping a BaseHttpResult,
 * so no request goes out until a caller subscribes, and every argument is sent as a URL query
 * parameter under its annotation's name.
 */
package com.vellevel.appstore.recommend.api;

import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.vellevel.appstore.evaluation.bean.EvaluationDetailBean;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.recommend.bean.SpecialDetailBean;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RecommendApi {


    @GET("api/game/subject")
    Observable<BaseHttpResult<SpecialDetailBean>> getSubject(
            @Query("subjectId") String subjectId
    );


    /**
     * 获取专题评论
     */
    @GET("api/game/subjectListComment")
    Observable<BaseHttpResult<MomentCommentBean>> getSubjectComments(
            @Query("subjectId") String subjectId,
            @Query("page") int page,
            @Query("sort") String sort,
            @Query("timestamp") String timestamp
    );


    /**
     * 获取评测详情
     * api/game/evaluation
     */
    @GET("api/game/evaluation")
    Observable<BaseHttpResult<EvaluationDetailBean>> getEvaluation(
            @Query("evaluationId") String evaluationId,
            @Query("evaluatingSource") String evaluatingSource

    );


    /**
     * Here the page number is a String, unlike the int page the comment query takes.
     */
    @GET("api/V5/adIndex")
    Observable<BaseHttpResult<ArrayList<TodayRecommendbean>>> getAdIndex(
            @Query("page") String page,
            @Query("scene") String scene
    );



}
