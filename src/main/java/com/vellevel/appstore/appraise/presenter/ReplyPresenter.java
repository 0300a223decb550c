/*
 * Drives the review detail and reply screen: it loads a review page by page, deletes it and posts
 * replies, each through the shared AppraiseRepository, and sends the results to ReplyView
 * callbacks. Load-more alone uses SimpleObserver; the other three requests use LoadingObserver.
 * Each callback checks that the view is still attached before calling it.
 */
package com.vellevel.appstore.appraise.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.appraise.contract.ReplyContract;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ReplyPresenter extends MvpBasePresenter<ReplyContract.ReplyView> implements ReplyContract.ReplyPresenter {
    /**
     * Fetches a further page for the same review; the view must keep track of pageNum, since the
     * presenter holds no paging state.
     */
    @Override
    public void loadMoreAppraises(LifecycleProvider lifecycle, String gameId, String commentId, boolean hasHandle, int pageNum) {
        AppraiseRepository.getInstance()
                .submitAppraise(lifecycle,gameId,commentId,hasHandle,pageNum,new SimpleObserver<>(getMvpView(), appraise -> {
                    if (isViewAttached()){
                        getMvpView().loadMoreSucc(appraise);
                    }
                }, throwable -> {
                    if (isViewAttached()){
                        getMvpView().loadMoreFail();
                    }
                }));
    }

    /**
     * Fetches the review for its first display; it calls the same repository method as
     * loadMoreAppraises and differs only in observer and view callbacks.
     */
    @Override
    public void loadAppraises(LifecycleProvider lifecycle, String gameId, String commentId, boolean hasHandle, int pageNum) {
        AppraiseRepository.getInstance()
                .submitAppraise(lifecycle,gameId,commentId,hasHandle,pageNum,new LoadingObserver<>(getMvpView(), appraise -> {
                    if (isViewAttached()){
                        getMvpView().getAppraiseDetailSucc(appraise);
                    }
                }, throwable -> {
                    if (isViewAttached()){
                        getMvpView().getAppraiseDetailFail();
                    }
                }));
    }

    @Override
    public void cancelRequestOnDestroy() {
    }

    /**
     * Deletes the review named by gameId and commentId; success carries no data to the view.
     */
    @Override
    public void deleteAppraise(LifecycleProvider lifecycle, String gameId, String commentId) {
        AppraiseRepository.getInstance()
                .deleteAppraise(lifecycle,gameId,commentId,new LoadingObserver<>(getMvpView(), object -> {
                    if (isViewAttached()){
                        getMvpView().deleteAppraiseSucc();
                    }
                }, throwable -> {
                    if (isViewAttached()){
                        getMvpView().deleteAppraiseFail();
                    }
                }));
    }

    /**
     * Posts a reply with content and phone to the review named by commentId, and hands the
     * resulting reply to replySucc.
     */
    @Override
    public void replyAppraise(LifecycleProvider lifecycle, String gameId, String commentId, String content, String phone) {
        AppraiseRepository.getInstance()
                .replyAppraise(lifecycle,gameId,commentId,content,phone,new LoadingObserver<>(getMvpView(), reply -> {
                    if (isViewAttached()){
                        getMvpView().replySucc(reply);
                    }
                }, throwable -> {
                    if (isViewAttached()){
                        getMvpView().replyFail();
                    }
                }));
    }
}
