package com.vellevel.appstore.community.api;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.community.bean.CommunityBean;
import com.vellevel.appstore.community.bean.CommunityGameBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for community network calls. Each fetch maps the response through HttpResultFunc and
 * hands it, with the provider, to mObservableMethod.
 */
public class CommunityApi extends BaseRepository {
    public static CommunityApi instance;

    /**
     * Lazily creates one shared instance on first call. Later calls return that same object.
     */
    public synchronized static CommunityApi getInstance() {
        if (instance == null) {
            synchronized (CommunityApi.class) {
                if (instance == null) {
                    instance = new CommunityApi();
                }
            }
        }
        return instance;
    }

    /**
     * Asks ServiceHolder for the community service on every call. Nothing is cached in this class.
     */
    private synchronized com.vellevel.appstore.community.api2.CommunityApi getService() {
        return ServiceHolder.getInstance().create(com.vellevel.appstore.community.api2.CommunityApi.class);
    }

    public void fetchCommunity(LifecycleProvider provider, Observer<CommunityBean> observer) {
        mObservableMethod(provider, getService().getForumList()
                        .map(new HttpResultFunc<>()),
                observer);
    }

    public void fetchGameDetails(LifecycleProvider provider, Observer<ArrayList<GameDetail>> observer) {
        mObservableMethod(provider, getService().getForumResortList()
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Follow games come from getCommunityGameList. page and pageSize pass straight through with no
     * bounds check.
     */
    public void fetchFollowGames(LifecycleProvider provider, int page, int pageSize, Observer<List<GameEntity>> observer) {
        mObservableMethod(provider, getService().getCommunityGameList(page, pageSize)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    /**
     * Game entities come from getFollowGameList. page and pageSize pass straight through with no
     * bounds check.
     */
    public void fetchGameEntities(LifecycleProvider provider,int page, int pageSize, Observer<List<GameEntity>> observer) {
        mObservableMethod(provider, getService().getFollowGameList(page, pageSize)
                        .map(new HttpResultFunc<>()),
                observer);
    }

    public void fetchCommunityGames(LifecycleProvider provider, int page, int pageSize, Observer<CommunityGameBean> observer) {
        mObservableMethod(provider, getService().getForumCommunityList(page, pageSize)
                        .map(new HttpResultFunc<>()),
                observer);
    }
}
