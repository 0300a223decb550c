/*
 * Declares the moment feed: paging across all moments, by game or through a filter, loading per
 * user, refreshing and updating status, plus delete, report and like actions. The view receives
 * moment lists, recommendation headers, and empty or failed states.
 */
package com.vellevel.appstore.moment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.beans.MomentUpDownBean;
import com.vellevel.appstore.moment.entity.RecommendHead;

import java.util.ArrayList;
import java.util.List;

public interface MomentListContract {

    interface MomentListView extends MvpView{

        /**
         * Besides the items, each delivered page carries a status string.
         */
        void getDataList(ArrayList<MomentBean> dataList, String status);

        void getFail();

        void getNullData();

        void getDataListHead(List<RecommendHead> recommendHeads);

        void getNullHead();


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

    interface MomentListPresenter extends MvpPresenter<MomentListView> {

        void loadMomentPage(int page);
         void loadMomentsByGame(String gameId,int page);

        /**
         * Unlike loadMomentsByGame, this variant also takes a type and a page size.
         */
        void loadMomentPageByFilter(String gameId,int page, int type, int pageSize);

        /**
         * The second argument is an untyped Object.
         */
        void loadMomentsForUser(String userId, Object object);


        /**
         * @param dynamicId 动态id
         */
        void deleteMomentItem(String dynamicId);

        void reportMomentItem(String userId, String dynamicId);

        void upOrDownMomentItem(String type,String userId,
                                String holgramId,
                                boolean isUpvote, boolean isShares,
                                String movementTypes,String sourceId);

        /**
         * The status is an int here, while the type arguments of the like call are strings.
         */
        void updateMomentStatus(String dynamicId, int dynamicStatus);

        void refreshMoments();
    }
}
