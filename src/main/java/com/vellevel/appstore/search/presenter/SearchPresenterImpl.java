/*
 * Drives the search screen. It runs keyword searches for each result category and fetches the
 * category counts, suggestion words and hot words through SearchApi. It also reads the saved
 * search history from preferences on a background thread. Every callback checks isViewAttached
 * before touching the view, so results that arrive after detach are dropped. Only keyword searches
 * keep their observer in a field; every other request creates a fresh observer.
 */
package com.vellevel.appstore.search.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.search.api.SearchApi;
import com.vellevel.appstore.search.bean.SearchListBean;
import com.vellevel.appstore.search.bean.SearchingDataBean;
import com.vellevel.appstore.search.contract.SearchContract;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索presenter实现类
 */
public class SearchPresenterImpl extends MvpBasePresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {
    /**
     * Holds the observer of the most recent keyword search. searchKeyword reassigns it, and only
     * getHotSearch disposes it.
     */
    private LoadingObserver<SearchListBean> searchObserver;
    /**
     * Despite its name, this sends no request; it only disposes the current keyword search
     * observer, if there is one.
     */
    @Override
    public void getHotSearch() {
        if (searchObserver != null)
            searchObserver.dispose();
    }

    /**
     * mType chooses both the request's search type and which list of the result is shown: 1 the
     * game list, 2 the Steam list, 3 the user list, 4 the moment list. Any other value sends no
     * request. Counts reach the view only for pageNo 1. For example, type 2 on page 1 shows the
     * Steam list and the counts, while type 2 on page 2 shows only the Steam list.
     */
    @Override
    public void searchKeyword(String keyword , int mType, int pageNo  , boolean mXyyGame, boolean mSteamGame) {
        // In every case below, a null body is reported through that type's success callback with a
        // null list, not through the fail callback.
        switch (mType){
            case 1:
                // The new LoadingObserver is stored in searchObserver in the same expression that
                // starts the request, so getHotSearch can dispose it later.
                SearchApi.getInstance().searchList(getActivity(),keyword,mType,pageNo,mXyyGame,mSteamGame,searchObserver = new LoadingObserver<SearchListBean>(getMvpView(), result -> {
                    if (isViewAttached()){
                        if (result == null){
                            getMvpView().searchMobileGameSuccess(null,keyword);
                            if (pageNo ==1){
                                getMvpView().getSearchCount(null);
                            }
                            return;
                        }
                        getMvpView().searchMobileGameSuccess(result.getGameList(),keyword);
                        if (pageNo ==1){
                            getMvpView().getSearchCount(result.getCountList());
                        }
                    }
                }, e -> {
                    // A failure reports only the keyword and leaves the counts untouched, even on
                    // page 1.
                    if (isViewAttached()){
                        getMvpView().searchMobileGameFail(keyword);
                    }
                }));
                break;
            case 2:
                SearchApi.getInstance().searchList(getActivity(),keyword,mType,pageNo,mXyyGame,mSteamGame,searchObserver = new LoadingObserver<SearchListBean>(getMvpView(), result -> {
                    if (isViewAttached()){
                        if (result == null){
                            getMvpView().searchSteamGameSuccess(null,keyword);
                            if (pageNo ==1){
                                getMvpView().getSearchCount(null);
                            }
                            return;
                        }
                        getMvpView().searchSteamGameSuccess(result.getSteamList(),keyword);
                        if (pageNo ==1){
                            getMvpView().getSearchCount(result.getCountList());
                        }
                    }
                }, e -> {
                    if (isViewAttached()){
                        getMvpView().searchSteamGameFail(keyword);
                    }
                }));
                break;
            case 3:
                SearchApi.getInstance().searchList(getActivity(),keyword,mType,pageNo,mXyyGame,mSteamGame,searchObserver = new LoadingObserver<SearchListBean>(getMvpView(), result -> {
                    if (isViewAttached()){
                        if (result == null){
                            getMvpView().searchUserSuccess(null,keyword);
                            if (pageNo ==1){
                                getMvpView().getSearchCount(null);
                            }
                            return;
                        }
                        getMvpView().searchUserSuccess(result.getUserList(),keyword);
                        if (pageNo ==1){
                            getMvpView().getSearchCount(result.getCountList());
                        }
                    }
                }, e -> {
                    if (isViewAttached()){
                        getMvpView().searchUserFail(keyword);
                    }
                }));

                break;
            case 4:
                SearchApi.getInstance().searchList(getActivity(),keyword,mType,pageNo,mXyyGame,mSteamGame,searchObserver = new LoadingObserver<SearchListBean>(getMvpView(), result -> {
                    if (isViewAttached()){
                        if (result == null){
                            getMvpView().searchMomentSuccess(null,keyword);
                            if (pageNo ==1){
                                getMvpView().getSearchCount(null);
                            }
                            return;
                        }
                        getMvpView().searchMomentSuccess(result.getDynamicList(),keyword);
                        if (pageNo ==1){
                            getMvpView().getSearchCount(result.getCountList());
                        }
                    }
                }, e -> {
                    if (isViewAttached()){
                        getMvpView().searchMomentFail(keyword);
                    }
                }));

                break;
        }

    }

