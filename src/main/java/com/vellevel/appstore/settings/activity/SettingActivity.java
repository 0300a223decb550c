/*
 * Settings screen that reads per-user preferences to set its rows and forwards user actions to
 * activities, system settings or the presenter. Presenter results come back through the
 * SettingView callbacks for version check, logout and auto-follow, and these update preferences
 * and rows. Cache size is measured and cleared on a background task through RxUtils.io, and each
 * task's onNext refreshes the clean row. The Wi-Fi and auto-follow preference keys end with the
 * user id, so each account keeps its own values. initWidgets must run before the row-touching
 * methods, because it assigns every SettingClickItem field they use.
 */
package com.vellevel.appstore.settings.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.CommonBottomDialog;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.project.preferences.StoragePathHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.autoinstall.BaseAccessibilityService;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.core.bean.UpdateResponse;
import com.vellevel.appstore.download.DownloadFileUtil;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.recommend.bean.ComKeyValue;
import com.vellevel.appstore.settings.contract.SettingContract;
import com.vellevel.appstore.settings.presenter.SettingsPresenter;
import com.vellevel.appstore.settings.util.SettingsActivityCache;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.SettingClickItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both the click listener for most rows and the view the presenter reports back
 * to.
 */
public class SettingActivity extends BaseMvpActivity<SettingContract.SettingView, SettingContract.SettingPresenter> implements View.OnClickListener, SettingContract.SettingView {

    public static final String KEY_SETTINGACTIVITY_OBJRCT = "SETTINGACTIVITY_OBJRCT";
    public static final String KEY_SETTINGACTIVITY = "SETTINGACTIVITYNAME";
    private TitleBarWhite mTitleBar;
    private CommonBottomDialog mCommonBottomDialog = null;
    /**
     * Suffix of the preference key holding a JSON array of ComKeyValue; onResume puts the user id
     * in front of it, so the stored list is per account.
     */
    public static final String KEY_SETTINGACTIVITY_LIST = "SETTINGACTIVITY_LIST";

