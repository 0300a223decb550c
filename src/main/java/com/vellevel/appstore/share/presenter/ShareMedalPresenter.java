/*
 * Loads medal share details through GameRepository, by string id or by int id, and reports them to
 * a ShareMedalContract.ShareMedalView. attachView must run before either load, since it creates
 * the single observer both loads hand to the repository.
 */
package com.vellevel.appstore.share.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.share.bean.ShareMedalDetail;
import com.vellevel.appstore.share.contract.ShareMedalContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ShareMedalPresenter extends MvpBasePresenter implements ShareMedalContract.ShareMedalPresenter {

    private SimpleObserver<ShareMedalDetail>detailCallback;
    @Override
    public void attachView(MvpView view) {
        // Casts to ShareMedalView, so attaching any other MvpView throws ClassCastException.
        bindView((ShareMedalContract.ShareMedalView) view);
    }

    public void bindView(ShareMedalContract.ShareMedalView view) {
        super.attachView(view);
        // A new observer is built on each bind, tied to the current view; its callbacks call the
        // view only while it is attached.
        detailCallback=new SimpleObserver<>(getMvpView(), medalDetail -> {
            if (isViewAttached()){
                ((ShareMedalContract.ShareMedalView) getMvpView()).loadGameDetailSucc(medalDetail);
            }
        },e -> {
            if (isViewAttached()){
                ((ShareMedalContract.ShareMedalView) getMvpView()).loadGameDetailFail();
            }
        });
    }

    @Override
    public void cancelRequestOnDestroy() {

    }

    @Override
    public void loadMedalDetail(LifecycleProvider lifecycle, String shareId) {
        // The same observer is reused for every load, so it is cancelled before the next request
        // starts with it.
        if (detailCallback!=null){
            detailCallback.cancel();
        }
        GameRepository.getInstance().loadShareMedal(lifecycle,shareId,detailCallback);
    }

    @Override
    public void loadMedalDetailById(LifecycleProvider lifecycle, int shareId) {
        if (detailCallback!=null){
            detailCallback.cancel();
        }
        GameRepository.getInstance().loadShareMedalById(lifecycle,shareId,detailCallback);
    }
}
