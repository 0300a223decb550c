/*
 * Backs the game create and edit screen through a typed GameManageView, so no casts are needed.
 * Add and update go through GameRepository and the detail list through DiscoverApi. Each of these
 * calls gets a new LoadingObserver, and nothing keeps them afterwards. Cover images upload through
 * an OssAsyncService kept in ossService, which is the only state here. A new upload, a finished
 * upload and cancelRequestOnDestroy all cancel that service and set the field to null.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.oss.http.IOSSCompletedCallback;
import com.evmebex.oss.http.OssAsyncService;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.discover.api.DiscoverApi;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.contract.GameManageContract;

import java.util.ArrayList;
import java.util.List;

public class GameEditPresenter extends MvpBasePresenter<GameManageContract.GameManageView>
        implements GameManageContract.GameManagePresenter {

    private OssAsyncService ossService;

    @Override
    public void addGame(String gameName, String cover, String desc, String categoryId) {
        // A new observer per call means an earlier add is not cancelled. A null result counts as
        // failure, just like an error.
        GameRepository.getInstance().addGame(getActivity(), gameName, cover, desc, categoryId, new LoadingObserver<GameListBean>(getMvpView(),
                gameListBean -> {
            if (isViewAttached()) {
                if (null == gameListBean) {
                    getMvpView().addGameFail();
                } else {
                    getMvpView().addGameSucc(gameListBean);
                }
            }
        }, e -> {
            if (isViewAttached()) {
                getMvpView().addGameFail();
            }
        }));

    }

    @Override
    public void updateGame(String id, String gameName, String cover, String desc) {
        // Same pattern as addGame: a null GameListBean or an error both lead to updateGameFail.
        GameRepository.getInstance().updateGame(getActivity(),id, gameName, cover, desc, new LoadingObserver<GameListBean>(getMvpView(),
                gameListBean -> {
                    if (isViewAttached()) {
                        if (null == gameListBean) {
                            getMvpView().updateGameFail();
                        } else {
                            getMvpView().updateGameSucc(gameListBean);
                        }
                    }
                }, e -> {
            if (isViewAttached()) {
                getMvpView().updateGameFail();
            }
        }));
    }

    @Override
    public void getGameDetailList(String gameIds) {

        // The list reaches getGameDetailListSucc without a null or empty check.
        LoadingObserver<List<GameEntity>> observer = new LoadingObserver<>(getMvpView(),
                gameListBeans -> {
                    if (isViewAttached()) {
                        getMvpView().getGameDetailListSucc(gameListBeans);
                    }
                },e ->{
            if (isViewAttached()) {
                getMvpView().getGameDetailListFail();
            }
        } );
        // gameIds is one string passed to loadGameEntities unchanged.
        DiscoverApi.getInstance().loadGameEntities(getActivity(), gameIds, observer);
    }

    @Override
    public void updateCover(String filePath) {
        // Cancels and drops any earlier upload, so the field always tracks the most recent one.
        if (null != ossService) {
            ossService.cancle();
            ossService = null;
        }
        // Reads the view's context without an attached check, so a view must be attached when this
        // is called.
        ossService = new OssAsyncService(getMvpView().getContext());
        ossService.setUploadManger(AppStoreApplication.getInstance().getOssUploadManager());
        // Fixed upload parameters, followed by the local file path to send.
        ossService.setParams("gamemall-avatars",
                "app_game_subject",
                filePath);
        ossService.setCompletedCallback(new IOSSCompletedCallback() {
            @Override
            public void onSuccess(String imgUrl) {
                // Releases the finished service before reporting. A null or empty URL is treated
                // as failure.
                if (isViewAttached()) {
                    if (null != ossService) {
                        ossService.cancle();
                        ossService = null;
                    }
                    if (StringUtils.isEmpty(imgUrl)) {
                        getMvpView().updateCoverFail();
                    } else {
                        getMvpView().updateCoverSucc(imgUrl);
                    }

                }

            }

            @Override
            public void onSuccess(ArrayList<String> arrayList) {

            }

            @Override
            public void onFailure(String s, String s1, String s2) {
                // The three failure strings are ignored, and the view only receives
                // updateCoverFail.
                if (isViewAttached()) {
                    if (null != ossService) {
                        ossService.cancle();
                        ossService = null;
                    }
                    getMvpView().updateCoverFail();
                }
            }
        });
        // Runs after the params and callback are set, so the result has a handler when it arrives.
        ossService.start();
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (null != ossService) {
            ossService.cancle();
            ossService = null;
        }
    }
}
