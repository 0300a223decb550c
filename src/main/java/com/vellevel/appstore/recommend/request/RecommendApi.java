/*
 * Exposes the recommendation page's network calls through one shared instance. Each load method
 * asks ServiceHolder for the service interface, maps the call's result through HttpResultFunc, and
 * passes it to the inherited subscribe together with an optional LifecycleProvider and the
 * caller's Observer.
 */
package com.vellevel.appstore.recommend.request;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRequest;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.evaluation.bean.EvaluationDetailBean;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.recommend.bean.SpecialDetailBean;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * @description: 推荐页相关的网络请求
 */
public class RecommendApi extends BaseRequest {
    private static RecommendApi instance;

    /**
     * Lazy singleton. The synchronized keyword stops two threads from each creating an instance on
     * first use.
     */
    public static synchronized RecommendApi getInstance() {
        if (instance == null) {
            instance = new RecommendApi();
        }
        return instance;
    }

    /**
     * Fully qualified because the service interface has the same simple name, RecommendApi, as
     * this class.
     */
    private com.vellevel.appstore.recommend.api.RecommendApi getService() {
        return ServiceHolder.getInstance().getService(com.vellevel.appstore.recommend.api.RecommendApi.class);
    }


    // 今日更新
    public void loadTodayRecommends(LifecycleProvider action, String curDate, String mode, Observer<ArrayList<TodayRecommendbean>> observer) {
        subscribe(action, getService().getAdIndex(curDate, mode).map(new HttpResultFunc<ArrayList<TodayRecommendbean>>()), observer);
    }

    // 特辑详情
    public void loadSpecialDetail(String id, Observer<SpecialDetailBean> observer) {
        // Both detail loads pass null as the LifecycleProvider, whereas the today and comment
        // loads take one from the caller.
        subscribe(null, getService().getSubject(id).map(new HttpResultFunc<SpecialDetailBean>()), observer);
    }

    public void loadEvaluationDetail(String type, String game_id, Observer<EvaluationDetailBean> observer) {
        subscribe(null, getService().getEvaluation(type, game_id).map(new HttpResultFunc<EvaluationDetailBean>()), observer);
    }


    /**
     * 动态评论列表
     */
    public void loadMomentComments(LifecycleProvider action, String subject, int position, String sort, String pre, Observer<MomentCommentBean> observer) {
        // subject, position, sort and pre are passed to getSubjectComments unchanged and in the
        // same order.
        subscribe(action, getService().getSubjectComments(subject, position, sort, pre).map(new HttpResultFunc<MomentCommentBean>()), observer);
    }

}
