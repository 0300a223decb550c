/*
 * MVP contract for medal details: the presenter loads a medal by code string or by numeric id,
 * each tied to a lifecycle provider, and the view receives a ShareMedalDetail through
 * loadGameDetailSucc or is told of failure through loadGameDetailFail.
 */
package com.vellevel.appstore.share.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.share.bean.ShareMedalDetail;

public class ShareMedalContract {

    public interface ShareMedalView extends MvpView {

        /**
         * 获取详情失败
         */
        void loadGameDetailFail();


        /**
         * 获取详情成功
         */
        void loadGameDetailSucc(ShareMedalDetail shareMedalDetail);

    }

    public interface ShareMedalPresenter extends MvpPresenter<ShareMedalView> {

        /**
         * 获取勋章详情
         */
        void loadMedalDetail(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider, String medalCode);

        /**
         * Reports through the same view callbacks as loadMedalDetail but looks the medal up by
         * numeric id.
         */
        void loadMedalDetailById(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider, int medalId);
    }
}
