/*
 * Pairs the presenter call that loads one page of subject comments with the view callbacks for
 * that page or a failure; RecommendDiscussActivity implements the view and calls loadComments.
 */
package com.vellevel.appstore.recommend.mvp;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.beans.MomentCommentBean;

public class MomentCommentContract {

    public interface MomentCommentPresenter extends MvpPresenter<MomentCommentView> {

        void loadComments(String gameSubjectId, int page, String sortType, String timeStamp);
    }

    public interface MomentCommentView extends MvpView {
        void getDataList(MomentCommentBean momentCommentBean);
        void getFail();
    }
}
