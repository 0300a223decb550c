/*
 * Forwards search requests from presenters to the network service. A lazily created singleton
 * fetches the api2 SearchApi service from ServiceHolder on every call and asks it for hot words,
 * suggestions, search results or a feedback submission. Each reply is mapped through
 * HttpResultFunc, and the resulting stream is handed to the inherited subscribe together with the
 * lifecycle provider and the caller's observer.
 */
package com.vellevel.appstore.search.api;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.search.bean.SearchListBean;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;

public class SearchApi extends BaseRepository{

    private static SearchApi instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the constructor is
     * private, so this is the only way to get one.
     */
    public static synchronized SearchApi getInstance() {
        if (instance == null) {
            instance = new SearchApi();
        }

        return instance;
    }

    private SearchApi() {
    }

    /**
     * The service is looked up again on each request rather than kept in a field, so every call
     * uses whatever ServiceHolder holds at that moment.
     */
    private synchronized com.vellevel.appstore.search.api2.SearchApi getService() {
        return ServiceHolder.getInstance().getService(com.vellevel.appstore.search.api2.SearchApi.class);
    }

    /**
     * 热门搜索
     */
    public void getHotWords(LifecycleProvider lifecycle, Observer<List<String>> observer) {
        subscribe(lifecycle, getService().hotSearch().map(new HttpResultFunc<>()), observer);
    }

    /**
     * 搜索联想词
     */
    public void getSuggestWords(LifecycleProvider lifecycle, String keyWord, Observer<List<String>> observer) {
        subscribe(lifecycle, getService().relatedWord(keyWord).map(new HttpResultFunc<>()), observer);
    }

    /**
     * 搜索结果
     */
    public void searchList(LifecycleProvider lifecycle, String search,
                           int searchType, int pageNo, boolean mXyyGame, boolean mSteamGame,
                           Observer<SearchListBean> observer) {
        subscribe(lifecycle, getService().searchResults(search, searchType, pageNo, mXyyGame, mSteamGame).map(new HttpResultFunc<>()), observer);
    }

    /**
     * 搜索反馈
     */
    public void searchWithParams(LifecycleProvider lifecycle,
                                 String query, HashMap<String, String> params,
                                 Observer<Object> observer) {
        subscribe(lifecycle, getService().searchFeedback(query, params).map(new HttpResultFunc<>()), observer);
    }
}
