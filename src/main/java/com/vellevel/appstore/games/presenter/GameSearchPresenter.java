/*
 * Drives the game search screen: it runs keyword searches and suggestion lookups through
 * SearchApi, cancels the running search, and reads search history saved as JSON in preferences.
 * Each outcome is delivered to the attached view. Only the latest search observer is kept in
 * searchCall, so cancelling reaches that one request. History is read on a background task via
 * RxUtils.io, turned from a set of plain strings into SearchingDataBean entries, and handed to the
 * view.
 */
package com.vellevel.appstore.games.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.games.contract.GameSearchContract;
import com.vellevel.appstore.search.api.SearchApi;
import com.vellevel.appstore.search.bean.SearchListBean;
import com.vellevel.appstore.search.bean.SearchingDataBean;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GameSearchPresenter extends MvpBasePresenter<GameSearchContract.GameSearchView>
        implements GameSearchContract.GameSearchPresenter {


    /**
     * Reassigned on every searchGame call, so earlier observers are no longer referenced here and
     * cannot be cancelled through this field. It stays null until the first search.
     */
    LoadingObserver<SearchListBean> searchCall;

    @Override
    public void loadSearchHistory() {

        // 取消正在进行的搜索请求
        if (searchCall != null) {
            searchCall.cancel();
        }

    }

    @Override
    public void searchGame(String keyWords, int type, int page, boolean isCommunity, boolean isSteam) {

        SearchApi.getInstance()
                .searchList(getActivity(), keyWords, type, page, isCommunity, isSteam,
                        searchCall = new LoadingObserver<SearchListBean>(getMvpView(), searchListBean -> {
                            if (isViewAttached()) {
                                // A null body still reaches the view as a success carrying null,
                                // not as a failure.
                                if (searchListBean == null) {
                                    getMvpView().searchGameSuccess(null);
                                } else {
                                    // type selects which list of the response is shown: 1 yields
                                    // getGameList(), and any other value, e.g. 2, yields
                                    // getSteamList().
                                    if (type == 1) {
                                        getMvpView().searchGameSuccess(searchListBean.getGameList());
                                    } else {
                                        getMvpView().searchGameSuccess(searchListBean.getSteamList());
                                    }
                                }
                            }
                        }, e -> {
                            if (isViewAttached()) {
                                getMvpView().searchGameFail();
                            }
                        }));
    }

    @Override
    public void loadSuggestWords(String keyWords) {
        // Suggestion observers are not stored in searchCall, so cancelRequestOnDestroy does not
        // stop them; their callbacks rely on the isViewAttached check instead.
        SearchApi.getInstance()
                .getSuggestWords(getActivity(), keyWords, new SimpleObserver<List<String>>(getMvpView(), suggestWordsBeans -> {
                    if (isViewAttached()){
                        getMvpView().getSuggestWordsSucc(suggestWordsBeans);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().getSuggestWordsFail();
                    }
                }));
    }

    @Override
    public void cancelRequestOnDestroy() {
        // The null check covers a screen closed before any search was made.
        if (searchCall != null) {
            searchCall.cancel();
        }
    }

    @Override
    public void clearSearchHistory() {
        // 获取搜索历史
        RxUtils.io(getActivity(), new RxUtils.RxSimpleTask<Set<SearchingDataBean>>() {
            @Override
            public Set<SearchingDataBean> doSth(Object... objects) {
                return parseSearchHistory(objects);
            }

            // Supplies an empty set as the task's fallback result.
            @Override
            public Set<SearchingDataBean> getDefault() {
                return emptySearchHistory();
            }

            @Override
            public void onNext(Set<SearchingDataBean> o) {
                showSearchHistory(o);
            }

            // Reads the saved JSON under the key searchGameHistory. A missing or empty value, or
            // JSON that parses to null, yields an empty set. Otherwise each word that
            // StringUtils.isEmpty does not reject becomes a SearchingDataBean built from "idle"
            // and the word. The entries go into a LinkedHashSet, so the stored order is kept; for
            // example ["a","b"] gives two entries, a then b.
            private Set<SearchingDataBean> parseSearchHistory(Object[] objects) {
                Context context = AppMaster.getInstance().getAppContext();
                String json = PreferenceHelper.getString(context, "searchGameHistory", (String) null);
                if (StringUtils.isEmptyOrNullStr(json)) {
                    return emptySearchHistory();
                } else {
                    Gson gson = new Gson();
                    Set<String> rawHistory = gson.fromJson(json, new TypeToken<LinkedHashSet<String>>() {
                    }.getType());
                    if (rawHistory != null) {
                        Set<SearchingDataBean> result = new LinkedHashSet<>();
                        for (String word : rawHistory) {
                            if (!StringUtils.isEmpty(word)) {
                                SearchingDataBean bean = new SearchingDataBean("idle", word);
                                result.add(bean);
                            }
                        }
                        return result;
                    } else {
                        return emptySearchHistory();
                    }
                }
            }

            private Set<SearchingDataBean> emptySearchHistory() {
                return new LinkedHashSet<>();
            }

            private void showSearchHistory(Set<SearchingDataBean> searchingDataBeans) {
                getMvpView().getSearchHistoryResult(searchingDataBeans);
            }
        });
    }
}
