/*
 * Process-wide singleton that issues the appraisal network calls. Each public method builds an
 * Observable from the AppraiseApi service, maps it through HttpResultFunc, and hands it to
 * BaseRepository.subscribe together with the caller's lifecycle provider and Observer, so results
 * reach the caller only through that Observer. No state is kept besides the instance.
 */
package com.vellevel.appstore.appraise.repository;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.bean.Reply;
import com.vellevel.appstore.appraise.api.AppraiseApi;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.download.bean.ShareMedalData;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.List;

public class AppraiseRepository extends BaseRepository {

    private static AppraiseRepository instance;

    /**
     * Lazily created; synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized AppraiseRepository getInstance() {

        if (instance == null) {
            instance = new AppraiseRepository();
        }
        return instance;
    }

    private AppraiseRepository() {

    }

    /**
     * Asks ServiceHolder for the service on every request rather than keeping it in a field.
     */
    private synchronized AppraiseApi getService() {
        return ServiceHolder.getInstance().create(AppraiseApi.class);
    }

    /**
     * 今日热评列表
     */
    public void listTodayHotAppraise(LifecycleProvider rxLifeCycle, int page, Observer<List<Appraise>> observer){
        // The page number goes straight to the request, and the Observer receives a List of
        // Appraise.
        subscribe(rxLifeCycle, getService().fetchHotAppraises(page).map(new HttpResultFunc<>()), observer);
    }

    /**
     * 获取评论详情
     */
    public void submitAppraise(LifecycleProvider rxLifeCycle, String targetId, String userId,
                               boolean isMine, int page, Observer<Appraise> observer){
        // Forwards target id, user id, the isMine flag and page unchanged to the detail request.
        subscribe(rxLifeCycle, getService().fetchAppraiseDetail(targetId, userId, isMine, page).map(new HttpResultFunc<>()), observer);
    }

    /**
     * 删除评论
     */
    public void deleteAppraise(LifecycleProvider rxLifeCycle, String commentId, String userId, Observer<Object> observable){
        subscribe(rxLifeCycle, getService().deleteAppraise(commentId, userId).map(new HttpResultFunc<>()), observable);
    }

    /**
     * 回复评论
     */
    public void replyAppraise(LifecycleProvider rxLifeCycle, String content, String userId,
                              String targetId, String commentId, Observer<Reply> observable){
        subscribe(rxLifeCycle, getService().publishReply(content, userId, targetId, commentId).map(new HttpResultFunc<>()), observable);
    }

    /**
     * 提交评论(评分)
     */
    public void submitGameAppraise(LifecycleProvider rxLifeCycle, String content, String userId, float targetId, float a,
                                   float b, float c, float d, boolean showPhone, String phone,
                                   Observer<ShareMedalData> observer){
        // The showPhone flag goes to the server as 1 or 0; the other arguments pass through in
        // order.
        subscribe(rxLifeCycle,
                getService().publishAppraise(content, userId, targetId, a, b, c, d, showPhone ? 1 : 0, phone)
                        .map(new HttpResultFunc<>()), observer);
    }

    /**
     * 修改评论(评分)
     */
    public void updateAppraise(LifecycleProvider rxLifeCycle, String content, String userId, String targetId,
                               float a, float b, float c, float d, float e, boolean showPhone,
                               Observer<Object> observer){
        // The five score values a to e pass through in order, with showPhone sent as 1 or 0.
        subscribe(rxLifeCycle,
                getService().updateAppraise(content, userId, targetId, a, b, c, d, e, showPhone ? 1 : 0)
                        .map(new HttpResultFunc<>()), observer);
    }

    /**
     * 点赞点踩
     */
    public void voteAppraise(LifecycleProvider rxLifeCycle, String content, String userId, boolean praiseType, boolean debasePraise,
                               String messageId, String commentId, Observer<Appraise> observable) {
        // Both flags become "1" or "2": praiseType true gives userPraise "1" and false gives "2";
        // debasePraise true gives userDebasePraise "2", otherwise "1". For example, praiseType
        // false and debasePraise false send "2" and "1". The third argument is always the constant
        // "1".
        String userDebasePraise = "1";
        String userPraise = !praiseType ? "2" : "1";
        if(debasePraise) {
            userDebasePraise = "2";
        }
        subscribe(rxLifeCycle,
                getService().supportAppraise(content, userId, "1", userPraise ,userDebasePraise ,messageId, commentId)
                        .map(new HttpResultFunc<>()), observable);
    }

}
