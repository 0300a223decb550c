/*
 * Declares two presenter requests for recommendations, one by game id with a timestamp of any type
 * and one by timestamp and tags, plus view callbacks for a list, a failure and an empty result.
 */
package com.vellevel.appstore.recommend.mvp;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;

import java.util.List;

public class TodayRecommendContract {

    public interface TodayRecommendPresenter extends MvpPresenter<TodayRecommendView> {

        void requestRecommend(String gameId, Object timestamp);

        void requestRecommendByTag(String timestamp, String tags);
    }

    public interface TodayRecommendView extends MvpView {
        void getDataList(List<TodayRecommendbean> recommendbeans);
        void getFail();

        void getNullData();
    }
}
