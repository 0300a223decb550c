/*
 * Declares a presenter request for a subject's detail by subject type, and view callbacks for
 * success with a SpecialDetailBean or for failure.
 */
package com.vellevel.appstore.recommend.mvp;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.recommend.bean.SpecialDetailBean;

public interface SpecialDetailContract {
    interface SpecialDetailPresenter extends MvpPresenter<SpecialDetailView> {
        void loadSpecialDetail(String subjectType);

    }

    interface SpecialDetailView extends MvpView {
        void reqSpecialSuc(SpecialDetailBean specialDetailBean);
        void reqSpecialFail();
    }
}
