/*
 * Declares claiming a gift bag and listing gift bags page by page, with separate view callbacks
 * for a claim success that carries a string map, claim failure, claim end, list success and list
 * failure.
 */
package com.vellevel.appstore.moment.contract;

import com.google.gson.internal.LinkedTreeMap;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.entity.GiftBagBean;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public interface GiftBagContract {

    interface GiftBagView2 extends MvpView {
        void giftBagReceiveSuc(LinkedTreeMap<String, String> map);

        void giftBagReceiveFail();

        void getGiftBagListSuc(List<GiftBagBean> dataList);

        void getGiftBagListFail();

        void giftBagReceiveEnd();
    }

    interface GiftBagPresenter extends MvpPresenter<GiftBagView2> {
        void receiveGiftBag(LifecycleProvider lifecycle, int gitBagId);

        /**
         * Unlike loadGameLikeList, this call takes the page size as an explicit argument.
         */
        void loadGiftBagList(LifecycleProvider lifecycle, int page,int pageSize);
    }
}
