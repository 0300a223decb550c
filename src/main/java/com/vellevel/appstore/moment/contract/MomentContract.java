/*
 * Declares a paged moment list with delete, report and like actions; the view receives the list
 * with a status string, empty or failed loads, and the outcome of deleting and liking.
 */
package com.vellevel.appstore.moment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;

import java.util.ArrayList;

public interface MomentContract {

    interface MomentView extends MvpView{

        void getDataList(ArrayList<MomentBean> dataList, String status);

        void getFail();

        void getNullData();

        /**
         * 删除成功
         */
        void removeDynamicSuccessful();

        /**
         * 删除失败
         */
        void removeDynamicFail();

        /**
         * 点赞成功
         * @param bean
         */
        void upDownSuccessful(MomentUpDownBean bean);

        /**
         * 点赞失败
         */
        void upDownDynamicFail();
    }

    interface MomentPresenter extends MvpPresenter<MomentView> {

        /**
         * Takes a type alongside the page number and page size.
         */
        void loadMomentList(String userId, int type, int page, int pageSize);

        /**
         * @param dynamicId 动态id
         */
        void deleteMoment(String dynamicId);

        void reportMoment(String userId, String dynamicId);

        /**
         * isUpvote and isShares are separate flags; every other argument, types included, is a
         * string.
         */
        void upOrDownMoment(String type,String userId,
                                   String holgramId,
                                   boolean isUpvote, boolean isShares,
                                   String movementTypes,String sourceId);

    }

}
