/*
 * Settings screen where the user picks a download source from a list cached for each user, and
 * chooses between internal storage and an SD card for downloads. initData reads the saved storage
 * flag and SD path first, and initWidgets then uses them to label the two setting rows. onClick
 * sends each row's tap to its own dialog. Picking a source saves its name for the user. When
 * online and logged in, the source's key goes to the presenter, whose mGiveDownLoad callback runs
 * changeCDN. When online but logged out, the item is cached and changeCDN runs at once. changeCDN
 * restarts downloads in a background task behind a loading dialog.
 */
package com.vellevel.appstore.settings.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.dialog.ListDialogBuilder;
import com.vellevel.appstore.download.DownloadFileUtil;
import com.vellevel.appstore.download.DownloadRestorer;
import com.vellevel.appstore.download.contract.GiveDownloadContract;
import com.vellevel.appstore.download.presenter.GiveDownloadPresenter;
import com.vellevel.appstore.recommend.bean.ComKeyValue;
import com.vellevel.appstore.settings.util.SettingsActivityCache;
import com.vellevel.appstore.widgets.SettingClickItem;

import java.util.ArrayList;

public class DownloadSettingActivity extends BaseMvpActivity<GiveDownloadContract.GiveDownloadView, GiveDownloadContract.GiveDownloadPresenter> implements GiveDownloadContract.GiveDownloadView {

    private TitleBarWhite titleBarWhite;
    private SettingClickItem siDownload;
    /**
     * Stays null until initWidgets parses the stored JSON; its order matches the dialog's item
     * positions, so a dialog position indexes straight into it.
     */
    ArrayList<ComKeyValue> list = null;
    /**
     * Kept so that showListUrlDialog can tell whether a source dialog is already on screen.
     */
    private MaterialDialog mUrlDialog = null;
    /**
     * key, name and comKeyValue hold the last source picked; if list is null when a pick happens
     * they keep their earlier values.
     */
    private String key = null;
    private String name = null;
    private ComKeyValue comKeyValue = null;
    private SettingClickItem siDownloadPath;
    /**
     * Null or empty means no SD volume was found, and the SD row is then hidden in the path
     * dialog.
     */
    private String mSDStoragePath = null;
    /**
     * True selects internal storage, false the SD card; it starts true and is overwritten from
     * preferences in initData.
     */
    private boolean mStorage = true;
    /**
     * The path dialog and its view are built once on first use and reused afterwards.
     */
    private MaterialDialog downloadPathDialog;
    private View downloadPathView;
    private RelativeLayout rlSelectLocal;
    private RelativeLayout rlSelectSDPath;
    private ImageView ivSelectLocal;
    private ImageView ivSelectSD;

    @Override
    protected void initData() {
        super.initData();
        // Defaults to internal storage when nothing has been saved yet; the path dialog writes
        // this same key.
        mStorage = PreferenceHelper.getBoolean(this, "key_use_internal_storage", true);
        mSDStoragePath = DownloadFileUtil.getStorageVolumePath(this,true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(getString(R.string.a_5105), () -> {
            finish();
            return true;
        });
        titleBarWhite.setLineVisibility(View.GONE);

        siDownload = (SettingClickItem) findViewById(R.id.si_download);
        siDownloadPath = (SettingClickItem) findViewById(R.id.si_download_path);
        // The list is stored under the user id followed by a fixed suffix, so each user has their
        // own list; the empty default leaves list null.
        String mString = PreferenceHelper.getString(this, UserSession.getInstance().getUserId() + "SETTINGACTIVITY_LIST", "");
        if (!TextUtils.isEmpty(mString)) {
            list = (ArrayList<ComKeyValue>) JSON.parseArray(mString, ComKeyValue.class);
        }
        if (list != null) {
            // The first entry becomes the default subtitle, and the cached selection checked next
            // overrides it when one exists.
            if (list.size() > 0)
                siDownload.setSubtitle(list.get(0).getName());
        }
        ComKeyValue settingActivity = SettingsActivityCache.getSettingActivity(this);
        if (settingActivity != null) siDownload.setSubtitle(settingActivity.getName());

        if (mStorage) {
            siDownloadPath.setMoreTitle(ResUtil.getString(R.string.a_5108));
        } else {
            siDownloadPath.setMoreTitle(ResUtil.getString(R.string.a_5109));
        }

        setOnClickListener(siDownload, siDownloadPath);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.si_download:
                // With no list, or an empty one, the tap does nothing.
                if (list != null) {
                    if (list.size() > 0) {
                        ArrayList<String> urlList = new ArrayList<>();
                        int index = 0;
                        int current = 0;
                        int size = list.size();
                        ComKeyValue settingActivity = SettingsActivityCache.getSettingActivity(this);
                        // Finds the cached selection by name to preselect it: for names A, B, C
                        // with B cached, current is 1. With no cached item or no match, current
                        // stays 0, and duplicate names resolve to the last match.
                        for (index = 0; index < size; index++) {
                            String cdnName = list.get(index).getName();
                            urlList.add(cdnName);
                            if (settingActivity != null && settingActivity.getName().equals(cdnName)) {
                                current = index;
                            }
                        }
                        showListUrlDialog(urlList, current);
                    }
                }
                break;
            case R.id.si_download_path:
                showDownloadPathDialog();
                break;
        }
    }


