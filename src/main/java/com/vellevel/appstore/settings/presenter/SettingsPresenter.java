/*
 * Presenter for the settings screen: it sends logout, auto-follow and update-check requests and
 * passes their results to a SettingView. bindView, reached through attachView, builds the three
 * observers once, and every request method reuses them. This means attachView must run before
 * checkVersion, switchAutoFollow or logout. A successful update check stores the response and may
 * start a background APK download. It then shows an update dialog on the current activity.
 * cancelRequestOnDestroy cancels all three observers.
 */
package com.vellevel.appstore.settings.presenter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.update.UpdateDialogBuilder;
import com.vellevel.appstore.core.bean.UpdateResponse;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.me.repository.MeRepository;
import com.vellevel.appstore.settings.contract.SettingContract;
import com.vellevel.appstore.settings.remote.SettingsRepository;
import com.vellevel.appstore.utils.ApkHelper;

import java.io.FileNotFoundException;

public class SettingsPresenter extends MvpBasePresenter implements SettingContract.SettingPresenter {
    private BaseObserver<Object> logoutRequest;
    private BaseObserver<Object> followSwitchRequest;
    private SimpleObserver<UpdateResponse> updateRequest;
    private MaterialDialog updateDialog;
    private UpdateResponse latestUpdate;
    /**
     * Stored by switchAutoFollow before the request is sent, so that the success callback can
     * report the same value back to the view.
     */
    private int followSwitch;

    @Override
    public void attachView(MvpView view) {
        // The cast means only a SettingContract.SettingView can be attached; any other view type
        // throws ClassCastException here.
        bindView((SettingContract.SettingView) view);
    }

