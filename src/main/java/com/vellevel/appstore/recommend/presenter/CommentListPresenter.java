/*
 * Loads one page of comments for a subject and hands the result to the attached comment view.
 * attachView must run first, since it builds the single observer that loadComments passes to the
 * request layer, and each load cancels the request on that observer before starting the next.
 */
package com.vellevel.appstore.recommend.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.recommend.mvp.MomentCommentContract;
import com.vellevel.appstore.recommend.request.RecommendApi;

public class CommentListPresenter extends MvpBasePresenter implements MomentCommentContract.MomentCommentPresenter {

    private SimpleObserver requestCall;

    @Override
    public void attachView(MvpView view) {
        attachCommentView((MomentCommentContract.MomentCommentView) view);
    }

    public void attachCommentView(MomentCommentContract.MomentCommentView view) {
        super.attachView(view);
        // While attached, success dismisses loading even for a null bean and passes only a
        // non-null bean to getDataList; an error marks the load failed and toasts the server
        // message.
        requestCall = new SimpleObserver<>(getMvpView(), (MomentCommentBean bean) -> {
            if (isViewAttached()) {
                if (getMvpView() != null) {
                    ((MomentCommentContract.MomentCommentView) getMvpView()).dismissLoading();
                }
                if (bean != null)
                ((MomentCommentContract.MomentCommentView) getMvpView()).getDataList(bean);
            }
        }, (ApiException e) -> {
            ((MomentCommentContract.MomentCommentView) getMvpView()).getFail();
            ToastUtil.showToast(((MomentCommentContract.MomentCommentView) getMvpView()).getContext(), e.getErrorMsg());
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    @Override
    public void loadComments(String subjectID, int page, String subjectType, String id) {
        // Cancels the previous request on the shared observer before handing that same observer to
        // the next request.
        if (requestCall != null) {
            requestCall.cancel();
        }
        RecommendApi.getInstance().loadMomentComments(getActivity(), subjectID, page, subjectType, id, requestCall);
    }
}
