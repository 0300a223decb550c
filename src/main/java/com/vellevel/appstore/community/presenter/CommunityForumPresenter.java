package com.vellevel.appstore.community.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.community.api.CommunityApi;
import com.vellevel.appstore.community.bean.CommunityBean;
import com.vellevel.appstore.community.contract.CommunityContract;
import com.vellevel.appstore.moment.entity.GameDetail;

import java.util.ArrayList;

/**
 * Presenter for the community page. One observer loads the full forum list and one loads the
 * "often go" list. Both send errors to the same view callback.
 */
public class CommunityForumPresenter extends MvpBasePresenter implements CommunityContract.ForumPresenter {

    private SimpleObserver forumRequest;
    private SimpleObserver forumResortRequest;

    @Override
    public void attachView(MvpView view) {
        // The cast fails if the view passed in does not implement ForumView.
        bindView((CommunityContract.ForumView) view);
    }

    public void bindView(CommunityContract.ForumView view) {
        // The parent attach must run first, because both observers are built from getMvpView().
        super.attachView(view);
        forumRequest = new SimpleObserver(getMvpView(), new ForumListCallback(), new ForumErrorCallback());
        forumResortRequest = new SimpleObserver(getMvpView(), new ResortListCallback(), new ForumErrorCallback());
    }

    @Override
    public void cancelRequestOnDestroy() {
        // Null checks cover a destroy that happens before any view was bound.
        if (forumRequest != null) forumRequest.cancel();
        if (forumResortRequest != null) forumResortRequest.cancel();
    }

    @Override
    public void loadForums() {
        // The pending forum request is cancelled before the same observer is passed to the next
        // fetch.
        if (forumRequest != null) forumRequest.cancel();
        CommunityApi.getInstance().fetchCommunity(getActivity(), forumRequest);
    }

    @Override
    public void resortForums() {
        // The often-go request follows the same cancel-then-reuse pattern as the forum list.
        if (forumResortRequest != null) forumResortRequest.cancel();
        CommunityApi.getInstance().fetchGameDetails(getActivity(), forumResortRequest);
    }

    private class ResortListCallback implements BaseObserver.Callback<ArrayList<GameDetail>> {

        @Override
        public void onSuccess(ArrayList<GameDetail> result) {
            // A response can arrive after the view has detached; this check drops it.
            if (isViewAttached()) {
                ((CommunityContract.ForumView) getMvpView()).reqCommunityForumResortList(result);
            }
        }
    }

    private class ForumListCallback implements BaseObserver.Callback<CommunityBean> {

        @Override
        public void onSuccess(CommunityBean result) {
            if (isViewAttached()) {
                ((CommunityContract.ForumView) getMvpView()).returnCommunityForumList(result);
            }
        }
    }

    private class ForumErrorCallback implements BaseObserver.Options2 {

        @Override
        public void onError(ApiException exception) {
            // Errors from either request end up in the same showError on the view.
            if (isViewAttached()) {
                ((CommunityContract.ForumView) getMvpView()).showError(exception.getErrorMsg());
            }
        }
    }
}
