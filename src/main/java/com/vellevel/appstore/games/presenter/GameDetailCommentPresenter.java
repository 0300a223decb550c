/*
 * Shows one game's detail comments in a GameDetailCommentView and handles deleting and posting
 * comments. bindView, which attachView calls, builds four reusable observers, each paired with
 * inner handlers that call the view only while isViewAttached holds. The comment load goes through
 * GameRepository, while delete and post use AppraiseRepository and MomentRequest. Each request
 * cancels the observer it reuses first, and cancelRequestOnDestroy cancels them all. attachView
 * must run before any request, because the observer fields stay null until then.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.contract.GameDetailCommentContract;
import com.vellevel.appstore.games.entity.GameCommentListBean;
import com.vellevel.appstore.moment.network.MomentRequest;

public class GameDetailCommentPresenter extends MvpBasePresenter implements GameDetailCommentContract.GameDetailCommentPresenter {

    private SimpleObserver commentListRequest;
    private BaseObserver appraiseRequest;
    private BaseObserver momentRequest;
    private BaseObserver emptyRequest;

    @Override
    public void attachView(MvpView mvpView) {
        // The cast throws ClassCastException if the view is not a GameDetailCommentView.
        bindView((GameDetailCommentContract.GameDetailCommentView) mvpView);
    }

    public void bindView(GameDetailCommentContract.GameDetailCommentView gameDetailCommentView) {
        super.attachView(gameDetailCommentView);
        // The list load uses a SimpleObserver whose failure calls returnGameDetialCommentFail
        // rather than showing the message.
        commentListRequest = new SimpleObserver<>(getMvpView(), new DetailCommentHandler(), new DetailCommentFailHandler());
        // Delete and post share DetailCommentErrorHandler, which shows the server's error text.
        // Delete success refreshes and shows the a_3500 toast; post success only shows the a_3501
        // toast.
        appraiseRequest = new BaseObserver<>(getMvpView(), new DeleteDetailCommentHandler(), new DetailCommentErrorHandler());
        momentRequest = new BaseObserver<>(getMvpView(), new DetailToastHandler(), new DetailCommentErrorHandler());
        emptyRequest = new BaseObserver<>(getMvpView(), new DetailEmptyResultHandler(), new DetailCommentErrorHandler());
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (null != commentListRequest) {
            commentListRequest.cancel();
        }
        if (null != appraiseRequest) {
            appraiseRequest.cancel();
        }
        if (null != momentRequest) {
            momentRequest.cancel();
        }
        if (null != emptyRequest) {
            emptyRequest.cancel();
        }
    }

    @Override
    public void deleteComment(String id, String relateId) {
        // Cancels the earlier delete on this observer before reusing it for the new request.
        if (null != appraiseRequest) {
            appraiseRequest.cancel();
        }
        AppraiseRepository.getInstance().deleteAppraise(getActivity(),
                id, relateId, appraiseRequest);
    }


    @Override
    public void postComment(String toUId, String content, String relateId) {
        if (null != momentRequest) {
            momentRequest.cancel();
        }
        // Uses the same fixed comment type code 5 as GameCommentPresenter.
        MomentRequest.getInstance().sendComment(5, toUId, content,
                relateId, momentRequest);
    }

    @Override
    public void loadGameDetailComment(String gameId) {
        if (null != commentListRequest) {
            commentListRequest.cancel();
        }
        // Cancels any earlier load first, then reuses commentListRequest for this game's comments.
        GameRepository.getInstance().loadGameComments(getActivity(), gameId, commentListRequest);
    }

    private class DetailCommentHandler implements BaseObserver.Callback<GameCommentListBean> {
        @Override
        public void onSuccess(GameCommentListBean appraises) {
            if (isViewAttached()) {
                // Only a null bean counts as no data; a bean holding no comments still goes to
                // returnGameDetialComment.
                if (null != appraises ) {
                    ((GameDetailCommentContract.GameDetailCommentView) getMvpView()).returnGameDetialComment(appraises);
                } else {
                    ((GameDetailCommentContract.GameDetailCommentView) getMvpView()).getNullData();
                }
            }
        }
    }

    /**
     * Used only for the comment load; it drops the exception and reports a generic failure.
     */
    private class DetailCommentFailHandler implements BaseObserver.ErrorCallback {
        @Override
        public void onError(com.evmebex.android.lib.retrofit.ApiException e) {
            if (isViewAttached()) {
                ((GameDetailCommentContract.GameDetailCommentView) getMvpView()).returnGameDetialCommentFail();
            }
        }
    }

    /**
     * Shows the server's error message for delete and post failures.
     */
    private class DetailCommentErrorHandler implements BaseObserver.ErrorCallback{
        @Override
        public void onError(com.evmebex.android.lib.retrofit.ApiException e) {
            if (isViewAttached()) {
                ((GameDetailCommentContract.GameDetailCommentView) getMvpView()).showError(e.getErrorMsg());
            }
        }
    }

    private class DeleteDetailCommentHandler implements BaseObserver.Callback<Object> {
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
                ((GameDetailCommentContract.GameDetailCommentView) getMvpView()).returnDeleteCommentResult();
                // Refreshes the view before showing the a_3500 toast, using the view's context for
                // both the toast and the string lookup.
                ToastUtil.showToast(((GameDetailCommentContract.GameDetailCommentView) getMvpView()).getContext(), ResUtil.getString(((GameDetailCommentContract.GameDetailCommentView) getMvpView()).getContext(), R.string.a_3500));
            }
        }
    }

    private class DetailToastHandler implements BaseObserver.Callback<Object>{
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
                // A successful post only shows the a_3501 toast and does not refresh the comment
                // list.
                ToastUtil.showToast(((GameDetailCommentContract.GameDetailCommentView) getMvpView()).getContext(), ResUtil.getString(((GameDetailCommentContract.GameDetailCommentView) getMvpView()).getContext(), R.string.a_3501));
            }
        }
    }

    private class DetailEmptyResultHandler implements BaseObserver.Callback<Object>{

        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {

            }
        }
    }
}
