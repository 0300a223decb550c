/*
 * Loads a page of comments for a game subject and reports the outcome to a GameListCommentView.
 * When the view is attached, one BaseObserver is built from two lambdas. It forwards the
 * MomentCommentBean on success and signals a bare failure on error, dropping the ApiException
 * details. loadGameListComment cancels that observer and hands it, with the fragment, to
 * DiscoverApi.loadMomentComments, so every page load reuses the same object.
 */
package com.vellevel.appstore.discover.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.discover.api.DiscoverApi;
import com.vellevel.appstore.discover.contract.GameListContract;
import com.vellevel.appstore.moment.beans.MomentCommentBean;

public class GameListCommentPresenterImpl extends MvpBasePresenter implements GameListContract.GameListCommentPresenter {

    private BaseObserver request;

    @Override
    public void attachView(MvpView view) {
        GameListContract.GameListCommentView mvpView = (GameListContract.GameListCommentView) view;
        attachGameListCommentView(mvpView);
    }

    public void attachGameListCommentView(GameListContract.GameListCommentView view) {
        super.attachView(view);
        // getMvpView() is read inside each lambda when the reply arrives, not captured here, so a
        // detach in between is caught by the isViewAttached check.
        request = new BaseObserver<>(getMvpView(), (MomentCommentBean data) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCommentView) getMvpView()).getGameListCommentSuc(data);
            }
        }, (ApiException e) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCommentView) getMvpView()).getGameListCommentFail();
            }
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void loadGameListComment(String gameSubjectId, int page, String timeStamp, String id) {
        if (request!=null){
            request.cancel();
        }
        DiscoverApi.getInstance().loadMomentComments(getFragment(), gameSubjectId, page, timeStamp, id, request);
    }
}
