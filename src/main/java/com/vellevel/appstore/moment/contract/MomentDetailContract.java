/*
 * Declares the moment detail screen: loading one moment and pages of its comments, liking,
 * commenting and reporting. The view has a callback for each outcome, including a separate error
 * for a moment whose game is missing.
 */
package com.vellevel.appstore.moment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.beans.MomentCommentBean;
import com.vellevel.appstore.moment.beans.MomentDetailBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;

public interface MomentDetailContract {

    /**
     * momentDeleteSuc and momentReportSuc take a plain Object, so they carry no typed result.
     */
    interface MomentDetailView2 extends MvpView {

        void reqMomentSuc(MomentDetailBean bean);

        void reqMomentFail();

        void reqMomentGameNullError();

        void momentUpAndDownFail();

        void momentUpAndDownSuc(MomentUpDownBean bean);

        void commentListSuc(MomentCommentBean bean);

        void commentListFail();

        void momentDeleteFail();

        void momentDeleteSuc(Object obj);

        void momentReportSuc(Object obj);

        void momentReportFail();

    }

    interface MomentDetailPresenter extends MvpPresenter<MomentDetailView2> {

        /**
         * Only this call takes the moment id; loadMomentComments receives just the paging values,
         * both as strings.
         */
        void loadMomentDetail(String momentId);

        void loadMomentComments(String page,String pageSize);

        /**
         * Same parameter list as the like calls in MomentContract and MomentListContract.
         */
        void upOrDownMomentDetail(String type, String userId,
                                    String holgramId,
                                    boolean isUpvote, boolean isShares,
                                    String movementTypes,String sourceId);

        /**
         *
         * @param holgramId         动态id
         * @param userId
         * @param movementReplyType 动态回复类型
         * @param commentId         被回复的评论id
         */
        void commentOnMoment(String holgramId, String userId, int movementReplyType, String commentId);

        /**
         * @param itemId    要举报的id（动态、 评论） 的id
         * @param movementTypes 举报内容类型
         */
        void reportMomentDetail(String itemId, String movementTypes);

    }

}
