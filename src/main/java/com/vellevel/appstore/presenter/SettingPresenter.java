package com.vellevel.appstore.presenter;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DateUtil;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.update.UpdateDialogBuilder;
import com.vellevel.appstore.core.bean.UpdateResponse;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.recommend.bean.ComKeyValue;
import com.vellevel.appstore.settings.bean.AppConfigBean;
import com.vellevel.appstore.settings.remote.SettingsRepository;
import com.vellevel.appstore.settings.util.SettingsActivityCache;
import com.vellevel.appstore.update.UpdateContract;
import com.vellevel.appstore.utils.ApkHelper;
import com.vellevel.appstore.utils.AppConfigStorage;

import java.io.FileNotFoundException;
import java.util.Date;

/**
 * Drives the update flow for the settings screen through three observers created in bindView, each
 * paired with its own success callback and a shared error callback. bindView must run before
 * checkUpdate, skipUpdate or startDownload, because those methods pass the observers to
 * SettingsRepository. Config results are written to preferences, keyed by user id where needed. An
 * update result can start a background download, install the downloaded file, and show an update
 * dialog. For a non-forced update the dialog appears at most once per day; for a forced update it
 * appears every time. cancelRequestOnDestroy cancels whichever observers exist.
 */
public class SettingPresenter extends MvpBasePresenter implements UpdateContract.UpdatePresenter{
    private SimpleObserver downloadLineRequest;
    private SimpleObserver appConfigRequest;
    private SimpleObserver updateRequest;
    private MaterialDialog updateDialog;
    private UpdateResponse updateResponse;


    @Override
    public void attachView(MvpView view) {
        // Casts to UpdateView, so attaching any other view type throws ClassCastException.
        bindView((UpdateContract.UpdateView) view);
    }

    public void bindView(UpdateContract.UpdateView view) {
        super.attachView(view);
        // The observers are created after super.attachView so that getMvpView returns the newly
        // attached view.
        downloadLineRequest = new SimpleObserver<>(getMvpView(), new DownloadLineCallback(), new ErrorCallback());
        appConfigRequest = new SimpleObserver<>(getMvpView(), new AppConfigCallback(), new ErrorCallback());
        updateRequest = new SimpleObserver<>(getMvpView(), new UpdateCallback(), new ErrorCallback());

    }

    @Override
    public void cancelRequestOnDestroy() {
        if (downloadLineRequest != null) {
            downloadLineRequest.cancel();
        }
        if (appConfigRequest != null) {
            appConfigRequest.cancel();
        }
        if (updateRequest != null) {
            updateRequest.cancel();
        }
    }

    @Override
    public void checkUpdate() {
        // Fetches the app config into downloadLineRequest, whose results are handled by
        // DownloadLineCallback.
        SettingsRepository.getInstance().getAppConfig(getActivity(),downloadLineRequest);
    }

    @Override
    public void skipUpdate() {
        // Fetches the config summary into appConfigRequest, whose results are handled by
        // AppConfigCallback.
        SettingsRepository.getInstance().getAppConfigSummary(getActivity(),appConfigRequest);
    }

    @Override
    public void startDownload() {
        // Asks the repository whether a new version exists, and UpdateCallback handles the result.
        SettingsRepository.getInstance().checkUpdate(getActivity(),updateRequest);
    }

