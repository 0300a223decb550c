/*
 * Loads the tag list for the tag insertion screen and adds or cancels tags through GameRepository.
 * bindView, which attachView calls, builds a list observer and an add observer that are reused for
 * every call. cancelRequestOnDestroy cancels both. attachView must run first, because the request
 * methods pass these fields without any check.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.LoadingObserver;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.contract.InsertTagContract;
import com.vellevel.appstore.games.entity.InsertTagPageEntity;

public class GameTagPresenter extends MvpBasePresenter implements InsertTagContract.InsertTagPresenter {

    LoadingObserver tagListRequest;
    LoadingObserver addTagRequest;

    @Override
    public void attachView(MvpView mvpView) {
        bindView((InsertTagContract.InsertTagView) mvpView);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (null != tagListRequest) {
            tagListRequest.cancel();
        }
        if (null != addTagRequest) {
            addTagRequest.cancel();
        }
    }

    public void bindView(InsertTagContract.InsertTagView insertTagView) {
        super.attachView(insertTagView);
        // The InsertTagPageEntity goes to getTagList without a null check, and errors report
        // loadDataFail.
        tagListRequest = new LoadingObserver<InsertTagPageEntity>(getMvpView(), insertTagBean -> {
            if (isViewAttached()) {
                ((InsertTagContract.InsertTagView) getMvpView()).getTagList(insertTagBean);
            }
        }, e -> {
            if (isViewAttached()) {
                ((InsertTagContract.InsertTagView) getMvpView()).loadDataFail();
            }
        } );

        // addTagToGame and addTag both use this observer, so both report through addTagSuccess or
        // addTagFail.
        addTagRequest = new LoadingObserver<>(getMvpView(), object -> {
            if (isViewAttached()) {
                ((InsertTagContract.InsertTagView) getMvpView()).addTagSuccess();
            }
        }, e -> {
            if (isViewAttached()) {
                ((InsertTagContract.InsertTagView) getMvpView()).addTagFail();
            }
        });
    }

    @Override
    public void loadTagList(String keyword) {
        // Reaches getFrequentTags through GameRepository.loadGamesByKeyword.
        GameRepository.getInstance().loadGamesByKeyword(getActivity(),  keyword,tagListRequest);
    }

    @Override
    public void addTagToGame(String name, String tagId, String tagName) {
        // Reaches the addTag endpoint through GameRepository.loadFilteredGames.
        GameRepository.getInstance().loadFilteredGames(getActivity(), name,tagId,tagName, addTagRequest);
    }

    @Override
    public void addTag(String id, String tagId) {
        // Reaches the cancelTag endpoint through GameRepository.loadGamesBySection, yet its
        // outcome is still reported as addTagSuccess or addTagFail.
        GameRepository.getInstance().loadGamesBySection(getActivity(),id,tagId, addTagRequest);
    }
}
