/*
 * Declares the MVP pair for an appraisal's reply page: the presenter loads an appraisal by page,
 * loads further pages, posts a reply and deletes an appraisal, each bound to an RxLifecycle
 * provider, and the view has a success and a failure callback for each.
 */
package com.vellevel.appstore.appraise.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.vellevel.appstore.appraise.bean.Reply;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ReplyContract {
    public interface ReplyView extends MvpView {
        void getAppraiseDetailSucc(Appraise appraise);
        void getAppraiseDetailFail();
        void loadMoreSucc(Appraise appraise);
        void loadMoreFail();
        /**
         * A posted reply comes back as a Reply, not a full Appraise.
         */
        void replySucc(Reply appraise);
        void replyFail();
        void deleteAppraiseSucc();
        void deleteAppraiseFail();

    }

    public interface ReplyPresenter extends MvpPresenter<ReplyView> {
        void loadAppraises(LifecycleProvider rxLifecycle, String targetId, String userId,
                           boolean isMine, int page);
        void loadMoreAppraises(LifecycleProvider rxLifecycle, String gameId, String userId,
                               boolean isMine, int page);
        void replyAppraise(LifecycleProvider rxLifecycle, String gameId, String userId,
                           String content, String commentId);
        void deleteAppraise(LifecycleProvider rxLifecycle, String commentId, String userId);
    }
}
