/*
 * Loads an evaluation detail through RecommendApi and routes the outcome to the attached view.
 * attachView must run before requestEvaluation, because bindView builds the single SimpleObserver
 * that every request reuses. Each request cancels that observer before using it again, and
 * callbacks that arrive while no view is attached are dropped by the isViewAttached checks.
 */
package com.vellevel.appstore.evaluation.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.evaluation.contract.EvaluationDetailContract;
import com.vellevel.appstore.evaluation.bean.EvaluationDetailBean;
import com.vellevel.appstore.recommend.request.RecommendApi;

public class EvaluationDetailPresenter extends MvpBasePresenter implements EvaluationDetailContract.EvaluationPresenter{
    /**
     * Created on each attach; shared by all requests and cancelled on destroy and before each new
     * request.
     */
    private SimpleObserver<EvaluationDetailBean> callback;
    @Override
    public void attachView(MvpView mvpView) {
        // Goes through bindView so the observer is built together with the view binding.
        bindView((EvaluationDetailContract.EvaluationView) mvpView);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if(callback!=null){
            callback.cancel();
        }
    }



    public void bindView(EvaluationDetailContract.EvaluationView view) {
        super.attachView(view);
        callback = new SimpleObserver<>(getMvpView(), result -> {
            if (isViewAttached()) {
                ((EvaluationDetailContract.EvaluationView) getMvpView()).reqEvaluationSuc(result);
            }
        }, error -> {
            if (isViewAttached()) {
                // Error code 3051 goes to reqEvaluationGameOff; every other error goes to
                // reqEvaluationFail.
                if(error.getErrorCode()==3051){
                    ((EvaluationDetailContract.EvaluationView) getMvpView()).reqEvaluationGameOff();
                }else {
                    ((EvaluationDetailContract.EvaluationView) getMvpView()).reqEvaluationFail();
                }
            }
        });
    }



    @Override
    public void requestEvaluation(String evaluationId,String gamePlatformId) {
        // Cancels the shared observer before passing it to the new call.
        cancelRequestOnDestroy();
        RecommendApi.getInstance().loadEvaluationDetail(evaluationId,gamePlatformId,callback);
    }
}