    private void showUpdateDialog() {
        // Shows a dialog only when none is already on screen and a valid response is stored from
        // UpdateCallback, which prevents duplicate dialogs.
        if((updateDialog == null || !updateDialog.isShowing())
                && updateResponse != null
                && updateResponse.isValid()){
            if(updateResponse.getForce_update() == 1){
            }
            // Uses the foreground activity tracked by AppManager, not the presenter's activity, as
            // the dialog's context.
            UpdateDialogBuilder builder = new UpdateDialogBuilder(AppManager.getAppManager().currentActivity());
            builder.setUpdateResponse(updateResponse);
            // Skips showing the dialog when that activity is finishing, since a dialog cannot
            // attach to a window that is going away.
            if(!AppManager.getAppManager().currentActivity().isFinishing()){
                updateDialog = builder.show();
            }
        }
    }
    private class UpdateCallback implements BaseObserver.Callback<UpdateResponse> {
        @Override
        public void onSuccess(UpdateResponse updateResponse) {
            if (isViewAttached()) {
                // A null response is reported to the view as having no new version.
                if(updateResponse == null){
                    ((UpdateContract.UpdateView) getMvpView()).noNewVersion();
                    return;
                }

                if (updateResponse.isValid()) {

                    // 保存数据到 SharedPreferences
                    String versionName = ApkHelper.appendChannel(updateResponse.getNew_version());
                    // The target path is the APK download directory, followed by the version name
                    // with the channel appended, followed by a string resource used as the suffix.
                    String saveName = ApkHelper.getApkDownloadDir(AppMaster.getInstance().getAppContext()) + versionName + ResUtil.getString(R.string.a_3519);

                    PreferenceHelper.saveString(getActivity().getApplicationContext(), "NEW_VERSION_NAME", versionName);

                    ((UpdateContract.UpdateView)getMvpView()).hasNewVersion(updateResponse);
                    // Keeps the response so that showUpdateDialog can read it later.
                    SettingPresenter.this.updateResponse = updateResponse;
                    // A force_update value of 0 marks an optional update: it may download in the
                    // background, and its dialog is limited to once per day.
                    if (updateResponse.getForce_update() == 0) {
                        // When installNewVersion returns true, no download starts; otherwise a
                        // download starts only when getNetworkType returns 1.
                        if (ApkHelper.installNewVersion(getActivity())) {
                        } else if (DeviceUtils.getNetworkType(AppStoreApplication.appContext) == 1) {

                            DownloadManager.getInstance().startDownloadWithUrl(saveName, updateResponse.getApk_url(), getActivity(), downloadTask -> {
                            }, downloadTask -> {
                                // Installs only if UpdateDialogBuilder set downloadStarted, then
                                // clears the flag so the same download is not installed twice.
                                if (UpdateDialogBuilder.downloadStarted) {
                                    {
                                        try {
                                            AppInfoUtil.getInstance(getActivity()).installApk(downloadTask.getTargetFilePath(), getActivity());
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        UpdateDialogBuilder.downloadStarted = false;
                                    }
                                }
                            });
                        }
                        // 每天最多弹出一次更新对话框
                        String oldDate = PreferenceHelper.getString(AppStoreApplication.getInstance(), "SHOW_DIALOG_UPDATE", "");
                        String newDate = DateUtil.date2yyyyMMdd(new Date());
                        // Compares the stored yyyyMMdd string with today's. If the key is empty,
                        // or holds any earlier day, the dialog is shown and today is saved. A
                        // second call on the same day finds equal strings and skips the dialog.
                        if (TextUtils.isEmpty(oldDate) || !oldDate.equals(DateUtil.date2yyyyMMdd(new Date()))) {
                            showUpdateDialog();
                            PreferenceHelper.saveString(AppStoreApplication.getInstance(), "SHOW_DIALOG_UPDATE", newDate);
                        }
                    } else {
                        // Any force_update value other than 0 shows the dialog on every check,
                        // with no daily limit.
                        showUpdateDialog();
                    }
                } else {
                    ((UpdateContract.UpdateView) getMvpView()).noNewVersion();
                }
            }
        }
    }



    private class DownloadLineCallback implements BaseObserver.Callback<AppConfigBean> {
        @Override
        public void onSuccess(AppConfigBean appConfigBean) {

            if (isViewAttached() && appConfigBean != null) {
                if (appConfigBean.getDownloadLine() != null) {
                    // The download-line list is stored as a JSON string under a key prefixed with
                    // the user id, so each user keeps their own list.
                    PreferenceHelper.saveString(getActivity(),UserSession.getInstance().getUserId()+"SETTINGACTIVITY_LIST", JSONArray.toJSONString(appConfigBean.getDownloadLine()));
                }

                // Both values are saved even when the config returns null for them.
                PreferenceHelper.saveString(getActivity(),"isGoogleFrameTips", appConfigBean.getIsGoogleFrameworkTips());
                PreferenceHelper.saveString(getActivity(), "x-oss-process", appConfigBean.getBlurSetting());

                //保存拿到appConfig信息
                AppConfigStorage.saveAppConfig(getActivity(), appConfigBean);
            }
        }
    }

    private class AppConfigCallback implements BaseObserver.Callback<AppConfigBean> {
        @Override
        public void onSuccess(AppConfigBean appConfigBean) {
            if (isViewAttached()) {
                if (appConfigBean != null) {
                    int isAutoFollow = appConfigBean.getAuto_follow_switch();
                    // The auto-follow switch is stored per user, under a key suffixed with the
                    // user id.
                    PreferenceHelper.saveInt(getActivity(), "set_auto_fouce_sp" + UserSession.getInstance().getUserId(), isAutoFollow);
                    ComKeyValue priority_download_line = appConfigBean.getPriority_download_line();
                    if (priority_download_line != null) {
                        // The priority download line is cached only when the config includes one.
                        SettingsActivityCache.saveSettingActivity(getActivity(), priority_download_line);
                    }

                }
            }
        }

    }


    private class ErrorCallback implements BaseObserver.Options2 {
        @Override
        public void onError(ApiException throwable) {
            // All three observers share this error handling, which reports the message only while
            // a view is attached.
            if (isViewAttached()) {
                ((UpdateContract.UpdateView)getMvpView()).showError(throwable.getErrorMsg());
            }
        }

    }
}
