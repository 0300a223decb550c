/*
 * Provides the moment and community network calls through one shared object: each method asks
 * ServiceHolder for the MomentApi service, calls one endpoint, maps the response through
 * HttpResultFunc into the payload type and hands the stream to BaseRepository.request with the
 * caller's Observer. Results arrive only through that Observer, and no method returns data or
 * keeps any state besides the singleton instance. Methods that take a LifecycleProvider pass it on
 * to request, while the others pass null. A few methods rewrite their arguments before the call,
 * such as voteMoment turning two booleans into the string codes the endpoint takes.
 */
package com.vellevel.appstore.moment.network;

import com.google.gson.internal.LinkedTreeMap;
import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.api.MomentApi;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.moment.beans.MomentDetailBean;
import com.vellevel.appstore.moment.beans.MomentInfoBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.entity.GiftBagBean;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class MomentRequest extends BaseRepository {
    public static MomentRequest instance;

    /**
     * Returns the single shared instance and creates it on first use; the method itself is
     * synchronized, so two threads cannot both see null and build separate instances.
     */
    public static synchronized MomentRequest getInstance() {
        if (instance == null)
            synchronized (MomentRequest.class) {
                if (instance == null)
                    instance = new MomentRequest();
            }
        return instance;
    }

    /**
     * Looks the service up from ServiceHolder on every call instead of caching it here, so each
     * request uses whatever MomentApi that holder returns at that moment.
     */
    private synchronized MomentApi getMomentService() {
        return ServiceHolder.getInstance().getService(MomentApi.class);
    }

    /**
     * Calls getRecommendDynamics with dynamicId and uid; the Observer gets the MomentInfoBean
     * payload, with the lifecycle passed on to request.
     */
    public void loadMomentInfo(LifecycleProvider lifecycle, String dynamicId, String uid, Observer<MomentInfoBean> observer) {
        request(lifecycle,
                getMomentService().getRecommendDynamics(dynamicId, uid)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    public void loadRecommendHeads(LifecycleProvider lifecycle, Observer<List<RecommendHead>> observer) {
        request(lifecycle,
                getMomentService().getRecommendHeads()
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Calls getFollowList for uid; the Observer receives the feed entries as an ArrayList of
     * MomentBean.
     */
    public void loadMoments(LifecycleProvider lifecycle, String uid, Observer<ArrayList<MomentBean>> observer) {
        request(lifecycle,
                getMomentService().getFollowList(uid)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * pageIndex, pageSize and sort go to getGameDynamics unchanged; nothing here checks their
     * range, so the paging rules are those of the endpoint.
     */
    public void loadMomentsPage(LifecycleProvider lifecycle, String games, int pageIndex, int pageSize, int sort
            , Observer<ArrayList<MomentBean>> observer) {
        request(lifecycle,
                getMomentService().getGameDynamics(games, pageIndex, pageSize, sort)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * topicId is passed as the first argument of getPersonalMoments, together with uid.
     */
    public void loadMomentsByTopic(LifecycleProvider lifecycle, String topicId, String uid
            , Observer<ArrayList<MomentBean>> observer) {
        request(lifecycle,
                getMomentService().getPersonalMoments(topicId, uid)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Takes no LifecycleProvider and passes null to request in its place, as do the other methods
     * below that lack that parameter.
     */
    public void loadGame(String gameId, Observer<GameEntity> observer) {
        request(null,
                getMomentService().getCommunityDetail(gameId)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * gameIds is a single string passed as is to getMaybeLikeGames with gamePlatformId; the
     * Observer receives a list of GameEntity.
     */
    public void loadGameList(LifecycleProvider lifecycle, String gameIds, int gamePlatformId,
                             Observer<List<GameEntity>> observer) {
        request(lifecycle,
                getMomentService().getMaybeLikeGames(gameIds, gamePlatformId)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    public void loadGameDetails(LifecycleProvider lifecycle, String gameId, String uid, Observer<GameDetailsData> observer) {
        request(lifecycle,
                getMomentService().getGameDetail(gameId, uid)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Delivers one page of Appraise entries for a game; pageIndex and pageSize pass through
     * unchanged.
     */
    public void loadAppraises(LifecycleProvider lifecycle, String gameId, int pageIndex, int pageSize
            , Observer<List<Appraise>> observer) {
        request(lifecycle,
            getMomentService().getGameComments(gameId, pageIndex, pageSize)
                .map(new HttpResultFunc<>()),
                observer);
    }

    public void loadGameDetail(LifecycleProvider lifecycle, String gameId
            , Observer<GameDetail> observer) {
        request(lifecycle,
                getMomentService().getGameDetailAndAuth(gameId)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * The first argument to addMoment is always the fixed string "1"; only userId, gameId and
     * content come from the caller.
     */
    public void submitMoment(String userId, String gameId, String content, Observer<String> observer) {
        request(null,
                getMomentService().addMoment("1", userId, gameId, content)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Turns isUp into upAndDown and isThank into thankAndUnFunny, then sends both with the ids,
     * type and gameId to agreeSupport; the Observer receives the resulting MomentUpDownBean.
     */
    public void voteMoment(String dynamicId, String uid, String toUserId, boolean isUp, boolean isThank, String type, String gameId, Observer<MomentUpDownBean> observer) {
        // isUp true gives "1" and false gives "2".
        String upAndDown = "1";
        if (!isUp) {
            upAndDown = "2";
        }

        // This runs the other way from upAndDown: isThank false gives "1" and true gives "2", so
        // isUp=false with isThank=true sends "2" and "2".
        String thankAndUnFunny = "1";
        if (isThank) {
            thankAndUnFunny = "2";
        }

        request(null,
                getMomentService().agreeSupport(dynamicId, uid, toUserId, upAndDown, thankAndUnFunny, type, gameId)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Typed Observer<Object>, so the payload reaches the caller without a specific type.
     */
    public void removeMoment(String dynamicId, Observer<Object> observer) {
        request(null,
                getMomentService().removeMoment(dynamicId)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Delivers a MomentDetailBean that groups the feed content, author and share info for
     * dynamicId and uid.
     */
    public void loadMomentDetail(String dynamicId, String uid, Observer<MomentDetailBean> observer) {
        request(null,
                getMomentService().getMomentDetail(dynamicId, uid)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * gamePlatform is a string and sort an int; both go to getMomentComments unchanged with gameId
     * and dynamicId, and the result arrives as a MomentCommentBean.
     */
    public void loadMomentComments(String gameId, String gamePlatform, int sort, String dynamicId, Observer<MomentCommentBean> observer) {
        request(null,
                getMomentService().getMomentComments(gameId, gamePlatform, sort, dynamicId)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * dynamicReplyType is sent as its decimal string, so 2 becomes "2", through the reportContent
     * endpoint.
     */
    public void sendComment(int dynamicReplyType, String dynamicId, String uid, String content, Observer<Object> observer) {
        request(null,
                getMomentService().reportContent(String.valueOf(dynamicReplyType), dynamicId, uid, content)
                .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Paged like the moment lists: pageIndex and pageSize go straight to getLuckyBagList.
     */
    public void loadGiftBags(int pageIndex, int pageSize, Observer<List<GiftBagBean>> observer) {
        request(null,
                getMomentService().getLuckyBagList(pageIndex, pageSize)
                .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Calls receiveLuckyBag with id and uid; the payload arrives as a Gson LinkedTreeMap of string
     * keys to string values, so callers read fields by key rather than through a bean.
     */
    public void loadMomentStats(int id, String uid, Observer<LinkedTreeMap<String, String>> observer) {
        request(null,
                getMomentService().receiveLuckyBag(id, uid)
                .map(new HttpResultFunc<>()),
                observer);
    }
}
