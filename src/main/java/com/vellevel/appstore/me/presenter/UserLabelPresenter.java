/*
 * Loads a user's info for the label view and sends follow changes for that user through
 * MeRepository. bindView creates the two observers once per attached view; attachView hands off to
 * it, and each request method calls cancel on its observer before reusing it. Results reach the
 * LabelView only while it is attached, and the raw superclass means every callback casts
 * getMvpView.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.repository.MeRepository;

/**
 * 更多标签
 */
public class UserLabelPresenter extends MvpBasePresenter implements ProfileContract.LabelPresenter {

    private SimpleObserver labelRequest;
    private BaseObserver followRequest;
    private String userId;

    public void bindView(ProfileContract.LabelView view) {

        super.attachView(view);

        labelRequest = new SimpleObserver<UserInfoBean>(getMvpView(),  data -> {
            if (isViewAttached()) {
                // A successful response with a null body counts as a failure, so the view gets
                // reqLabelFail and not reqLabelSuc.
                if (data != null) {
                    ((ProfileContract.LabelView) getMvpView()).reqLabelSuc(data);
                } else {
                    ((ProfileContract.LabelView) getMvpView()).reqLabelFail();
                }
            }
        }, e-> {

            // Transport or API errors go to a separate callback with the error code, so the view
            // can tell them apart from an empty success.
            if (isViewAttached()) {
                ((ProfileContract.LabelView) getMvpView()).reqLabelRrror(e.getErrorCode());
            }

        });

        followRequest = new BaseObserver<UserInfoBean>(getMvpView(), data -> {
            if (isViewAttached()) {
                ((ProfileContract.LabelView) getMvpView()).followSuc(data);
            }

        }, error -> {
            if (isViewAttached()) {
                ((ProfileContract.LabelView) getMvpView()).followFail();
            }
        });
    }

    @Override
    public void requestFollowLabel(String userId) {

        if (labelRequest != null) {
            labelRequest.cancel();
        }

        this.userId = userId;
        // The user id is kept in a field before the request is sent.
        MeRepository.getInstance().getUserInfo(getActivity(), userId, labelRequest);

    }

    @Override
    public void updateLabel(String userId, String fromUserId, String followStatus) {

        if (followRequest != null) {
            followRequest.cancel();
        }

        // Sends the follow status through the repository's updateUserInfo; the returned
        // UserInfoBean reaches the view through followSuc.
        MeRepository.getInstance().updateUserInfo(getActivity(), userId, fromUserId, followStatus, followRequest);
    }

    @Override
    public void attachView(MvpView view) {
        bindView((ProfileContract.LabelView) view);
    }

    @Override
    public void cancelRequestOnDestroy() {

        if (labelRequest != null) {
            labelRequest.cancel();
        }

        if (followRequest != null) {
            followRequest.cancel();
        }
    }
}
