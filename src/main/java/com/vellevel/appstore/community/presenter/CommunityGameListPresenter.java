package com.vellevel.appstore.community.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.community.api.CommunityApi;
import com.vellevel.appstore.community.bean.CommunityGameBean;
import com.vellevel.appstore.community.contract.CommunityContract;

/**
 * Presenter for the paged "more communities" list of one game platform.
 */
public class CommunityGameListPresenter extends MvpBasePresenter implements CommunityContract.MoreCommunityPresenter {

    private SimpleObserver gameListRequest;

    @Override
    public void attachView(MvpView view) {
        bindView((CommunityContract.MoreCommunityView) view);
    }

    public void bindView(CommunityContract.MoreCommunityView view) {
        // Attach must come before building the observer, which captures getMvpView().
        super.attachView(view);
        gameListRequest = new SimpleObserver(getMvpView(), new GameListCallback(), new GameListErrorCallback());
    }

    @Override
    public void cancelRequestOnDestroy() {
        // Covers a destroy that happens before bindView ever ran.
        if (gameListRequest != null) {
            gameListRequest.cancel();
        }
    }

    @Override
    public void loadList(int gamePlatformId, int page) {
        // gamePlatformId and page go to the API unchanged. No range check is made here.
        CommunityApi.getInstance().fetchCommunityGames(getActivity(), gamePlatformId, page, gameListRequest);
    }

    private class GameListCallback implements BaseObserver.Callback<CommunityGameBean> {

        @Override
        public void onSuccess(CommunityGameBean result) {
            // A late response after the view detaches is dropped.
            if (isViewAttached()) {
                ((CommunityContract.MoreCommunityView) getMvpView()).returnMoreCommunityList(result);
            }
        }
    }

    private class GameListErrorCallback implements BaseObserver.Options2 {

        @Override
        public void onError(ApiException exception) {
            // Only the error message string reaches the view.
            if (isViewAttached()) {
                ((CommunityContract.MoreCommunityView) getMvpView()).showError(exception.getErrorMsg());
            }
        }
    }
}
