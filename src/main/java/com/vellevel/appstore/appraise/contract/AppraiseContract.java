/*
 * Declares the MVP pair for viewing, posting and editing one game appraisal: the presenter takes
 * an RxLifecycle provider with each request, and the view has a success and a failure callback for
 * each of the three operations.
 */
package com.vellevel.appstore.appraise.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.download.bean.ShareMedalData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AppraiseContract {
    public interface AppraiseView extends MvpView {
        void getAppraiseDetailSucc(Appraise appraise);
        void getAppraiseDetailFail();
        /**
         * Success of a new submission carries ShareMedalData; an update success carries nothing.
         */
        void appraiseSucc(ShareMedalData shareMedalData);
        void appraiseFail(String errorMsg);
        void appraiseUpdateSucc();
        void appraiseUpdateFail(String errorMsg);
    }

    public interface AppraisePresenter extends MvpPresenter<AppraiseView> {
        void loadAppraiseDetail(LifecycleProvider rxLifecycle, String targetId, String commentId);
        void submitAppraise(LifecycleProvider rxLifecycle, String targetId, String content,
                            float score, float score1, float score2, float score3, float score4,
                            boolean isShowPhone, String phone);
        /**
         * Unlike submitAppraise, this takes the comment id and no phone number, only whether to
         * show it.
         */
        void updateAppraise(LifecycleProvider rxLifecycle, String commentId, String content, String targetId,
                            float score, float score1, float score2, float score3, float score4, boolean isShowPhone);
    }
}
