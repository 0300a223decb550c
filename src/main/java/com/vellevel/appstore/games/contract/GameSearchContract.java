/*
 * Pairs a view and presenter for game search: suggestion words for a keyword, stored search
 * history that can be loaded or cleared, and paged search results as GameEntity lists.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.search.bean.SearchingDataBean;

import java.util.List;
import java.util.Set;

public class GameSearchContract {
    public interface  GameSearchView extends MvpView {
        void getSuggestWordsSucc(List<String> data);
        void getSuggestWordsFail();

        /**
         * History arrives as a Set of SearchingDataBean, not a List.
         */
        void getSearchHistoryResult(Set<SearchingDataBean> dataBeans);

        void searchGameSuccess(List<GameEntity> list);
        void searchGameFail();
    }

    public interface GameSearchPresenter extends MvpPresenter<GameSearchView> {
        void loadSuggestWords(String keyword);

        void loadSearchHistory();
        void clearSearchHistory();

        /**
         * Takes a keyword, a type code, a page number, a flag for showing page loading, and a
         * further flag b.
         */
        void searchGame(String keyword,int types, int page, boolean showPageLoading, boolean b);
    }
}
