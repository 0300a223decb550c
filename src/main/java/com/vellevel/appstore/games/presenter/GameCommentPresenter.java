/*
 * Shows a game's comment list in a GameAppraiseView and handles deleting and posting comments.
 * bindView, which attachView calls, builds one reusable observer per request kind. Each observer
 * is paired with inner handler classes that call the view only while isViewAttached holds. Each
 * load, delete or post first cancels the observer it is about to reuse, and cancelRequestOnDestroy
 * cancels all four. The observers exist only after bindView, so attachView must run before any
 * request method.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.R;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.vellevel.appstore.games.contract.GameAppraiseContract;
import com.vellevel.appstore.moment.network.MomentRequest;

import java.util.List;

public class GameCommentPresenter extends MvpBasePresenter implements GameAppraiseContract.GameAppraisePresenter {

    private SimpleObserver commentListRequest;
    private BaseObserver appraiseRequest;
    private BaseObserver momentRequest;
    private BaseObserver emptyRequest;

    @Override
    public void attachView(MvpView mvpView) {
        // The cast throws ClassCastException if the view is not a GameAppraiseView.
        bindView((GameAppraiseContract.GameAppraiseView) mvpView);
    }

    public void bindView(GameAppraiseContract.GameAppraiseView gameAppraiseView) {
        super.attachView(gameAppraiseView);
        // List loads use a SimpleObserver whose failure handler calls returnGameDetialCommentFail
        // and does not show the server's message.
        commentListRequest = new SimpleObserver<>(getMvpView(), new CommentListHandler(), new CommentFailHandler());
        // Delete and post share CommentErrorHandler, which shows the error message. A successful
        // delete refreshes the view and shows the a_3500 toast; a successful post only shows the
        // a_3501 toast.
        appraiseRequest = new BaseObserver<>(getMvpView(), new DeleteCommentHandler(), new CommentErrorHandler());
        momentRequest = new BaseObserver<>(getMvpView(), new ToastHandler(), new CommentErrorHandler());
        emptyRequest = new BaseObserver<>(getMvpView(), new EmptyResultHandler(), new CommentErrorHandler());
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
        // Cancels the previous delete on this observer before the same observer is passed to the
        // new request.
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
        // Sends the comment with the fixed type code 5; GameDetailCommentPresenter sends the same
        // code.
        MomentRequest.getInstance().sendComment(5, toUId, content,
                relateId, momentRequest);
    }


    @Override
    public void loadGameCommentList(String id, int page, int type) {
        if (null != commentListRequest) {
            commentListRequest.cancel();
        }
        // page and type go to loadAppraises unchanged, and results reach CommentListHandler.
        MomentRequest.getInstance().loadAppraises(getActivity(), id, page, type, commentListRequest);
    }

    private class CommentListHandler implements BaseObserver.Callback<List<Appraise>> {
        @Override
        public void onSuccess(List<Appraise> appraises) {
            if (isViewAttached()) {
                // A null list and an empty list both go to getNullData, so an empty page is shown
                // as no data.
                if (null != appraises && appraises.size() > 0 ) {
                    ((GameAppraiseContract.GameAppraiseView) getMvpView()).returnGameCommentList(appraises);
                } else {
                    ((GameAppraiseContract.GameAppraiseView) getMvpView()).getNullData();
                }
            }
        }
    }

    /**
     * Used only for list loads; it ignores the exception and reports a generic list failure.
     */
    private class CommentFailHandler implements BaseObserver.ErrorCallback {
        @Override
        public void onError(com.evmebex.android.lib.retrofit.ApiException e) {
            if (isViewAttached()) {
                ((GameAppraiseContract.GameAppraiseView) getMvpView()).returnGameDetialCommentFail();
            }
        }
    }

    private class CommentErrorHandler implements BaseObserver.ErrorCallback{
        @Override
        public void onError(com.evmebex.android.lib.retrofit.ApiException e) {
            if (isViewAttached()) {
                ((GameAppraiseContract.GameAppraiseView) getMvpView()).showError(e.getErrorMsg());
            }
        }
    }

    private class DeleteCommentHandler implements BaseObserver.Callback<Object> {
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
                ((GameAppraiseContract.GameAppraiseView) getMvpView()).returnDeleteCommentResult();
                // The toast takes both its context and its text from the view's context.
                ToastUtil.showToast(((GameAppraiseContract.GameAppraiseView) getMvpView()).getContext(), ResUtil.getString(((GameAppraiseContract.GameAppraiseView) getMvpView()).getContext(), R.string.a_3500));
            }
        }
    }

    private class ToastHandler implements BaseObserver.Callback<Object>{
        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {
                ToastUtil.showToast(((GameAppraiseContract.GameAppraiseView) getMvpView()).getContext(), ResUtil.getString(((GameAppraiseContract.GameAppraiseView) getMvpView()).getContext(), R.string.a_3501));
            }
        }
    }

    private class EmptyResultHandler implements BaseObserver.Callback<Object>{

        @Override
        public void onSuccess(Object o) {
            if (isViewAttached()) {

            }
        }
    }

}
