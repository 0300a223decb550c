/*
 * Pairs a presenter and view for a game detail's comments. The presenter loads them, posts one
 * with content and star, or deletes by game and comment id. The view gets a GameCommentListBean or
 * an empty, failure or delete-result callback.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameCommentListBean;

public interface GameDetailCommentContract {

    interface GameDetailCommentPresenter extends MvpPresenter<GameDetailCommentView> {
        void loadGameDetailComment(String gameId);
        void postComment(String gameId, String content,String star);
        void deleteComment(String gameId, String commentId);
    }

    interface GameDetailCommentView extends MvpView {
        void returnGameDetialComment(GameCommentListBean listBean);

        void getNullData();
        void returnGameDetialCommentFail();

        void returnDeleteCommentResult();
    }
}