    @Override
    public void getSearchCount(String searchContent) {
        // The counts come with page 1 of any search type; only they are passed on.
        SearchApi.getInstance().searchList(getActivity(), searchContent, 1, 1, false, false, new SimpleObserver<SearchListBean>(getMvpView(), result -> {
            if (isViewAttached())
                getMvpView().getSearchCount(result == null ? null : result.getCountList());
        }, e -> {
            // An error reaches the view the same way as a missing body, as null counts.
            if (isViewAttached())
                getMvpView().getSearchCount(null);
        }));
    }

    /**
     * Uses SimpleObserver, whereas keyword searches and hot words use LoadingObserver.
     */
    @Override
    public void getSuggestWords(String keyWord) {
        SearchApi.getInstance().getSuggestWords(getActivity(), keyWord, new SimpleObserver<List<String>>(getMvpView(), r -> {
            if (isViewAttached())
                getMvpView().getSuggestWordsSucc(r);
        }, e -> {
            if (isViewAttached())
                getMvpView().getSuggestWordsFail();
        }));
    }

    /**
     * Despite its name, this fetches the hot word list from the server and reports it through
     * getHotSearchSucc or getHotSearchFail; stored history is read by clearSearchHistory.
     */
    @Override
    public void getSearchHistory() {
        SearchApi.getInstance().getHotWords(getActivity(), new LoadingObserver<List<String>>(getMvpView(), r -> {
            if (isViewAttached())
                getMvpView().getHotSearchSucc(r);
        }, e -> {
            if (isViewAttached())
                getMvpView().getHotSearchFail();
        }));
    }

    /**
     * Clears nothing. It reads the saved history through RxUtils.io: doSth runs readHistory,
     * getDefault offers an empty set, and onNext passes the set to showHistory, which forwards it
     * to the view if the view is still attached.
     */
    @Override
    public void clearSearchHistory() {
        RxUtils.io(getActivity(), new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object... args) {
                return readHistory(args);
            }

            @Override
            public Object getDefault() {
                return emptySet();
            }

            @Override
            public void onNext(Object o) {
                showHistory((Set<SearchingDataBean>) o);
            }

            public Set<SearchingDataBean> readHistory(Object... args) {
                Set<SearchingDataBean> result;
                // History is stored as a single JSON string array under the preference key
                // searchHistory.
                String searchHistory = PreferenceHelper.getString(AppMaster.getInstance().getAppContext(), "searchHistory", (String) null);
                // A value that StringUtils.isEmptyOrNullStr accepts gives an empty set, as a null
                // from Gson does below, so this method never returns null.
                if (StringUtils.isEmptyOrNullStr(searchHistory)) {
                    result = emptySet();
                } else {
                    // Parsing into a LinkedHashSet keeps the stored order and drops duplicate
                    // words. For example, ["a","","a","b"] becomes a, "", b, and the loop below
                    // then keeps two beans, idle/a and idle/b, in that order.
                    LinkedHashSet<String> set = new Gson().fromJson(searchHistory, new TypeToken<LinkedHashSet<String>>() {
                    }.getType());
                    if (set != null) {
                        result = new LinkedHashSet<>();
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()) {
                            String word = iterator.next();
                            if (!StringUtils.isEmpty(word))
                                result.add(new SearchingDataBean("idle", word));
                        }
                    } else {
                        result = emptySet();
                    }
                }
                return result;
            }

            public Set<SearchingDataBean> emptySet() {
                return new LinkedHashSet<>();
            }

            public void showHistory(Set<SearchingDataBean> data) {
                if (isViewAttached())
                    getMvpView().getSearchHistoryResult(data);
            }
        });
    }

    /**
     * Does nothing, so a keyword search still running when the view is destroyed is not disposed
     * here.
     */
    @Override
    public void cancelRequestOnDestroy() {

    }
}
