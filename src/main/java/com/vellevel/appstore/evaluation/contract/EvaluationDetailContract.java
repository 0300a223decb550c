/*
 * MVP pair for loading one evaluation detail: the presenter takes an evaluation id and a game
 * platform id, and the view hears back through success with the bean, a generic failure, or the
 * game-off case.
 */
package com.vellevel.appstore.evaluation.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.evaluation.bean.EvaluationDetailBean;

public interface EvaluationDetailContract {
    /**
     * View 接口
     */
    interface EvaluationView extends MvpView {
        void reqEvaluationSuc(EvaluationDetailBean result);

        void reqEvaluationFail();

        /**
         * Called instead of reqEvaluationFail for the one error code the presenter singles out.
         */
        void reqEvaluationGameOff();
    }

    /**
     * Presenter 层接口
     */
    interface EvaluationPresenter extends MvpPresenter<EvaluationView> {

        void requestEvaluation(String evaluationId,String gamePlatformId);
    }
}
