/*
 * Uploads a cropped avatar file to object storage and then saves a profile update through
 * ProfileRepository. submitUserInfo checks connectivity and the account label, then starts an
 * OssAsyncService upload. On a non-empty upload path it calls commitInfo, which sends
 * updateProfile through a lazily created BaseObserver. The ossService field holds at most one
 * upload: a new submit cancels the old one, and either upload outcome cancels and clears it while
 * the view is still attached.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.BadgeCounts;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.oss.http.IOSSCompletedCallback;
import com.evmebex.oss.http.OssAsyncService;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.contract.UserInfoEditContract;
import com.vellevel.appstore.me.repository.ProfileRepository;

import java.util.ArrayList;

public class AvatarPresenter extends MvpBasePresenter implements UserInfoEditContract.UserInfoEditPresenter {

    /**
     * Assigned in bindView. commitInfo dereferences it, so bindView must run before any commit.
     */
    private ProfileRepository profileRepository;
    /**
     * Created on the first commitInfo call and reused for every later one. cancelRequestOnDestroy
     * cancels it.
     */
    private BaseObserver callback;

    @Override
    public void attachView(MvpView view) {
        bindView((UserInfoEditContract.UserInfoEditView)view);
    }

    public void bindView(UserInfoEditContract.UserInfoEditView view){
        super.attachView(view);
        profileRepository = ProfileRepository.getInstance();
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (callback != null){
            callback.cancel();
        }
    }

    /**
     * Holds the running upload so that a second submit can cancel it before starting its own.
     */
    OssAsyncService ossService;

    @Override
    public void submitUserInfo(UserInfoBean mUserInfo, String avatarCrop) {
        // When offline, the method returns with a toast and never shows loading.
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtil.showLongToastById(getActivity(), R.string.network_error);
            return;
        }
        // Accounts whose badge label is "1" get a notice, and no upload starts.
        if (isLimitedAccount()){
            ToastUtil.showToast(((UserInfoEditContract.UserInfoEditView) getMvpView()).getContext(), ResUtil.getString(AppStoreApplication.appContext, R.string.a_2380));
            return;
        }
        // A null user or a null crop path ends the call here, after dismissing any loading
        // indicator and before any upload begins.
        if (mUserInfo == null || avatarCrop == null) {
            ((UserInfoEditContract.UserInfoEditView) getMvpView()).dismissLoading();
            return;
        }
        if (ossService != null) {
            ossService.cancle();
            ossService = null;
        }
        ((UserInfoEditContract.UserInfoEditView) getMvpView()).showLoading();
        ossService = new OssAsyncService(AppStoreApplication.getInstance().getApplicationContext());
        // This anonymous subclass replaces both the single-path onSuccess and
        // AvatarUploadCallback's onFailure. Failures therefore show a fixed message instead of the
        // error code. The list variant of onSuccess stays empty.
        ossService.setCompletedCallback(new AvatarPresenter.AvatarUploadCallback() {
            @Override
            public void onSuccess(String uploadPath) {
                if (AvatarPresenter.this.isViewAttached()) {
                    if (!StringUtils.isEmpty(uploadPath)) {
                        // Type 1 is stored in commitType and handed back to the view's onCommitSuc
                        // once the profile update succeeds.
                        commitInfo(null, uploadPath, null,null,null,  null, 1);
                    } else {
                        ((UserInfoEditContract.UserInfoEditView) getMvpView()).dismissLoading();
                    }
                    // Releases the finished service. If the view has already detached, the field
                    // is left as it is.
                    if (ossService != null) {
                        ossService.cancle();
                        ossService = null;
                    }
                }
            }

            @Override
            public void onFailure(String code, String message, String requestId) {
                if (AvatarPresenter.this.isViewAttached()) {
                    ((UserInfoEditContract.UserInfoEditView) getMvpView()).showError(ResUtil.getString(AppStoreApplication.appContext, R.string.a_0070));
                    ((UserInfoEditContract.UserInfoEditView) getMvpView()).dismissLoading();
                    if (ossService != null) {
                        ossService.cancle();
                        ossService = null;
                    }
                }
            }
        });
        ossService.setUploadManger(AppStoreApplication.getInstance().getOssUploadManager());
        // The upload manager and the bucket, folder and local file path are all set before
        // start(), so the service is fully configured when it begins.
        ossService.setParams("gamemall-avatars", "app_avatar", avatarCrop);
        ossService.start();
    }


    /**
     * Base upload callback whose success methods do nothing. Its onFailure shows the error code,
     * or a fallback text when the code is empty, and then hides loading.
     */
    class AvatarUploadCallback implements IOSSCompletedCallback {

        @Override
        public void onSuccess(String uploadPath) {

        }

        @Override
        public void onSuccess(ArrayList<String> uploadPathList) {
        }

        @Override
        public void onFailure(String code, String message, String requestId) {
            if (AvatarPresenter.this.isViewAttached()) {
                String failed = ResUtil.getString(AppStoreApplication.appContext, R.string.a_0066);
                if (StringUtils.isEmpty(code)){
                    code = failed;
                }
                ((UserInfoEditContract.UserInfoEditView) getMvpView()).showError(code);
                ((UserInfoEditContract.UserInfoEditView) getMvpView()).dismissLoading();
            }
        }
    }

    /**
     * Compares against the literal "1", so a null label counts as not limited.
     */
    private boolean isLimitedAccount() {
        return "1".equals(BadgeCounts.getInstance().getLabel());
    }

    /**
     * Remembers the type of the latest commit. Because it is one shared field, overlapping commits
     * report whichever type was set last.
     */
    private int commitType;
    public void commitInfo(String avatar, String userName, String sex, String constellation, String village, String province, int type) {
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtil.showLongToastById(getActivity(), R.string.network_error);
            return;
        }
        ((UserInfoEditContract.UserInfoEditView) getMvpView()).showLoading();
        commitType = type;
        // The observer is built once and reused. Its success callback therefore reads commitType
        // at delivery time, not the type passed to this particular call.
        if (callback == null) {
            callback = new BaseObserver<>(null, new BaseObserver.Callback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    if (isViewAttached()) {
                        ((UserInfoEditContract.UserInfoEditView) getMvpView()).dismissLoading();
                        // A null response body is treated as failure and shows a generic error
                        // instead of calling onCommitSuc.
                        if (userInfoBean == null){
                            ((UserInfoEditContract.UserInfoEditView) getMvpView()).showError(ResUtil.getString(AppStoreApplication.appContext, R.string.a_0070));
                        } else if (userInfoBean != null) {
                            ((UserInfoEditContract.UserInfoEditView) getMvpView()).onCommitSuc(userInfoBean, commitType);
                        }
                    }
                }
            }, new BaseObserver.ErrorCallback() {
                @Override
                public void onError(ApiException e) {
                    if (isViewAttached()) {
                        ((UserInfoEditContract.UserInfoEditView) getMvpView()).dismissLoading();
                        ((UserInfoEditContract.UserInfoEditView) getMvpView()).showError(e.getErrorMsg());
                    }
                }
            });
        }
        // getActivity() serves as the lifecycle the request is bound to. The observer is cast from
        // BaseObserver to the repository's Observer<Object> parameter.
        profileRepository.updateProfile(getActivity(), avatar, userName, sex, constellation, village, province, callback);
    }

}
