/*
 * Loads hot tags for a keyword through GameRepository.loadGamesByTag and shows them in a
 * GameTagView. One LoadingObserver is built in bindView and reused for every keyword, and
 * cancelRequestOnDestroy cancels it.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.LoadingObserver;
import com.vellevel.appstore.games.entity.Tag;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.contract.GameTagContract;

import java.util.List;

public class GameHotTagPresenter extends MvpBasePresenter implements GameTagContract.GameTagPresenter {

    /**
     * Package-visible and null until bindView runs.
     */
    LoadingObserver hotTagRequest;

    @Override
    public void attachView(MvpView mvpView) {
        bindView((GameTagContract.GameTagView) mvpView);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (null != hotTagRequest) {
            hotTagRequest.cancel();
        }
    }

    public void bindView(GameTagContract.GameTagView gameTagView) {
        super.attachView(gameTagView);
        // A null or empty tag list goes to getNullData rather than getGameHotTags.
        hotTagRequest = new LoadingObserver<List<Tag>>(getMvpView(), gameListBeans -> {
            if (isViewAttached()) {
                if (null != gameListBeans && gameListBeans.size() > 0) {
                    ((GameTagContract.GameTagView) getMvpView()).getGameHotTags(gameListBeans);
                } else {
                    ((GameTagContract.GameTagView) getMvpView()).getNullData();
                }
            }
        }, e1 -> {
            // Errors report loadDataFail, and the exception itself is not used.
            if (isViewAttached()) {
                ((GameTagContract.GameTagView) getMvpView()).loadDataFail();
            }
        });
    }

    @Override
    public void loadGameHotTags(String keyword) {
        // Passes the shared observer without cancelling it first, so attachView must have run.
        GameRepository.getInstance().loadGamesByTag(getActivity(), keyword, hotTagRequest);
    }
}
