/*
 * Defines the presenter and view pair for a game's paged comment list. The presenter loads pages,
 * posts comments and deletes them, and reports back through the view's list, delete-result,
 * empty-data or failure callbacks.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.appraise.bean.Appraise;

import java.util.List;

public interface GameAppraiseContract {

    interface GameAppraisePresenter extends MvpPresenter<GameAppraiseView> {
        void loadGameCommentList(String gameId, int page, int pageSize);
        void postComment(String gameId, String content, String star);
        void deleteComment(String commentId, String id);
    }

    interface GameAppraiseView extends MvpView {
        void returnGameCommentList(List<Appraise> list);
        void returnDeleteCommentResult();

        void getNullData();
        void returnGameDetialCommentFail();
    }
}