    private void showListUrlDialog(ArrayList<String> urlList, int current) {
        ListDialogBuilder builder = new ListDialogBuilder(this);
        // A new dialog is built only when none is showing, so repeated taps don't stack dialogs; a
        // new builder is still made on every call.
        if (mUrlDialog == null || !mUrlDialog.isShowing()) {
            mUrlDialog = builder.setItems(urlList)
                    .setSelectedIndex(current)
                    .setContent(ResUtil.getString(R.string.a_4037))
                    .setSelectListener((adapter, text, position) -> {
                        if (list != null) {
                            comKeyValue = list.get(position);
                            key = comKeyValue.getKey();
                            name = comKeyValue.getName();
                        }
                        // When offline, the name is saved but neither the presenter nor the cache
                        // is touched, and only a toast is shown.
                        if (!DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext())) {
                            if (name != null)
                                PreferenceHelper.saveString(this, UserSession.getInstance().getUserId() + "SETTINGACTIVITYNAME", name);
                            ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                        } else {
                            // When logged in, nothing is saved or requested unless the key is
                            // non-empty; SettingsActivityCache is not updated in this branch.
                            if (UserSession.getInstance().isLoggedIn()) {
                                if (!TextUtils.isEmpty(key)) {
                                    if (name != null)
                                        PreferenceHelper.saveString(this, UserSession.getInstance().getUserId() + "SETTINGACTIVITYNAME", name);
                                    mPresenter.startDownload(key);
                                }
                            } else {
                                // When logged out, the source is cached locally and downloads
                                // restart at once, without the presenter.
                                if (name != null)
                                    PreferenceHelper.saveString(this, UserSession.getInstance().getUserId() + "SETTINGACTIVITYNAME", name);
                                if (comKeyValue != null) {
                                    SettingsActivityCache.saveSettingActivity(this, comKeyValue);
                                    changeCDN();
                                }
                            }
                        }
                        // Runs in every branch, so the subtitle shows the pick even when offline
                        // or when nothing was requested.
                        siDownload.setSubtitle(name);
                    }).buildListView().show();
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public boolean isAlived() {
        // Reports the view as alive until the activity starts finishing.
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_download_setting;
    }

    @Override
    public GiveDownloadPresenter createPresenter() {
        return new GiveDownloadPresenter();
    }

    @Override
    public void mGiveDownLoad() {
        // Called on the view when the presenter reports back; it restarts downloads just as the
        // logged-out path does.
        changeCDN();
    }

    public void showDownloadPathDialog() {
        // The first call inflates the layout, finds its views and creates the dialog, and later
        // calls show the stored dialog again.
        if (downloadPathView == null) {
            downloadPathView = View.inflate(this, R.layout.game_download_path_dialog, null);
            rlSelectLocal = (RelativeLayout) downloadPathView.findViewById(R.id.rl_select_local);
            rlSelectSDPath = (RelativeLayout) downloadPathView.findViewById(R.id.rl_select_sd_path);
            ivSelectLocal = (ImageView) downloadPathView.findViewById(R.id.iv_select_local);
            ivSelectSD = (ImageView) downloadPathView.findViewById(R.id.iv_select_sd);
            downloadPathDialog = DialogFactory.createViewDialog(this, R.string.a_5106, downloadPathView);
        } else {
            downloadPathDialog.show();
        }

        // The check mark follows mStorage, so reopening the dialog shows the saved choice.
        if (mStorage) {
            ivSelectLocal.setVisibility(View.VISIBLE);
            ivSelectSD.setVisibility(View.GONE);
        } else {
            ivSelectLocal.setVisibility(View.GONE);
            ivSelectSD.setVisibility(View.VISIBLE);
        }

        // With no SD path the SD option cannot be chosen.
        if (mSDStoragePath == null || mSDStoragePath.isEmpty()) {
            rlSelectSDPath.setVisibility(View.GONE);
        } else {
            rlSelectSDPath.setVisibility(View.VISIBLE);
        }
        // Both listeners are reassigned on every call, replacing the earlier ones; each updates
        // the row label and saves the flag that initData reads.
        rlSelectLocal.setOnClickListener(v -> {
            ivSelectLocal.setVisibility(View.VISIBLE);
            ivSelectSD.setVisibility(View.GONE);
            downloadPathDialog.dismiss();
            mStorage = true;
            siDownloadPath.setMoreTitle(ResUtil.getString(R.string.a_5108));
            PreferenceHelper.saveBoolean(this, "key_use_internal_storage", mStorage);
        });
        rlSelectSDPath.setOnClickListener(v -> {
            ivSelectLocal.setVisibility(View.GONE);
            ivSelectSD.setVisibility(View.VISIBLE);
            downloadPathDialog.dismiss();
            mStorage = false;
            siDownloadPath.setMoreTitle(ResUtil.getString(R.string.a_5109));
            PreferenceHelper.saveBoolean(this, "key_use_internal_storage", mStorage);
        });
    }

    private void changeCDN() {
        // The loading dialog is dismissed in onTaskResult once the task delivers its result.
        showLoadingDialog(false);
        RxUtils.io(this, new RxUtils.RxSimpleTask<Integer>() {
            @Override
            public Integer doSth(Object[] params) {
                return runTask(params);
            }

            public Integer runTask(Object[] objs) {
                // The return value 0 carries no meaning and only serves to send a result to
                // onNext.
                DownloadRestorer.getInstance().restartDownloadsWithCdn();
                return 0;
            }

            // Reached through onNext; it passes the result on to the base handler and then closes
            // the loading dialog.
            public void onTaskResult(Integer result) {
                super.onNext(result);
                dismissLoadingDialog();
            }

            @Override
            public void onNext(Integer integer) {
                onTaskResult(integer);
            }
        });
    }
}
