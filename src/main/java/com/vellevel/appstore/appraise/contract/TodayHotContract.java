/*
 * Declares the MVP pair for the hot appraisal list: the first page and later pages are requested
 * by page number, and each has its own success callback with a list of appraisals and its own
 * failure callback.
 */
package com.vellevel.appstore.appraise.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.appraise.bean.Appraise;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class TodayHotContract {
    public interface TodayHotView extends MvpView {
        void listTodayHotAppraiseSucc(List<Appraise> appraises);
        void listTodayHotAppraiseFail();
        void loadMoreSucc(List<Appraise> appraises);
        void loadMoreFail();
    }

    public interface TodayHotPresenter extends MvpPresenter<TodayHotView> {
        void listTodayHotAppraise(LifecycleProvider rxLifecycle, int page);
        void loadMoreTodayHot(LifecycleProvider rxLifecycle, int page);
    }
}
