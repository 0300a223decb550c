/*
 * Connects the review screen's view to the shared AppraiseRepository: each method starts one
 * request and routes its success or failure to a matching view callback. Every callback first
 * checks that a view is still attached, since the response can arrive after the screen has gone.
 */
package com.vellevel.appstore.appraise.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.appraise.contract.AppraiseContract;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 评价
 */
public class AppraisePresenter extends MvpBasePresenter<AppraiseContract.AppraiseView> implements AppraiseContract.AppraisePresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }

    /**
     * Requests one review through the repository's submitAppraise with the flag set to true and
     * page 1; ReplyPresenter makes the same call with caller-given values.
     */
    @Override
    public void loadAppraiseDetail(LifecycleProvider lifecycle, String gameId, String commentId) {
        AppraiseRepository.getInstance()
                .submitAppraise(lifecycle,gameId,commentId,true,1,new BaseObserver<>(getMvpView(), appraise -> {
                    if (isViewAttached()) {
                        getMvpView().getAppraiseDetailSucc(appraise);
                    }
                }, throwable -> {
                    if (isViewAttached()){
                        getMvpView().getAppraiseDetailFail();
                    }
                }));
    }

    /**
     * Posts a new review with the overall score, four sub-scores and phone settings; on failure
     * the view gets the error's message text.
     */
    @Override
    public void submitAppraise(LifecycleProvider lifecycle, String gameId, String content, float score, float frame, float music, float operation, float play,boolean isShowPhone, String phone) {
        AppraiseRepository.getInstance()
                .submitGameAppraise(lifecycle, gameId, content, score, frame, music, operation, play,isShowPhone, phone, new BaseObserver<>(getMvpView(), data -> {
            if (isViewAttached()) {
                getMvpView().appraiseSucc(data);
            }
        }, throwable -> {
            if (isViewAttached()) {
                getMvpView().appraiseFail(throwable.getErrorMsg());
            }
        }));
    }

    /**
     * Like submitAppraise, but for an existing review named by commentId; no phone is passed, and
     * success hands the view no data.
     */
    @Override
    public void updateAppraise(LifecycleProvider lifecycle, String gameId, String content, String commentId, float score, float frame, float music, float operation, float play, boolean isShowPhone) {
        AppraiseRepository.getInstance()
                .updateAppraise(lifecycle, gameId, content, commentId,score,frame,music,operation,play,isShowPhone,new BaseObserver<>(getMvpView(), o -> {
                    if (isViewAttached()) {
                        getMvpView().appraiseUpdateSucc();
                    }
                }, throwable ->{
                    if (isViewAttached()) {
                        getMvpView().appraiseUpdateFail(throwable.getErrorMsg());
                    }
                }));
    }
}
