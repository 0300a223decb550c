/*
 * Pairs a view and presenter that load a game's hot tags by game id. The view receives the Tag
 * list, a failure callback or an empty-data callback.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.Tag;

import java.util.List;

public class GameTagContract {

    public interface GameTagView extends MvpView {
        void getGameHotTags(List<Tag> tagList);
        void loadDataFail();

        void getNullData();
    }

    public interface GameTagPresenter extends MvpPresenter<GameTagView> {
        void loadGameHotTags(String gameId);
    }
}