    public void bindView(SettingContract.SettingView view) {
        super.attachView(view);
        // Each callback checks that the view is still attached, dismisses the loading indicator,
        // and then reports success or the ApiException message.
        logoutRequest = new BaseObserver<>(getMvpView(), new BaseObserver.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    if (null != getMvpView()) {
                        ((SettingContract.SettingView) getMvpView()).dismissLoading();
                    }
                    ((SettingContract.SettingView) getMvpView()).getLogoutSuc();
                }
            }
        }, new BaseObserver.Options2() {
            @Override
            public void onError(ApiException apiException) {
                if (isViewAttached()) {
                    if (null != getMvpView()) {
                        ((SettingContract.SettingView) getMvpView()).dismissLoading();
                    }
                    ((SettingContract.SettingView) getMvpView()).getLogoutFail(apiException.getErrorMsg());
                }
            }
        });

        followSwitchRequest = new BaseObserver<>(getMvpView(), new BaseObserver.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    if (null != getMvpView()) {
                        ((SettingContract.SettingView) getMvpView()).dismissLoading();
                    }
                    ((SettingContract.SettingView) getMvpView()).autoFollowSwitchSuc(followSwitch);
                }
            }
        }, new BaseObserver.Options2() {
            @Override
            public void onError(ApiException apiException) {
                if (isViewAttached()) {
                    if (null != getMvpView()) {
                        ((SettingContract.SettingView) getMvpView()).dismissLoading();
                    }
                    ((SettingContract.SettingView) getMvpView()).autoFollowSwitchFail(apiException.getErrorMsg());
                }
            }
        });

        // The update observer uses the inner listener classes below and not inline callbacks.
        updateRequest = new SimpleObserver<UpdateResponse>(getMvpView(), new UpdateResponseListener(), new ShowErrorListener());
    }

    private void showUpdateDialog() {
        // The dialog opens only when none is currently showing and a valid response has been
        // stored. Both the forced and the non-forced branches of the update listener end here.
        if ((updateDialog == null || !updateDialog.isShowing()) &&
                latestUpdate != null && latestUpdate.isValid()) {
            if (latestUpdate.getForce_update() == 1) {
            }
            UpdateDialogBuilder builder = new UpdateDialogBuilder(AppManager.getAppManager().currentActivity());
            builder.setUpdateResponse(latestUpdate);
            // If the current activity is finishing, no dialog is created, and updateDialog keeps
            // its previous reference.
            if (!AppManager.getAppManager().currentActivity().isFinishing()){
                updateDialog = builder.show();
            }
        }
    }


    @Override
    public void checkVersion() {
        // The activity acts as the lifecycle provider, and the response reaches
        // UpdateResponseListener.
        SettingsRepository.getInstance().checkUpdate(getActivity(), updateRequest);
    }

    @Override
    public void cancelRequestOnDestroy() {
        // Each observer is null if bindView never ran, hence the individual null checks.
        if (logoutRequest != null) {
            logoutRequest.cancel();
        }
        if (followSwitchRequest != null) {
            followSwitchRequest.cancel();
        }
        if (updateRequest != null) {
            updateRequest.cancel();
        }
    }

    @Override
    public void switchAutoFollow(int followSwitch) {
        this.followSwitch = followSwitch;
        // The stored value is sent through MeRepository.getMedalRank, and the result arrives at
        // followSwitchRequest.
        MeRepository.getInstance().getMedalRank(getActivity(), this.followSwitch, followSwitchRequest);
    }


    @Override
    public void logout() {
        // Any logout request still running is cancelled before the same observer is handed to
        // getUserStatus again.
        if (logoutRequest != null) {
            logoutRequest.cancel();
        }
        MeRepository.getInstance().getUserStatus(getActivity(), logoutRequest);
    }

    private class UpdateResponseListener implements BaseObserver.Callback<UpdateResponse> {
        @Override
        public void onSuccess(UpdateResponse updateResponse) {
            if (isViewAttached()) {
                // A null body counts as a failure and shows a fixed error string in place of the
                // new-version path.
                if (updateResponse == null) {
                    ((SettingContract.SettingView) getMvpView()).showError(ResUtil.getString(R.string.a_3517));
                    return;
                }
                if (updateResponse.isValid()) {
                    String newVersion = ApkHelper.appendChannel(updateResponse.getNew_version());
                    // The APK path is the download directory, followed by the channel-tagged
                    // version name, followed by a suffix taken from a string resource.
                    String apkFileName = ApkHelper.getApkDownloadDir(AppMaster.getInstance().getAppContext()) + newVersion + ResUtil.getString(R.string.a_3519);
                    PreferenceHelper.putString(getActivity().getApplicationContext(), "NEW_VERSION_NAME", newVersion);
                    ((SettingContract.SettingView) getMvpView()).hasNewVersion(updateResponse);
                    // latestUpdate must be set before showUpdateDialog runs, because that method
                    // reads it.
                    latestUpdate = updateResponse;
                    // For non-forced updates, if installNewVersion returns false and the network
                    // type is 1, a download starts in the background. The dialog is shown in every
                    // case.
                    if (updateResponse.getForce_update() == 0) {
                        if (!ApkHelper.installNewVersion(getActivity())) {
                            if (DeviceUtils.getNetworkType(AppStoreApplication.appContext) == 1) {
                                DownloadManager.getInstance().startDownloadWithUrl(
                                        apkFileName,
                                        updateResponse.getApk_url(),
                                        getActivity(),
                                        progress -> {
                                        },
                                        task -> {
                                            // The install runs only while
                                            // UpdateDialogBuilder.downloadStarted is true. The
                                            // flag is then cleared, so a repeated completion does
                                            // not install a second time.
                                            if (UpdateDialogBuilder.downloadStarted) {
                                                try {
                                                    AppInfoUtil.getInstance(getActivity())
                                                            .installApk(task.getTargetFilePath(), getActivity());
                                                } catch (FileNotFoundException e) {
                                                    // A missing file is only printed, and the flag is
                                                    // still reset afterwards.
                                                    e.printStackTrace();
                                                }
                                                UpdateDialogBuilder.downloadStarted = false;
                                            }
                                        });
                            }
                        }
                        showUpdateDialog();
                    } else {
                        showUpdateDialog();
                    }
                }
            }
        }
    }

    /**
     * Sends the ApiException message from a failed update check to the view, but only while the
     * view is attached.
     */
    private class ShowErrorListener implements BaseObserver.Options2 {
        @Override
        public void onError(ApiException apiException) {
            if (isViewAttached()) {
                ((SettingContract.SettingView) getMvpView()).showError(apiException.getErrorMsg());
            }
        }
    }

}
