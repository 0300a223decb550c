/*
 * Loads a user's moments page by page and handles voting on, deleting and reporting a moment for a
 * MomentView. bindView builds four reusable observers, one per action. Each action method cancels
 * the pending call on its observer and hands the same observer to MomentRequest. Success handlers
 * act only while the view is attached and first dismiss the loading indicator. Error handlers
 * toast the server message and call the matching failure method on the view.
 * cancelRequestOnDestroy stops all four observers.
 */
package com.vellevel.appstore.moment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.moment.contract.MomentContract;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.network.MomentRequest;

import java.util.ArrayList;

public class MomentPresenter extends MvpBasePresenter implements MomentContract.MomentPresenter {

    private SimpleObserver<ArrayList<MomentBean>> listCall;
    private SimpleObserver<MomentUpDownBean> upDownCall;
    private BaseObserver<Object> removeCall;
    private BaseObserver<Object> reportCall;

    @Override
    public void attachView(MvpView view) {
        // Casts to MomentView, so any other view type fails here with ClassCastException.
        bindView((MomentContract.MomentView) view);
    }

    public  void bindView(MomentContract.MomentView view){
        super.attachView(view);
        this.listCall = new SimpleObserver<>(this.getMvpView(), momentBeans -> {
            if (isViewAttached()) {
                if (getMvpView() != null)
                    ((MomentContract.MomentView) getMvpView()).dismissLoading();

                // Null and empty lists both go to getNullData; otherwise the list goes to
                // getDataList with an empty string as its second argument.
                if (momentBeans == null || momentBeans.isEmpty()){
                    ((MomentContract.MomentView) getMvpView()).getNullData();
                }else {
                    ((MomentContract.MomentView) getMvpView()).getDataList(momentBeans,"");
                }
            }
        }, error -> {
            // On failure the server message is toasted before the view's getFail runs.
            ToastUtil.showToast(((MomentContract.MomentView) getMvpView()).getContext(), error.getErrorMsg());
            ((MomentContract.MomentView) getMvpView()).getFail();
        });

        this.upDownCall = new SimpleObserver<>(this.getMvpView(), upDownBean -> {
            if (isViewAttached()) {
                if (getMvpView() != null)
                    ((MomentContract.MomentView) getMvpView()).dismissLoading();
                ((MomentContract.MomentView) getMvpView()).upDownSuccessful(upDownBean);
            }
        }, error -> {
            ToastUtil.showToast(((MomentContract.MomentView) getMvpView()).getContext(), error.getErrorMsg());
            ((MomentContract.MomentView) getMvpView()).upDownDynamicFail();
        });

        this.removeCall = new BaseObserver<>(this.getMvpView(), o -> {
            if (isViewAttached()) {
                if (getMvpView() != null)
                    ((MomentContract.MomentView) getMvpView()).dismissLoading();
                ((MomentContract.MomentView) getMvpView()).removeDynamicSuccessful();
                ToastUtil.showToast(((MomentContract.MomentView) getMvpView()).getContext(), "删除成功！");
            }
        }, error -> {
            ToastUtil.showToast(((MomentContract.MomentView) getMvpView()).getContext(), error.getErrorMsg());
            ((MomentContract.MomentView) getMvpView()).removeDynamicFail();
        });

        // Report success only dismisses loading and shows a fixed toast. Failure reuses getFail,
        // the same view method used for a list failure.
        this.reportCall = new BaseObserver<>(this.getMvpView(), o -> {
            if (isViewAttached()) {
                if (getMvpView() != null)
                    ((MomentContract.MomentView) getMvpView()).dismissLoading();
                ToastUtil.showToast(((MomentContract.MomentView) getMvpView()).getContext(), "举报成功！");
            }
        }, error -> {
            ToastUtil.showToast(((MomentContract.MomentView) getMvpView()).getContext(), error.getErrorMsg());
            ((MomentContract.MomentView) getMvpView()).getFail();
        });

    }

    @Override
    public void cancelRequestOnDestroy() {
        if (listCall != null)
            listCall.cancel();

        if (upDownCall != null)
            upDownCall.cancel();

        if (removeCall != null)
            removeCall.cancel();

        if (reportCall != null)
            reportCall.cancel();
    }

    @Override
    public void loadMomentList(String uid, int page, int pageSize, int momentType) {
        // Cancels any page request still pending on listCall before the observer is handed to the
        // next one.
        if (listCall != null)
            listCall.cancel();

        MomentRequest.getInstance().loadMomentsPage(this.getActivity(), uid, page, pageSize, momentType, listCall);
    }

    @Override
    public void upOrDownMoment(String logId, String userId, String aUid, boolean updown, boolean isTrue, String fromType, String fromId) {
        if (upDownCall != null)
            upDownCall.cancel();

        // All vote parameters are passed through unchanged, and the resulting MomentUpDownBean
        // goes to upDownSuccessful.
        MomentRequest.getInstance().voteMoment(logId, userId, aUid, updown, isTrue, fromType, fromId, upDownCall);
    }

    @Override
    public void deleteMoment(String momentId) {
        if (removeCall != null)
            removeCall.cancel();

        // On success the view is told the moment was removed, and a fixed success toast is shown.
        MomentRequest.getInstance().removeMoment(momentId, removeCall);
    }

    @Override
    public void reportMoment(String momentId, String reportContent) {
        if (reportCall != null)
            reportCall.cancel();

        // Reports go through sendComment with the fixed type 3, momentId, the report text and an
        // empty string, and the outcome is delivered to reportCall.
        MomentRequest.getInstance().sendComment(3, momentId, reportContent, "", reportCall);
    }
}
