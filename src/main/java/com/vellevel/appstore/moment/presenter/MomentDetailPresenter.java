/*
 * Drives a moment detail screen: it loads a moment and its comments, votes on it, deletes it and
 * reports it, sending each outcome to a MomentDetailView2. bindView creates one observer per
 * operation and stores it in a field. Each request method cancels its own observer and passes that
 * same instance to MomentRequest, so a newer request of one kind supersedes the older one. Success
 * callbacks forward the result only while the view is attached. The vote, delete and report error
 * callbacks also show the server's error message as a toast. cancelRequestOnDestroy cancels only
 * the detail and comment-list observers.
 */
package com.vellevel.appstore.moment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.contract.MomentDetailContract;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.moment.beans.MomentDetailBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.network.MomentRequest;

public class MomentDetailPresenter extends MvpBasePresenter
        implements MomentDetailContract.MomentDetailPresenter {
    /**
     * Observer fields are null until bindView runs, so every request method depends on attachView
     * having been called first.
     */
    private SimpleObserver detailObserver;
    private SimpleObserver commentListObserver;
    private SimpleObserver upDownObserver;
    /**
     * Delete and report use BaseObserver rather than SimpleObserver and respond with an untyped
     * payload.
     */
    private BaseObserver deleteObserver, reportObserver;

    @Override
    public void attachView(MvpView view) {
        // Casting here limits this presenter to MomentDetailView2 views; other view types fail
        // with ClassCastException.
        bindView((MomentDetailContract.MomentDetailView2) view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        // Only the detail and comment-list loads are cancelled on destroy; the vote, delete and
        // report observers are left running.
        if (detailObserver != null)
            detailObserver.cancel();
        if (commentListObserver != null) {
            commentListObserver.cancel();
        }
    }

    /**
     * The observers capture getMvpView at this point, so they are rebuilt each time a view is
     * bound.
     */
    public void bindView(MomentDetailContract.MomentDetailView2 view) {
        super.attachView(view);

        detailObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<MomentDetailBean>() {
                    @Override
                    public void onSuccess(MomentDetailBean result) {
                        if (isViewAttached())
                            ((MomentDetailContract.MomentDetailView2) getMvpView()).reqMomentSuc(result);
                    }
                }, new BaseObserver.ErrorCallback() {
                    @Override
                    public void onError(ApiException ex) {
                        // Error code 3052 gets its own view callback, reqMomentGameNullError;
                        // every other error code reaches the generic reqMomentFail.
                        if (isViewAttached())
                            if (3052 == ex.getErrorCode())
                                ((MomentDetailContract.MomentDetailView2) getMvpView()).reqMomentGameNullError();
                            else
                                ((MomentDetailContract.MomentDetailView2) getMvpView()).reqMomentFail();
                    }
                }
        );

        commentListObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<MomentCommentBean>() {
            @Override
            public void onSuccess(MomentCommentBean result) {
                if (isViewAttached())
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).commentListSuc(result);
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                if (isViewAttached())
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).commentListFail();
            }
        });

        // On failure the view is told first, then the server's error text is shown as a toast.
        upDownObserver = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<MomentUpDownBean>() {
            @Override
            public void onSuccess(MomentUpDownBean result) {
                if (isViewAttached()) {
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).momentUpAndDownSuc(result);
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                if (isViewAttached()) {
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).momentUpAndDownFail();
                    ToastUtil.showToast(((MomentDetailContract.MomentDetailView2) getMvpView()).getContext(), ex.getErrorMsg());
                }
            }
        });

        deleteObserver = new BaseObserver<>(getMvpView(), new BaseObserver.Callback() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).momentDeleteSuc(o);
                    // On success the view is notified and then a fixed string resource is shown as
                    // a toast.
                    ToastUtil.show(((MomentDetailContract.MomentDetailView2) getMvpView()).getContext(), R.string.a_3500);
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                if (isViewAttached()) {
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).momentDeleteFail();
                    ToastUtil.showToast(((MomentDetailContract.MomentDetailView2) getMvpView()).getContext(), ex.getErrorMsg());
                }
            }
        });

        // Handles the report result in the same order as delete: the view callback first, then a
        // toast.
        reportObserver = new BaseObserver<>(getMvpView(), new BaseObserver.Callback() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).momentReportSuc(o);
                    ToastUtil.show(((MomentDetailContract.MomentDetailView2) getMvpView()).getContext(), R.string.a_3501);
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException ex) {
                if (isViewAttached()) {
                    ((MomentDetailContract.MomentDetailView2) getMvpView()).momentReportFail();
                    ToastUtil.showToast(((MomentDetailContract.MomentDetailView2) getMvpView()).getContext(), ex.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadMomentComments(String momentId,String moduleName) {
        // The cancel runs before the reuse because detailObserver is one shared instance, so at
        // most one detail load is active.
        if (detailObserver != null)
            detailObserver.cancel();
        // This fetches the moment detail, scoped by moduleName, and delivers it to reqMomentSuc.
        MomentRequest.getInstance().loadMomentDetail(momentId,moduleName,detailObserver);
    }

    @Override
    public void commentOnMoment(String momentId,String moduleName, int page, String topId) {
        if (commentListObserver != null) {
            commentListObserver.cancel();
        }
        // Loads one page of comments from a starting topId, and commentListSuc receives the page.
        MomentRequest.getInstance().loadMomentComments(momentId,moduleName, page, topId, commentListObserver);
    }

    @Override
    public void upOrDownMomentDetail(String theme_id, String author, String curr_user, boolean is_agree, boolean is_disagree, String action, String from) {
        if (upDownObserver != null){
            upDownObserver.cancel();
        }
        // The agree and disagree flags, action and source are forwarded to voteMoment without
        // change.
        MomentRequest.getInstance().voteMoment(theme_id, author, curr_user, is_agree, is_disagree, action, from, upDownObserver);
    }

    @Override
    public void loadMomentDetail(String momentId) {
        if (deleteObserver != null){
            deleteObserver.cancel();
        }
        // This deletes the moment; the result arrives at momentDeleteSuc or momentDeleteFail.
        MomentRequest.getInstance().removeMoment(momentId,deleteObserver);
    }

    @Override
    public void reportMomentDetail(String momentId,String reason) {
        if (reportObserver != null){
            reportObserver.cancel();
        }
        // The constant 3, the reason, the moment id and an empty string go to sendComment in that
        // order, and the result goes to reportObserver.
        MomentRequest.getInstance().sendComment(3,reason,momentId,"",reportObserver);
    }
}
