/*
 * Drives a user list screen with three requests: two paged user lists from MeRepository and a
 * follow action. bindView builds one reusable observer per request, and each request method
 * cancels its observer before reusing it. cancelRequestOnDestroy cancels all three. sendFollow
 * stores the user and type in fields that the follow observer reads when the response arrives. The
 * observer copies the returned bothStatus onto that user before reporting it to the view.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.repository.MeRepository;

import java.util.List;

public class FollowListPresenter extends MvpBasePresenter implements ProfileContract.FollowPresenter {

    private SimpleObserver fansListCallback;
    private SimpleObserver followListCallback;
    private BaseObserver sendFollowCallback;
    /**
     * Set by sendFollow just before the request and echoed back to sendFollowSuc. Overlapping
     * calls share this field.
     */
    private int sendFollowType;
    /**
     * The same object the caller passed in. The follow response changes its bothStatus in place.
     */
    private UserInfoBean currentUser;

    @Override
    public void attachView(MvpView view) {
        bindView((ProfileContract.FollowView) view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (followListCallback != null) {
            followListCallback.cancel();
        }
        if (fansListCallback != null){
            fansListCallback.cancel();
        }
        if (sendFollowCallback != null){
            sendFollowCallback.cancel();
        }
    }

    public void bindView(ProfileContract.FollowView view) {
        super.attachView(view);
        followListCallback = new SimpleObserver<List<UserInfoBean>>(getMvpView()
                , new BaseObserver.Callback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> list) {
                if (isViewAttached()) {
                    ((ProfileContract.FollowView) getMvpView()).getFollowListSuc(list);
                }
            }
        }, new BaseObserver.ErrorCallback() {

            @Override
            public void onError(ApiException e) {
                if (isViewAttached()) {
                    ((ProfileContract.FollowView) getMvpView()).getFollowListFail();
                }
            }
        });
        fansListCallback = new SimpleObserver<List<UserInfoBean>>(getMvpView()
                , new BaseObserver.Callback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> list) {
                if (isViewAttached()) {
                    ((ProfileContract.FollowView) getMvpView()).getFansListSuc(list);
                }
            }
        }, new BaseObserver.ErrorCallback() {

            @Override
            public void onError(ApiException e) {
                if (isViewAttached()) {
                    ((ProfileContract.FollowView) getMvpView()).getFansListFail();
                }
            }
        });

        sendFollowCallback = new BaseObserver<>(getMvpView(), new BaseObserver.Callback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                if (isViewAttached()) {
                    // A null response still reports success, with currentUser left unchanged.
                    if (data != null) {
                        currentUser.setBothStatus(data.getBothStatus());
                    }
                    ((ProfileContract.FollowView) getMvpView()).sendFollowSuc(currentUser,sendFollowType);
                }
            }
        }, new BaseObserver.ErrorCallback() {

            // An error gives the view no follow callback at all.
            @Override
            public void onError(ApiException e) {
            }
        });

    }

    /**
     * 关注的人
     * @param userId
     * @param lastId
     */
    @Override
    public void requestFollowers(String userId, String lastId) {
        if (followListCallback != null) {
            followListCallback.cancel();
        }

        // Calls MeRepository.getFansList, which queries the API's getFollowList. Results go
        // through followListCallback to getFollowListSuc.
        MeRepository.getInstance().getFansList(getActivity(), userId, lastId, followListCallback);
    }

    /**
     * 我的粉丝
     * @param userId
     * @param lastId
     */
    @Override
    public void requestFollowing(String userId, String lastId) {
        if (fansListCallback != null){
            fansListCallback.cancel();
        }
        // Calls MeRepository.getUserList, which queries the API's getFansList. Results go through
        // fansListCallback to getFansListSuc.
        MeRepository.getInstance().getUserList(getActivity(),  userId, lastId, fansListCallback);
    }

    @Override
    public void sendFollow(UserInfoBean user, String userId, int type) {
        if (sendFollowCallback != null) {
            sendFollowCallback.cancel();
        }
        sendFollowType = type;
        currentUser = user;
        // user must be non-null. An empty target id skips the request, but the earlier request has
        // already been cancelled above.
        if (!StringUtils.isEmpty(user.getUserId())) {
            // Sends the signed-in user's id, the target's id and the caller's userId argument.
            // MeRepository.updateUserInfo forwards that argument to followUser as the status.
            MeRepository.getInstance().updateUserInfo(getActivity(), UserSession.getInstance().getUserId(), user.getUserId(),userId,sendFollowCallback);
        }
    }
}