    ArrayList<ComKeyValue> list = null;//从文件里面取出的值
    private String key = null;
    private String name = null;
    private ComKeyValue comKeyValue = null;
    /**
     * Preference key that show() resets to false before opening the automatic-installation guide.
     */
    public static final String AUTOMATIC_INSTALL_FINISH = "AUTOMATIC_INSTALL_FINISH";//自动安装是否开启

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(AppStoreApplication.appContext, R.color.colorPrimary),
                ResUtil.getColor(AppStoreApplication.appContext, R.color.colorNavigation), true);
    }

    @Override
    public SettingContract.SettingPresenter createPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public boolean isAlived() {
        // Returns false as soon as finish() has been called, even though onDestroy has not run
        // yet.
        return !isFinishing();
    }

    @Override
    protected void onDestroy() {
        cancelcheckNewVersion();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidgets() {
        // Every row field is assigned here, and later methods assume they are non-null; siWifi,
        // siAutoFouce and siInstall get their listeners in setClickListener instead of onClick.
        siWifi = findViewById(R.id.si_wifi);
        siAutoFouce = findViewById(R.id.si_auto_fouce);
        siPasw = findViewById(R.id.si_pasw);
        siDownload = findViewById(R.id.si_download);
        siAssist = findViewById(R.id.si_assist);
        siInstall = findViewById(R.id.si_install);
        siUpgrade = findViewById(R.id.si_upgrade);
        siQq = findViewById(R.id.si_qq);
        siAbout = findViewById(R.id.si_about);
        siClean = findViewById(R.id.si_clean);
        siLogout = findViewById(R.id.si_logout);
        siUpgrade.setOnClickListener(this);
        siPasw.setOnClickListener(this);
        siDownload.setOnClickListener(this);
        siAssist.setOnClickListener(this);
        siAbout.setOnClickListener(this);
        siLogout.setOnClickListener(this);
        siClean.setOnClickListener(this);
        siQq.setOnClickListener(this);
        // Logged-out users see no password, auto-follow or logout rows; for a logged-in user the
        // logout row shows the nickname.
        if (UserSession.getInstance().isLoggedIn()) {
            siPasw.setVisibility(View.VISIBLE);
            siAutoFouce.setVisibility(View.VISIBLE);
            siLogout.setVisibility(View.VISIBLE);
            siLogout.setSubtitle(UserSession.getInstance().getNickname());
        } else {
            siLogout.setVisibility(View.GONE);
            siPasw.setVisibility(View.GONE);
            siAutoFouce.setVisibility(View.GONE);
        }
        // Defaults to on when nothing is stored; for a user id of 42 the key is "set_wifi_sp42".
        siWifi.setChecked(PreferenceHelper.getBoolean(this, "set_wifi_sp" + UserSession.getInstance().getUserId(), true));
        mTitleBar = findViewById(R.id.fragment_container_TB);
        mTitleBar.setLeftTitle(getString(R.string.a_0295));
        mTitleBar.setLeftImageVisiable(true);
        mTitleBar.setUpLeftImage(() -> {
            finish();
            return false;
        });
        // Auto-follow uses 2 for on and any other value for off; a missing preference reads as 1,
        // so off.
        autoFollowState = PreferenceHelper.getInt(this, "set_auto_fouce_sp" + UserSession.getInstance().getUserId(), 1);
        if (autoFollowState == 2) {
            siAutoFouce.setChecked(true);
        } else {
            siAutoFouce.setChecked(false);
        }
        // Runs asynchronously, so the clean row's subtitle is filled in later by the task's
        // onNext.
        setCachSize();
        setSettingHOTRed();
        setClickListener();
        // The stored group number, default 0, is formatted into the row subtitle.
        int groupQq = PreferenceHelper.getInt(this, "exchange_group_qq", 0);
        siQq.setSubtitle(String.format(ResUtil.getString(R.string.a_4043), groupQq));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, because the user may come back from the system accessibility
        // settings with the service switched on or off.
        siInstall.setChecked(BaseAccessibilityService.getInstance().isAccessibilityServiceEnabled(AppStoreApplication.getInstance().getAppContext()));
        // The first stored entry's name becomes the download subtitle, and a value from
        // SettingsActivityCache, when present, overrides it.
        String string = PreferenceHelper.getString(this, UserSession.getInstance().getUserId() + KEY_SETTINGACTIVITY_LIST, "");
        if (!TextUtils.isEmpty(string)) {
            list = (ArrayList) JSON.parseArray(string, ComKeyValue.class);
        }
        if (list != null && list.size() > 0) {
            siDownload.setSubtitle(list.get(0).getName());
        }
        ComKeyValue comKeyValue = SettingsActivityCache.getSettingActivity(this);
        if (comKeyValue != null) {
            siDownload.setSubtitle(comKeyValue.getName());
        }
    }

    public void setSettingHOTRed() {
        // Example: stored code 120 and local 118 gives the red dot and the new-version subtitle;
        // the default of -1 never exceeds a real version, and a local version of 0 always takes
        // the else branch.
        int new_version_code = PreferenceHelper.getInt(this, "new_version_code", -1);
        String new_version_name = PreferenceHelper.getString(this, "new_version_name", "");
        int localVersion = AppInfoUtil.getLocalVersion(this);
        if (localVersion != 0 && new_version_code > localVersion) {
            siUpgrade.setRedVisibility(View.VISIBLE);
            siUpgrade.setMoreVisibility(View.VISIBLE);
            siUpgrade.setSubtitle(ResUtil.getString(R.string.a_3516) + new_version_name);
        } else {
            siUpgrade.setRedVisibility(View.GONE);
            siUpgrade.setMoreVisibility(View.GONE);
            siUpgrade.setSubtitle(ResUtil.getString(R.string.a_3517) + AppInfoUtil.getLocalVersionName(this));
        }
    }

    private void setClickListener() {
        // Saved locally right away, with no server call.
        siWifi.setOnCheckedChangeListener((subItem, isChecked) -> {
            PreferenceHelper.saveBoolean(this, "set_wifi_sp" + UserSession.getInstance().getUserId(), isChecked);

        });
        // Flips the field between 1 and 2 without reading isChecked, then asks the presenter; the
        // switch and preference are only settled in autoFollowSwitchSuc or autoFollowSwitchFail.
        siAutoFouce.setOnCheckedChangeListener((subItem, isChecked) -> {
            if (autoFollowState == 1) {
                autoFollowState = 2;
            } else {
                autoFollowState = 1;
            }
            mPresenter.switchAutoFollow(autoFollowState);
        });
        // The switch and the row both open the system accessibility settings, then check the
        // service state 500 ms later.
        siInstall.setOnSwitchClickListener(v -> {
            BaseAccessibilityService.getInstance().openAccessibilitySettings();
            siInstall.postDelayed(() -> show(), 500);

        });
        siInstall.setItemClick(v -> {
            BaseAccessibilityService.getInstance().openAccessibilitySettings();
            siInstall.postDelayed(() -> show(), 500);
        });
    }

    /**
     * If the service is still not enabled, clears the finish flag and opens the guide screen; when
     * it is enabled, nothing happens.
     */
    private void show() {
        if (!BaseAccessibilityService.getInstance().isAccessibilityServiceEnabled(AppStoreApplication.getInstance().getAppContext())) {
            PreferenceHelper.saveBoolean(SettingActivity.this, AUTOMATIC_INSTALL_FINISH, false);
            Intent intent = new Intent(this, AutomaticInstallationActivity.class);
            startActivity(intent);
        }
    }


    //是否有新版本
    @Override
    public void hasNewVersion(UpdateResponse uResponse) {
        // Stores the new version code and name first, because setSettingHOTRed reads them back
        // from preferences to decide the badge.
        PreferenceHelper.saveInt(this, "new_version_code", uResponse.getVersion_code());
        PreferenceHelper.saveString(this, "new_version_name", uResponse.getNew_version());
        // Local broadcast so receivers registered for this action string can react to the new
        // version.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("setting_icon_hot_red;"));
        setSettingHOTRed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Kept in mCommonDialog so finish() can dismiss it; confirming calls presenter.logout,
            // whose result arrives in getLogoutSuc or getLogoutFail.
            case R.id.si_logout:
                //显示退出
                mCommonDialog = DialogFactory.createDualButtonDialog(this, R.string.a_0381, R.string.comfirm, R.string.cancel,
                        (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (mPresenter != null) {
                                mPresenter.logout();
                            }
                        },
                        (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.si_upgrade:
                // The result arrives in hasNewVersion when a newer version exists.
                mPresenter.checkVersion();
                break;
            case R.id.si_assist:
                Navigator.openAssistTools(this);
                break;
            case R.id.si_pasw:
                // Extras tell AccountSecurityActivity where it was opened from and that this is a
                // change.
                Intent intent = new Intent(this, AccountSecurityActivity.class);
                intent.putExtra("from", "SettingActivity");
                intent.putExtra("is_change", true);
                startActivity(intent);
                break;
            case R.id.si_download:
                startActivity(new Intent(this, DownloadSettingActivity.class));
                break;
            case R.id.si_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.si_clean:
                // This dialog is not stored in mCommonDialog, so finish() does not dismiss it.
                DialogFactory.createDualButtonDialog(SettingActivity.this, R.string.a_0571, R.string.comfirm, R.string.cancel,
                        (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            cleanGlideImageCache();
                        },
                        (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.si_qq:
                joinQQGroup();
                break;
            default:
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_setting;
    }

    /**
     * Only the logout dialog is assigned here.
     */
    private MaterialDialog mCommonDialog;

    @Override
    public void finish() {
        // The open dialog is dismissed before the activity finishes, so it does not outlive its
        // window.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
        super.finish();
    }

    private void cleanGlideImageCache() {
        // Deletes each download path and its ".temp" file, then the cache directory, then the
        // download temp files; any exception is only logged and skips the remaining steps.
        RxUtils.io(this, new RxUtils.RxSimpleTask<String>() {
            @Override
            public String doSth(Object... objects) {
                try {
                    //清除缓存
                    List<String> urls = DownloadGameCacheHolder.getDownloadGameCache().getDownloadPaths();
                    // A null path list skips straight to the cache directory.
                    if (urls != null) {
                        for (String url : urls) {
                            FileUtils.deleteFile(url + ".temp");
                            FileUtils.deleteFile(url);
                        }
                    }

                    FileUtils.deleteDir(new File(StoragePathHelper.getCacheDirPath(SettingActivity.this)).getPath());
                    DownloadFileUtil.deleteTempFiles();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Always returns an empty string, so onNext shows no toast and only refreshes the
                // size.
                return "";
            }

            @Override
            public void onNext(String result) {
                String message = result;
                if (!StringUtils.isEmpty(message)) {
                    ToastUtil.showShortToastWithContext(SettingActivity.this, message);
                }
                setCachSize();
            }
        });
    }

    private void setCachSize() {
        RxUtils.io(this, new RxUtils.RxSimpleTask<String>() {
            @Override
            public String doSth(Object... objects) {
                // Fallback text shown when measuring throws.
                String cleanCacheFileResult = ResUtil.getString(R.string.a_3518);
                try {
                    List<String> urls = DownloadGameCacheHolder.getDownloadGameCache().getDownloadPaths();

                    File file = new File(StoragePathHelper.getCacheDirPath(SettingActivity.this));
                    // Download files and the cache folder are summed before formatting; 3,145,728
                    // plus 2,097,152 bytes gives 5,242,880 bytes passed to FormetFileSize.
                    long fileSize = getFileSize(urls);
                    long folderSize = getFolderSize(file);
                    cleanCacheFileResult = FileUtils.FormetFileSize(fileSize + folderSize);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return cleanCacheFileResult;
            }

            @Override
            public void onNext(String result) {
                siClean.setSubtitle(result);
            }
        });
    }

    // 取得文件夹大小
    private long getFolderSize(File file) {
        // Recurses into subfolders; if an exception is thrown, the size counted so far is
        // returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return size;
    }

    /**
     * For each path, counts both the ".temp" file and the final file; a file that does not exist
     * has a length of 0. A null list throws inside the try, so the result is 0.
     */
    private long getFileSize(List<String> urls) {
        long size = 0;
        try {
            for (String url : urls) {
                File file = new File(url + ".temp");
                if (file.isDirectory()) {
                    size = size + getFolderSize(file);
                } else {
                    size = size + file.length();
                }
                file = new File(url);
                if (file.isDirectory()) {
                    size = size + getFolderSize(file);
                } else {
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return size;
    }

    @Override
    public void getLogoutSuc() {
        // Clears the session, closes every other activity, opens the main target, then finishes
        // this one; this activity stays open until last so it can still start the intent.
        AppStoreApplication.getInstance().logout();
        AppManager.getAppManager().finishActivitysExceptAssign(SettingActivity.class);
        IntentManager.get().target(this, "TARGET_MAIN").startActivity(this);
        finish();
    }

    @Override
    public void getLogoutFail(String msg) {
        // Shows a toast only when the presenter sent a message.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtil.showShortToastWithContext(this, msg);
        }
    }

    /**
     * Settings rows, each assigned in initWidgets.
     */
    private SettingClickItem siWifi, siAutoFouce, siPasw, siDownload, siAssist, siInstall, siUpgrade, siQq, siAbout, siClean, siLogout;
    private Dialog alertDialog;
    /**
     * Local auto-follow mode, 1 or 2, that the switch listener flips before telling the presenter.
     */
    private int autoFollowState;

    @Override
    public void autoFollowSwitchSuc(int fouceMode) {
        // The confirmed mode is applied to the switch and saved under the per-user key, so
        // initWidgets restores it next time.
        if (fouceMode == 2) {
            siAutoFouce.setChecked(true);
        } else {
            siAutoFouce.setChecked(false);
        }
        PreferenceHelper.saveInt(this, "set_auto_fouce_sp" + UserSession.getInstance().getUserId(), fouceMode);
    }

    @Override
    public void autoFollowSwitchFail(String msg) {
        // On failure, the field and the switch are reset from the last saved mode, undoing the
        // flip made by the listener.
        autoFollowState = PreferenceHelper.getInt(this, "set_auto_fouce_sp" + UserSession.getInstance().getUserId(), 1);
        siAutoFouce.setChecked(autoFollowState == 2);
        if (!StringUtils.isEmpty(msg)) {
            ToastUtil.showShortToastWithContext(this, msg);
        }
    }

    public void joinQQGroup() {
        // Without a network connection, shows a toast and stops before building the intent.
        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
            ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
            return;
        }
        // The stored group key, empty by default, is appended to a fixed URI prefix.
        String key = PreferenceHelper.getString(this, "exchange_group_key", "");
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles the URI, and that case falls back to
        // copying the group number.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // 无法打开手Q时，把群号复制到剪贴板
            ClipboardManager clipboardmanager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the stored group number, 0 when none is saved, as plain text to the
            // clipboard.
            ClipData clipdata = ClipData.newPlainText("txm", "" + PreferenceHelper.getInt(this, "exchange_group_qq", 0));
            clipboardmanager.setPrimaryClip(clipdata);
            ToastUtil.showToast(SettingActivity.this, ResUtil.getString(R.string.a_4063));
        }
    }
}
