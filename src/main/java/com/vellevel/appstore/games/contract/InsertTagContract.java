/*
 * Pairs a view and presenter for tagging a game. They load the game's tag page as one
 * InsertTagPageEntity, attach an existing tag id with a reason, or add a tag given as text, with
 * success and failure callbacks.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.InsertTagPageEntity;

public class InsertTagContract {

    public interface InsertTagView extends MvpView {
        void loadDataFail();
        void getTagList(InsertTagPageEntity insertTagPageEntity);
        void addTagSuccess();
        void addTagFail();
    }

    public interface InsertTagPresenter extends MvpPresenter<InsertTagView> {
        void loadTagList(String gameId);
        void addTagToGame(String gameId, String tagId, String insertReason);
        void addTag(String gameId, String tag);
    }
}
