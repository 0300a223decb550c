/*
 * Singleton entry point for the Discover screen's network calls. Each load method gets the service
 * from ServiceHolder, calls one endpoint, maps the reply through HttpResultFunc, and passes the
 * stream to the inherited subscribe together with the caller's LifecycleProvider and Observer. The
 * methods keep no state besides the shared instance, and each one asks ServiceHolder for the
 * service again. The caller's Observer receives the mapped result or the error.
 */
package com.vellevel.appstore.discover.api;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.discover.bean.DiscoverGameListBean;
import com.vellevel.appstore.discover.bean.DiscoverHomeBean;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.discover.bean.MoreGameListBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.List;

public class DiscoverApi extends BaseRepository {

    /**
     * Null until the first getInstance call. Because it is public, code that reads it directly may
     * see null, so callers should use getInstance.
     */
    public static DiscoverApi instance;

    /**
     * The method-level lock already lets only one thread run this at a time. The null checks then
     * create the instance only on the first call and return that same object afterwards.
     */
    public static synchronized DiscoverApi getInstance() {
        if (instance == null) {
            synchronized (DiscoverApi.class) {
                if (instance == null) {
                    instance = new DiscoverApi();
                }
            }
        }
        return instance;
    }

    /**
     * ServiceHolder is called on every request, and each load method depends on this call.
     */
    private synchronized com.vellevel.appstore.discover.api2.DiscoverService getService() {
        return ServiceHolder.getInstance().createService(com.vellevel.appstore.discover.api2.DiscoverService.class);
    }

    /**
     * Only the lifecycle provider and observer affect the request. The home endpoint is called
     * without arguments, and appId is not sent.
     */
    public void loadHome(LifecycleProvider lifecycleProvider, String appId, Observer<DiscoverHomeBean> observer) {
        subscribe(lifecycleProvider, getService().getDiscoverHome().map(new HttpResultFunc<>()), observer);
    }

    public void loadMoreGameList(LifecycleProvider lifecycleProvider, String etag, String searchKey, int updateTime,
                                 int pageSize, Observer<MoreGameListBean> observer) {
        // The arguments are forwarded in the same order to searchMoreGameList. The observer
        // receives a MoreGameListBean.
        subscribe(lifecycleProvider, getService().searchMoreGameList(etag, searchKey, updateTime, pageSize)
                .map(new HttpResultFunc<>()), observer);
    }

    public void loadGameListGroups(LifecycleProvider provider, int pageIndex, int pageSize, Observer<List<DiscoverGameListBean>> observer) {
        // The observer receives one page of DiscoverGameListBean items, fetched by page index and
        // page size.
        subscribe(provider, getService().getDiscoverGameList(pageIndex, pageSize).map(new HttpResultFunc<>()), observer);
    }

    public void loadGameList(LifecycleProvider provider, String gameSubjectId, String userId, Observer<GameListBean> observer) {
        subscribe(provider, getService().getGameListInfo(gameSubjectId, userId).map(new HttpResultFunc<>()), observer);
    }

    public void loadGameEntities(LifecycleProvider provider, String gameSubjectId, Observer<List<GameEntity>> observer) {
        subscribe(provider, getService().getGameListDetails(gameSubjectId).map(new HttpResultFunc<>()), observer);
    }

    public void loadMomentComments(LifecycleProvider provider, String gameSubjectId, int pageSize, String pageIndex,
                                   String token, Observer<MomentCommentBean> observer) {
        // The endpoint takes pageSize before pageIndex, and pageIndex is passed as a String.
        subscribe(provider, getService().getGameListComments(gameSubjectId, pageSize, pageIndex, token)
                .map(new HttpResultFunc<>()), observer);
    }

    public void subscribeGameSubject(LifecycleProvider provider, String gameSubjectId, Observer<Object> observer) {
        // Observer<Object> is used because the caller gets whatever the mapped reply is, with no
        // bean type applied.
        subscribe(provider, getService().collectGameList(gameSubjectId).map(new HttpResultFunc<>()), observer);
    }

    public void unsubscribeGameSubject(LifecycleProvider provider, String gameSubjectId, Observer<Object> observer) {
        subscribe(provider, getService().cancelCollectGameList(gameSubjectId).map(new HttpResultFunc<>()), observer);
    }

    public void reportGameSubject(LifecycleProvider provider, String gameSubjectId, Observer<Object> observer) {
        // The request goes to the service's deleteCollectGameList endpoint.
        subscribe(provider, getService().deleteCollectGameList(gameSubjectId).map(new HttpResultFunc<>()), observer);
    }
}
