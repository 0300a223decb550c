/*
 * Groups two MVP contracts, one for search and one for search feedback, as nested view and
 * presenter interfaces. Each presenter is typed by its view, so a SearchPresenter drives a
 * SearchView and a FeedbackPresenter drives a FeedbackView. Search results come back per category,
 * each through its own pair of success and failure callbacks.
 */
package com.vellevel.appstore.search.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.search.bean.SearchCountListBean;
import com.vellevel.appstore.search.bean.SearchingDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SearchContract {
    public interface SearchView extends MvpView {
        void getHotSearchFail();

        void getHotSearchSucc(List<String> dataBeenList);

        void getSearchCount(SearchCountListBean dataBean);

        /**
         * Each search category reports success with its result list, or failure without one, and
         * both callbacks carry a uniqueKey string.
         */
        void searchUserSuccess(List<UserInfoBean> users, String uniqueKey);

        void searchUserFail(String uniqueKey);

        void searchSteamGameSuccess(List<GameEntity> gameEntities, String uniqueKey);

        void searchSteamGameFail(String uniqueKey);

        void searchMobileGameSuccess(List<GameEntity> gameEntities, String uniqueKey);

        void searchMobileGameFail(String uniqueKey);

        void searchMomentSuccess(List<MomentBean> moments, String uniqueKey);

        void searchMomentFail(String uniqueKey);

        void getSuggestWordsSucc(List<String> list);
        void getSuggestWordsFail();

        void getSearchHistoryResult(Set<SearchingDataBean> set);
    }

    public interface SearchPresenter extends MvpPresenter<SearchView>{
        void getHotSearch();
        void getSearchCount(String searchContent);
        void getSuggestWords(String keyWord);
        void getSearchHistory();
        void clearSearchHistory();
        void searchKeyword(String key, int page, int pageSize, boolean isCleanData, boolean showLoading);
    }

    public interface FeedbackView extends MvpView{
        void searchFeedbackSuc();
    }

    public interface FeedbackPresenter extends MvpPresenter<FeedbackView>{
        /**
         * Feedback goes out as a key plus a string-to-string map, and success comes back through
         * searchFeedbackSuc.
         */
        void submitFeedback(String key, HashMap<String,String> map);
    }
}
