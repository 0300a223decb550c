/*
 * Fetches a moment's gift bags and claims one, reporting to a GiftBagView2. bindView creates two
 * reusable observers, one for the list and one for claiming. Each request method cancels its
 * observer's pending call before reusing it, and cancelRequestOnDestroy cancels both. Results
 * reach the view only while it is attached, and a claim failure is split by error code into an
 * all-claimed case and a generic failure.
 */
package com.vellevel.appstore.moment.presenter;

import com.google.gson.internal.LinkedTreeMap;
import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.moment.contract.GiftBagContract;
import com.vellevel.appstore.moment.entity.GiftBagBean;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 *
 * 描述	      礼包列表页面presenter
 *
 */
public class GiftBagPresenter extends MvpBasePresenter implements GiftBagContract.GiftBagPresenter {

    private SimpleObserver<List<GiftBagBean>> giftBagListCall;
    /**
     * A successful claim yields a string-to-string map, which is passed to the view as it is.
     */
    private BaseObserver<LinkedTreeMap<String, String>> giftBagReceiveCall;

    @Override
    public void attachView(MvpView view) {
        // The cast makes a view of any other type fail with ClassCastException.
        bindView((GiftBagContract.GiftBagView2) view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (this.giftBagListCall != null) {
            this.giftBagListCall.cancel();
        }
        if (this.giftBagReceiveCall != null) {
            this.giftBagReceiveCall.cancel();
        }
    }

    public void bindView(GiftBagContract.GiftBagView2 view) {
        super.attachView(view);
        this.giftBagListCall = new SimpleObserver<>(getMvpView(),list->{
            if (isViewAttached()) {
                ((GiftBagContract.GiftBagView2) getMvpView()).getGiftBagListSuc(list);
            }
        },error->{
            if (isViewAttached()) {
                ((GiftBagContract.GiftBagView2) getMvpView()).getGiftBagListFail();
            }
        });

        this.giftBagReceiveCall = new BaseObserver<>(getMvpView(),map->{
            if (isViewAttached()) {
                ((GiftBagContract.GiftBagView2) getMvpView()).giftBagReceiveSuc(map);
            }
        },error->{
            // Any code other than 3050 falls through to the generic failure callback, and the
            // error message is not shown.
            if (isViewAttached()) {
                // 3050: 礼包已领完
                if (error.getErrorCode() == 3050) {
                    ((GiftBagContract.GiftBagView2) getMvpView()).giftBagReceiveEnd();
                } else {
                    ((GiftBagContract.GiftBagView2) getMvpView()).giftBagReceiveFail();
                }
            }
        });
    }

    @Override
    public void loadGiftBagList(LifecycleProvider lifecycle, int momentId, int giftBagStatus) {
        if (this.giftBagListCall != null) {
            this.giftBagListCall.cancel();
        }
        // The request carries momentId and giftBagStatus but not the lifecycle provider, so
        // stopping it relies on cancelling this observer.
        MomentRequest.getInstance().loadGiftBags(momentId,giftBagStatus,this.giftBagListCall);
    }

    @Override
    public void receiveGiftBag(LifecycleProvider lifecycle, int giftBagId) {
        if (this.giftBagReceiveCall != null) {
            this.giftBagReceiveCall.cancel();
        }
        // The claim goes through loadMomentStats with the gift bag id and a fixed source label
        // string. Its outcome arrives on giftBagReceiveCall.
        MomentRequest.getInstance().loadMomentStats(giftBagId,"礼包列表页",this.giftBagReceiveCall);
    }
}
