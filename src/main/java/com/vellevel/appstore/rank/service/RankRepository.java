/*
 * Shared entry point for ranking network calls. It gets the Retrofit RankApi from ServiceHolder
 * and maps each response to the plain list through HttpResultFunc. It then subscribes the caller's
 * observer through BaseRepository with the given lifecycle provider.
 */
package com.vellevel.appstore.rank.service;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.rank.api.RankApi;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.List;

public class RankRepository extends BaseRepository {
    public static RankRepository instance;

    /**
     * Lazily creates the single instance; because the method is synchronized, concurrent callers
     * of it get the same instance.
     */
    public static synchronized RankRepository getInstance() {
        if (instance == null) {
            synchronized (RankRepository.class) {
                if (instance == null) {
                    instance = new RankRepository();
                }
            }
        }
        return instance;
    }

    private synchronized RankApi getApi() {
        // The service is looked up on each call rather than stored in this class.
        return ServiceHolder.getInstance().getService(RankApi.class);
    }

    public void loadPlatforms(LifecycleProvider rxLifecycle, io.reactivex.Observer<List<GamePlatform>> observer) {
        // fetchColumns yields platforms wrapped in BaseHttpResult; the map leaves just the list
        // the observer expects.
        subscribe(rxLifecycle, getApi().fetchColumns()
                .map(new HttpResultFunc<>()), observer);
    }

    public void loadGames(LifecycleProvider rxLifecycle, int pid, int cid, int area, int page,
                          io.reactivex.Observer<List<GameEntity>> observer) {
        // The four ints go straight through as the query parameters of one rank page.
        subscribe(rxLifecycle, getApi().fetchRankList(pid, cid, area, page)
                .map(new HttpResultFunc<>()), observer);
    }
}
