/*
 * Creates, starts and tracks game and file downloads through FileDownloader, keeping each game
 * download as a DownloadGameBean record in the shared downloadDao cache. A game download passes
 * from startGameDownload through checkMiniVersion, checkGoogleFrame and
 * requestPermissionAndDownload. Each of those may show a confirmation dialog before calling the
 * next, and the last one creates the task, starts it and saves the record with the id start()
 * returns. DownloadTaskListener then receives that task's callbacks, finds the record by task id,
 * writes status, sizes and speed, and sends local broadcasts; on completion it verifies the file
 * off the calling thread and may install it. refreshGameStatus turns a record's download status
 * and the installed version into a GameEntity status, and bindActionButton uses that status to
 * choose what a click does.
 */
package com.vellevel.appstore.download;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.AppInfo;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.MD5Util;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadMD5Exception;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.download.bean.CheckPackage;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.bean.FileUrlEntity;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.GameDownloadView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.settings.util.StoragePathUtils;
import com.vellevel.appstore.utils.Navigator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.StreamResetException;

/**
 * Eagerly created singleton. The DAO and broadcast manager are static so that the nested static
 * DownloadTaskListener can use them without holding a manager reference.
 */
public class DownloadManager {
    public static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Built at class load, so the private constructor reads AppStoreApplication.getInstance() the
     * first time any member of this class is touched.
     */
    private static DownloadManager instance = new DownloadManager();
    /**
     * Shared by every method here and by every DownloadTaskListener. It is assigned once, in the
     * private constructor.
     */
    private static DownloadGameCache downloadDao;
    /**
     * Tied to the application object. sendProgressBroadcast uses it, so listener broadcasts do not
     * depend on any activity being alive.
     */
    private static LocalBroadcastManager broadcastManager;

    public static DownloadManager getInstance() {
        return instance;
    }

    private DownloadManager() {
        downloadDao = DownloadGameCacheHolder.getDownloadGameCache();
        broadcastManager = LocalBroadcastManager.getInstance(AppStoreApplication.getInstance());
    }


    /**
     * Builds a plain task with no DownloadTaskListener, so nothing is written to downloadDao for
     * it. setPath(..., false) makes FileDownloader treat the first argument as the full target
     * file path rather than a folder. Progress callbacks come at most every 300 ms and at most
     * 1000 times, the speed is refreshed every second, and a failed task is retried twice before
     * the listener sees an error. The url is the tag.
     */
    public BaseDownloadTask createTask(String directory, String url, BaseDownloadTask.FinishListener listener) {
        return FileDownloader.getImpl()
                .create(url)
                .setPath(directory, false)
                .setCallbackProgressMinInterval(300)
                .setCallbackProgressTimes(1000)
                .setMinIntervalUpdateSpeed(1000)
                .setTag((Object) url)
                .setAutoRetryTimes(2)
                .addFinishListener(listener);
    }

    /**
     * Returns an unstarted task, or null after calling listener.onResult(false) when the target
     * folder cannot be found or created. On success the listener is not called here, so the caller
     * must start the task and report the result itself.
     */
    public BaseDownloadTask createApkTask(GameEntity entity, String downloadUrl, BooleanCallback listener) {
        String directory;
        String fileName;
        // Download type 2 saves a zip named after the package into the folder derived from the OBB
        // path. An empty folder path stops here. The file name is built by plain concatenation, so
        // the folder string must already end with a separator.
        if (entity.getDownloadType() == 2) {
            directory = DownloadFileUtil.getObbDirPath(entity.getObbPath());
            if (StringUtils.isEmpty(directory)) {
                listener.onResult(false);
                return null;
            }
            fileName = directory + entity.getPackageName() + ".zip";
        } else {
            directory = StoragePathUtils.getApkDirectory(AppStoreApplication.getInstance());
            // Example: id 42 and version 1.2 give "<md5 of name>_42_1.2.apk" in the APK folder.
            // Two versions of one game therefore get different file names.
            fileName = directory + MD5Util.getMD5String(entity.getName()) + "_" + entity.getId() + "_" + entity.getGameVersion() + ".apk";
        }
        BaseDownloadTask task = null;
        // An existing folder short-circuits the check; otherwise createOrExistsDir is tried before
        // giving up.
        if (FileUtils.isFileExists(directory) || FileUtils.createOrExistsDir(directory)) {
            // The task carries the entity's head hash and head length. A fresh
            // DownloadTaskListener with its own notification helper is attached, so every task
            // gets its own cached record and its own notification.
            task = com.liulishuo.filedownloader.HeadHashTask
                    .create(downloadUrl, entity.getApkHeadHash(), entity.getApkHeadLength())
                    .setPath(fileName, false)
                    .setCallbackProgressMinInterval(300)
                    .setCallbackProgressTimes(1000)
                    .setMinIntervalUpdateSpeed(1000)
                    .setTag((Object) downloadUrl)
                    .setAutoRetryTimes(2)
                    .setListener(new DownloadTaskListener(new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>(), entity.getName(), entity.getIcon()));
        } else {
            ToastUtil.s("error in create apk download path");
            listener.onResult(false);
        }
        return task;
    }

    /**
     * Rebuilds a task from a saved record, using the record's current url and stored path.
     * switchToNextCdn uses it after changing the url. Unlike createApkTask, it neither checks nor
     * creates the folder.
     */
    public BaseDownloadTask createTaskFromBean(DownloadGameBean downloadGame) {
        return com.liulishuo.filedownloader.HeadHashTask
                .create(downloadGame.getUrl(), downloadGame.getApkHeadHash(), downloadGame.getApkHeadLength())
                .setPath(downloadGame.getPath(), false)
                .setCallbackProgressMinInterval(300)
                .setCallbackProgressTimes(1000)
                .setMinIntervalUpdateSpeed(1000)
                .setAutoRetryTimes(2)
                .setTag((Object) downloadGame.getUrl())
                .setListener(new DownloadTaskListener(new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>(), downloadGame.getGameName(), downloadGame.getGameAvatar()));
    }

    /**
     * Reads the records below status 4 and counts those at status 3, the value progress() writes,
     * returning true at two or more. Example: statuses [3, 3, 1] give a count of 2 and true; [3,
     * 2] gives false. A null list gives false.
     */
    public boolean hasMultipleDownloading() {
        boolean isMulti = false;
        List<DownloadGameBean> downloads = downloadDao.getDownloadsBelowStatus(4);
        int downloadCount = 0;
        if (downloads != null) {
            for (DownloadGameBean downloadGame : downloads) {
                if (3 == downloadGame.getDownloadStatus()) {
                    downloadCount++;
                }
            }
        }
        if (downloadCount >= 2) {
            isMulti = true;
        }
        return isMulti;
    }

    /**
     * Returns silently, without calling the callback, when the path or url is empty or there is no
     * activity.
     */
    public void startDownloadWithUrl(String directory, String url, Activity activity, BooleanCallback callback, BaseDownloadTask.FinishListener listener) {
        if (StringUtils.isEmpty(directory) || StringUtils.isEmpty(url) || activity == null) {
            return;
        }

        // When getNetworkType reports 2, the user must confirm first. The negative button does
        // nothing, so in that case neither the callback nor the listener is ever invoked.
        if (DeviceUtils.getNetworkType(AppStoreApplication.appContext) == 2) {
            DialogFactory.createDualButtonDialog(activity,
                    R.string.a_5041,
                    R.string.a_5033,
                    R.string.a_0027,
                    (dialog, which) -> downloadWithPermission(directory, url, activity, callback, listener),
                    (dialog, which) -> {
                    });
        } else {
            downloadWithPermission(directory, url, activity, callback, listener);
        }
    }

    /**
     * Entry point for a game download. The finish-listener slot is passed on as null, so the
     * caller learns the outcome only through the callback. There are no null checks here; entity
     * and activity are used directly further down the chain.
     */
    public void startGameDownload(GameEntity entity, Activity activity, BooleanCallback callback, String extraParam) {
        if (DeviceUtils.getNetworkType(AppStoreApplication.appContext) == 2) {
            DialogFactory.createDualButtonDialog(activity,
                    R.string.a_5041,
                    R.string.a_5033,
                    R.string.a_0027,
                    (dialog, which) -> checkMiniVersion(entity, activity, callback, null, extraParam),

                    (dialog, which) -> {
                    });
        } else {
            checkMiniVersion(entity, activity, callback, null, extraParam);
        }
    }


    /**
     * Only a minimum version from 2 to 26 is compared with the device's SDK_INT. Example: minimum
     * 24 on SDK 21 shows a warning whose positive button still continues; minimum 30 or 0 skips
     * the check entirely.
     */
    private void checkMiniVersion(GameEntity entity, Activity activity, BooleanCallback callback, BaseDownloadTask.FinishListener listener, String extraParam) {
        if (entity.getMiniVersion() > 1 && entity.getMiniVersion() < 27) {
            if (entity.getMiniVersion() > Build.VERSION.SDK_INT) {
                DialogFactory.createTitledDialog(activity,
                        R.string.a_5051,
                        ResUtil.getString(activity, R.string.a_5052, DownloadFileUtil.getAndroidVersionName(entity.getMiniVersion())),
                        R.string.a_5033,
                        R.string.a_0027,
                        (dialog, which) -> checkGoogleFrame(entity, activity, callback, null, extraParam),
                        (dialog, which) -> {
                        });
            } else {
                checkGoogleFrame(entity, activity, callback, null, extraParam);
            }
        } else {
            checkGoogleFrame(entity, activity, callback, null, extraParam);
        }
    }


    /**
     * The installed flag is read from the application context and the tip text from the activity's
     * preferences, falling back to a string resource. When getIsGoogle() is 1 and the flag is
     * false, the positive button continues the download and the negative one opens the assist
     * tools instead.
     */
    private void checkGoogleFrame(GameEntity entity, Activity activity, BooleanCallback callback, BaseDownloadTask.FinishListener listener, String extraParam) {
        boolean isInstallGoogleFrame = PreferenceHelper.getBoolean(AppMaster.getInstance().getAppContext(), "isInstallGoogleFrame", false);
        String isGoogleFrameTips = PreferenceHelper.getString(activity, "isGoogleFrameTips", ResUtil.getString(activity, R.string.a_5053));
        if (entity.getIsGoogle() == 1 && !isInstallGoogleFrame) {
            DialogFactory.createTitledDialog(activity,
                    R.string.a_5051, isGoogleFrameTips,
                    R.string.a_5087,
                    R.string.a_5086,
                    (dialog, which) -> requestPermissionAndDownload(entity, activity, callback, null, extraParam),
                    (dialog, which) -> Navigator.openAssistTools(activity)).getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
        } else {
            requestPermissionAndDownload(entity, activity, callback, null, extraParam);
        }
    }

    /**
     * All checks run inside the permission result lambda, after the user answers. Denied
     * permission, a dead activity or an empty url shows a toast and returns without calling the
     * callback.
     */
    private void requestPermissionAndDownload(GameEntity entity, Activity activity, BooleanCallback callback, BaseDownloadTask.FinishListener listener, String extraParam) {
        StartupHelper.requestPermission(activity, ((rationale, granted) -> {
            if (!granted) {
                ToastUtil.s(activity, ResUtil.getString(R.string.a_5045));
                return;
            }
            // Dialogs and the permission prompt can outlast the screen, so the activity must still
            // be a live BaseMvpActivity before a task is created.
            if (activity == null || !(activity instanceof BaseMvpActivity) || !((BaseMvpActivity) activity).isAlived()) {
                ToastUtil.s(activity, ResUtil.getString(R.string.a_5045));
                return;
            }

            if (StringUtils.isEmptyOrNullStr(entity.getDownloadUrl())) {
                ToastUtil.s(activity, ResUtil.getString(R.string.a_5039));
                return;
            }

            // When createApkTask returns null, it has already called callback.onResult(false), so
            // nothing more is reported here.
            BaseDownloadTask task = createApkTask(entity, entity.getDownloadUrl(), callback);
            if (task != null) {
                // The id returned by start() is stored as the download id. bindActionButton and the
                // MD5 error path later pass it to FileDownloader.getImpl().pause(...).
                int id = task.start();
                if (listener != null && task != null) {
                    task.addFinishListener(listener);
                }

                // The record starts at download status 1 with the target path chosen by
                // createApkTask. The fields copied below are what refreshGameStatus,
                // createTaskFromBean and switchToNextCdn read back later.
                DownloadGameBean downloadGameBean = new DownloadGameBean(
                        entity.getId(),
                        task.getTargetFilePath(),
                        entity.getDownloadUrl(),
                        entity.getApkHash(),
                        1,
                        entity.getIcon(),
                        entity.getName(),
                        entity.getPackageName(),
                        entity.getGameVersionCode()
                );
                downloadGameBean.setInstall(entity.isInstall());
                downloadGameBean.setDownloadType(entity.getDownloadType());
                downloadGameBean.setObbPath(entity.getObbPath());
                downloadGameBean.setApkHeadHash(entity.getApkHeadHash());
                downloadGameBean.setApkHeadLength(entity.getApkHeadLength());
                downloadGameBean.setDownloadUrlList(entity.getDownloadUrlList());
                downloadGameBean.setDownloadId(id);
                downloadGameBean.setAssistToolsType(entity.getAssistToolsType());
                downloadGameBean.setGameVersion(entity.getGameVersion());
                // saveOrReplace overwrites any existing record with the same key rather than
                // adding a second one.
                downloadDao.saveOrReplace(downloadGameBean);
                // Lets receivers refresh their download count now that a record has been added.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("DOWNLOAD_FILE_UPDATE_NUM"));

                // The medal request is sent only when checkPackageName returns false for this
                // package and assist-tools type. A non-empty medal detail opens the share-medal
                // screen, and errors are ignored.
                if (!DownloadFileUtil.checkPackageName(entity.getPackageName(), entity.getAssistToolsType())) {
                    DownloadApi.getInstance().fetchShareMedal(null, entity.getId(), extraParam, entity.isAd(), new SimpleObserver<>(null, data -> {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
                        if (data != null && data.getShareMedalDetail() != null && !data.getShareMedalDetail().isEmpty()) {
                            Navigator.openShareMedal(activity, data.getShareMedalDetail().getUserMedalId() + "");
                        }
                    }, errorBean -> {
                    }));
                }
                // Reached only when a task was created and started. The medal request is
                // asynchronous, so success is reported before it returns.
                callback.onResult(true);
            }
        }), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Any failed check reports false, if there is a callback, and shows the permission toast. A
     * null callback counts as a failure, so no task starts without one.
     */
    private void downloadWithPermission(String directory, String url, Activity activity, BooleanCallback callback, BaseDownloadTask.FinishListener listener) {
        StartupHelper.requestPermission(activity, ((rationale, granted) -> {
            if (!granted
                    || activity == null
                    || !(activity instanceof BaseMvpActivity)
                    || !((BaseMvpActivity) activity).isAlived()
                    || callback == null) {
                if (callback != null) {
                    callback.onResult(false);
                }
                ToastUtil.s(activity, ResUtil.getString(R.string.a_5045));
                return;
            }
            // Unlike the game flow, nothing is saved to downloadDao. The caller's finish listener
            // is the only thing that sees the task's end.
            BaseDownloadTask task = createTask(directory, url, listener);
            if (task != null) {
                task.start();
                callback.onResult(true);
            }
        }), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 打开游戏，并上报游戏的前台使用时长
     */
    public void openApkAndReport(String packageName, String gameId, Context activity) {
        // The app is opened first and its usage time read afterwards. Below Lollipop the reported
        // time is 0.
        AppInfoUtil.getInstance(activity).openApk(packageName, activity);
        long foregroundMillis = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            foregroundMillis = getForegroundTimeMillis(packageName, activity);
        }
        // Any successful report broadcasts UPDATE_MINE_GAME; errors are ignored.
        DownloadApi.getInstance().updateOpenTime(null, gameId, foregroundMillis, new SimpleObserver<>(null, result ->
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME")), errorBean -> {
        }));
    }

    /**
     * Returns the largest foreground time among the UsageStats entries for the package, not their
     * sum. Example: entries of 5000 ms and 12000 ms give 12000. An empty package name, a null
     * stats list or no matching entries give 0.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public long getForegroundTimeMillis(String packageName, Context activity) {
        long total = 0;
        if (!StringUtils.isEmpty(packageName)) {
            List<UsageStats> tempList = UsageStatsHelper.getInstance().getUsageStats(activity);
            List<UsageStats> newStatsList = new ArrayList<>();
            if (tempList != null) {
                for (UsageStats usageStats : tempList) {
                    if (packageName.equals(usageStats.getPackageName())) {
                        newStatsList.add(usageStats);
                    }
                }
            }

            if (!newStatsList.isEmpty()) {
                for (UsageStats usageStats : newStatsList) {
                    long currentTotal = usageStats.getTotalTimeInForeground();
                    // Keeps the running maximum, so entries covering overlapping periods are not
                    // counted twice.
                    total = currentTotal > total ? currentTotal : total;
                }
            }
        }
        return total;
    }

    /**
     * Linear search that returns the first index whose package name matches, or -1. An empty name
     * never matches but the loop still runs over the whole list. currentList must not be null.
     */
    public int indexOfPackage(String packageName, List<GameEntity> currentList) {
        int result = -1;
        for (int i = 0; i < currentList.size(); i++) {
            if (!StringUtils.isEmpty(packageName) && packageName.equals(currentList.get(i).getPackageName())) {
                return i;
            }
        }
        return result;
    }

    /**
     * Matches by id with equals on the list entry's id, so every entry must have a non-null id. A
     * null game gives -1.
     */
    public int indexOfGame(DownloadGameBean game, List<GameEntity> currentList) {
        int result = -1;
        for (int i = 0; i < currentList.size(); i++) {
            if (game != null && currentList.get(i).getId().equals(game.getId())) {
                return i;
            }
        }
        return result;
    }

    /**
     * Writes a numeric status onto the entity. State "2" combines installed-app info with the
     * saved record, state "3" uses the order flag, and any other state gives 19. A null entity is
     * ignored.
     */
    public void refreshGameStatus(GameEntity gameEntity) {
        if (gameEntity != null) {
            switch (gameEntity.getState()) {
                case "2":
                    String packageName = gameEntity.getPackageName();
                    // The record is looked up with the game id, which is also the lookup
                    // bindActionButton uses.
                    DownloadGameBean bean = downloadDao.findByPackageName(gameEntity.getId());
                    AppInfo appInfo = AppInfoUtil.getInstance(AppStoreApplication.getInstance()).getAppInfo(packageName);
                    if (appInfo != null) {//已安装，当前版本是最高版，还是需要更新
                        // An installed version at least as new as the server's gives 11, whatever
                        // the record says. Example: installed 105 and server 105 give 11;
                        // installed 100 gives 14, which the record may then override.
                        if (appInfo.getVersionCode() >= gameEntity.getGameVersionCode()) {
                            gameEntity.setStatus(11);
                        } else {
                            gameEntity.setStatus(14);
                            if (bean != null) {
                                // deleteTempDownload runs before the record's version is compared,
                                // for every record of an installed game that needs updating.
                                DownloadFileUtil.deleteTempDownload(gameEntity, bean);
                                // A record already at the current version has its download status
                                // mapped onto the entity: 1 to 9, 2 to 10, 3 to 13, 4 and unknown
                                // values to 12, 5 to 20, 6 to 15 (16 if the file is gone) and 7 to
                                // 11. The first four cases and the default also copy the byte
                                // counts for the progress bar.
                                if (bean.getVersionCode() >= gameEntity.getGameVersionCode()) {//已下载最新的版本
                                    switch (bean.getDownloadStatus()) {
                                        case 1:
                                            gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                            gameEntity.setTotalSize(bean.getTotalSize());
                                            gameEntity.setStatus(9);
                                            break;
                                        case 2:
                                            gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                            gameEntity.setTotalSize(bean.getTotalSize());
                                            gameEntity.setStatus(10);
                                            break;
                                        case 3:
                                            gameEntity.setStatus(13);
                                            gameEntity.setTotalSize(bean.getTotalSize());
                                            gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                            break;
                                        case 4:
                                            gameEntity.setStatus(12);
                                            gameEntity.setTotalSize(bean.getTotalSize());
                                            gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                            break;
                                        case 5:
                                            gameEntity.setStatus(20);
                                            break;
                                        case 6:
                                            gameEntity.setStatus(15);
                                            if (!FileUtils.isFileExists(bean.getPath())) {
                                                gameEntity.setStatus(16);
                                            }
                                            break;
                                        case 7:
                                            gameEntity.setStatus(11);
                                            break;
                                        default:
                                            gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                            gameEntity.setTotalSize(bean.getTotalSize());
                                            gameEntity.setStatus(12);
                                            break;
                                    }
                                    gameEntity.setLastDownloadUrl(bean.getUrl());
                                } else {//记录新版本的下载信息
                                    // The record is older than the server version, so it is
                                    // replaced with one for the new version: empty path, status 1
                                    // and the new url and hashes. The entity stays at 14.
                                    DownloadGameBean newBean = new DownloadGameBean(
                                            gameEntity.getId(),
                                            "",
                                            gameEntity.getDownloadUrl(),
                                            gameEntity.getApkHash(),
                                            1,
                                            gameEntity.getIcon(),
                                            gameEntity.getName(),
                                            gameEntity.getPackageName(),
                                            gameEntity.getGameVersionCode()
                                    );
                                    newBean.setDownloadType(gameEntity.getDownloadType());
                                    newBean.setObbPath(gameEntity.getObbPath());

                                    newBean.setApkHeadHash(gameEntity.getApkHeadHash());
                                    newBean.setApkHeadLength(gameEntity.getApkHeadLength());
                                    newBean.setDownloadUrlList(gameEntity.getDownloadUrlList());
                                    newBean.setAssistToolsType(gameEntity.getAssistToolsType());
                                    downloadDao.update(newBean);
                                }

                            }
                        }
                    } else {
                        // Game not installed: the same mapping applies, except that records at 5
                        // and 7 also check the file. 5 gives 20 and 7 gives 15, and either gives
                        // 16 if the file is missing. No record at all gives 16.
                        if (bean != null) {
                            switch (bean.getDownloadStatus()) {
                                case 1:
                                    gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                    gameEntity.setTotalSize(bean.getTotalSize());
                                    gameEntity.setStatus(9);
                                    break;
                                case 2:
                                    gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                    gameEntity.setTotalSize(bean.getTotalSize());
                                    gameEntity.setStatus(10);
                                    break;
                                case 3:
                                    gameEntity.setStatus(13);
                                    gameEntity.setTotalSize(bean.getTotalSize());
                                    gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                    break;
                                case 4:
                                    gameEntity.setStatus(12);
                                    gameEntity.setTotalSize(bean.getTotalSize());
                                    gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                    break;
                                case 5:
                                    gameEntity.setStatus(20);
                                    if (!FileUtils.isFileExists(bean.getPath())) {
                                        gameEntity.setStatus(16);
                                    }
                                    break;
                                case 6:
                                    gameEntity.setStatus(15);
                                    if (!FileUtils.isFileExists(bean.getPath())) {
                                        gameEntity.setStatus(16);
                                    }
                                    break;
                                case 7:
                                    gameEntity.setStatus(15);
                                    if (!FileUtils.isFileExists(bean.getPath())) {
                                        gameEntity.setStatus(16);
                                    }
                                    break;
                                default:
                                    gameEntity.setSoFarBytes(bean.getSoFarBytes());
                                    gameEntity.setTotalSize(bean.getTotalSize());
                                    gameEntity.setStatus(12);
                                    break;
                            }
                            gameEntity.setLastDownloadUrl(bean.getUrl());
                        } else {
                            gameEntity.setStatus(16);
                        }
                    }
                    break;
                case "3":
                    // An order flag of 1 gives 18; any other value gives 17.
                    if (1 == gameEntity.getIsOrder()) {
                        gameEntity.setStatus(18);
                    } else {
                        gameEntity.setStatus(17);
                    }
                    break;
                default:
                    gameEntity.setStatus(19);
                    break;
            }
        }
    }


    /**
     * Installs one click listener. The record and the entity's status are read when the click
     * happens, so refreshGameStatus must have run for the status to be current. With no view,
     * entity or activity, no listener is set.
     */
    public void bindActionButton(RelativeLayout layout, TextView textView, ProgressBar progressBar, GameEntity gameEntity, Activity activity, GameDownloadView downloadView, String extraParams) {
        if (downloadView == null || gameEntity == null || activity == null) {
            return;
        }
        layout.setOnClickListener(v -> {
            // Cases 9, 10, 13 and 15 act on this record; the other cases use only the entity and
            // the view.
            final DownloadGameBean bean = downloadDao.findByPackageName(gameEntity.getId());
            // Captured before the view is rebound, so case 12 can restore the bar from the old
            // byte counts.
            final long currentSoFarBytes = gameEntity.getSoFarBytes();
            final long currentTotal = gameEntity.getTotalSize();
            switch (gameEntity.getStatus()) {
                case 9:
                case 10:
                case 13:
                    // Status 4 is saved before the download id is passed to FileDownloader.getImpl().pause(...), so the
                    // stored record already shows 4 when that call runs.
                    bean.setDownloadStatus(4);
                    downloadDao.update(bean);
                    // FileDownloader then calls the task's paused(), which writes status 4 again
                    // together with the latest byte counts.
                    FileDownloader.getImpl().pause(bean.getDownloadId());
                    new SensorsTracker().isCurrentUser("downloadpause")
                            .addProperty("gameID", bean.getId())
                            .addProperty("gameName", bean.getGameName())
                            .addProperty("pauseSource", extraParams).isLoggedIn();
                    if (downloadView != null) {
                        downloadView.resetView();
                    }
                    break;
                case 11:
                    getInstance().openApkAndReport(gameEntity.getPackageName(), gameEntity.getId(), activity);
                    break;
                case 12:
                    if (downloadView != null) {
                        downloadView.bindGameWithCallback(gameEntity, success -> {
                            if (success) {
                                if (currentTotal != 0) {
                                    // Example: 30 MB of 120 MB gives 25. The multiplication is
                                    // done in long, so large files do not overflow before the
                                    // division.
                                    progressBar.setProgress((int) (currentSoFarBytes * 100 / currentTotal));
                                } else {
                                    progressBar.setProgress(0);
                                }
                                progressBar.setMax(100);
                            }
                        });
                    }
                    break;
                case 14:
                    if (downloadView != null) {
                        downloadView.bindGameWithCallback(gameEntity, success -> {
                            if (success) {
                                progressBar.setProgress(0);
                                progressBar.setMax(100);
                            }
                        });
                    }
                    break;
                case 15:
                    try {
                        new SensorsTracker().isCurrentUser("gameOperation")
                                .addProperty("gameID", gameEntity.getId())
                                .addProperty("gameName", gameEntity.getName())
                                .addProperty("articleOperationGame", "安装").isLoggedIn();
                        // Installs from the record's path. If the file is gone, the record drops
                        // to status 0 and the entity to 14, and the view bindings are cleared so
                        // the next click starts over.
                        AppInfoUtil.getInstance(activity).installApk(bean.getPath(), activity);
                    } catch (FileNotFoundException e) {
                        ToastUtil.s(activity, "文件已经删除");
                        bean.setDownloadStatus(0);
                        gameEntity.setStatus(14);
                        downloadDao.update(bean);
                        if (downloadView != null) {
                            downloadView.clearBindings();
                        }
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    if (downloadView != null) {
                        downloadView.bindGameWithCallback(gameEntity, success -> {
                            if (success) {
                                progressBar.setProgress(0);
                                progressBar.setMax(100);
                            }
                        });
                    }
                    break;
                case 17:
                    if (downloadView != null) {
                        // Status 17 comes from state "3" without the order flag.
                        downloadView.updateGame(gameEntity);
                    }
                    break;
                // 18 comes from an ordered state "3" game and 19 from any unknown state; both only
                // rebind the view.
                case 18:
                case 19:
                    if (downloadView != null) {
                        downloadView.bindGame(gameEntity);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * One instance per task. currentBean is loaded on the first callback that finds it null and
     * then reused, so later callbacks write over that in-memory copy. pending() is the exception:
     * it always reloads the record.
     */
    public static class DownloadTaskListener extends com.liulishuo.filedownloader.notification.FileDownloadNotificationListener {
        private String appName = "";
        private String iconUrl = "";
        /**
         * Null until a callback loads the record. It stays null if no record matches the task id,
         * and then every callback skips its record updates.
         */
        private DownloadGameBean currentBean = null;

        public DownloadTaskListener(com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper helper, String appName, String icon) {
            super(helper);
            this.appName = appName;
            this.iconUrl = icon;
        }


        @Override
        protected com.liulishuo.filedownloader.notification.BaseNotificationItem create(BaseDownloadTask task) {
            // A notification is built per task, keyed by task.getId(), with the app name and icon
            // passed to the constructor.
            return new DownloadNotification(task.getId(), appName, "下载中…", iconUrl);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            // Only delegates to the superclass notification cleanup.
            super.destroyNotification(task);
        }


        /**
         * The bean travels as the "download_file_bean" extra under the given action, through the
         * application-wide broadcast manager.
         */
        private void sendProgressBroadcast(DownloadGameBean finishBean, String actionInstall) {
            Intent progressIntent = new Intent();
            progressIntent.setAction(actionInstall);
            progressIntent.putExtra("download_file_bean", finishBean);
            broadcastManager.sendBroadcast(progressIntent);
        }

        /**
         * Progress goes through DownloadProgressTracker's queue in addition to the direct update
         * writes.
         */
        private void saveBean(DownloadGameBean bean) {
            DownloadProgressTracker.getInstance().enqueue(bean);
        }

        /**
         * The record is keyed by the task id from task.getId(), converted to a string.
         */
        private DownloadGameBean loadBeanById(String id) {
            // Overwrites the cache even when no record is found, which resets currentBean to null.
            currentBean = downloadDao.findByKey(id);
            return currentBean;
        }

        /**
         * Returns the first matching index, skipping null entries and entries without a url. A null
         * or empty list gives -1. downloadUrl must not be null.
         */
        private int findUrlIndex(List<FileUrlEntity> urls, String downloadUrl) {
            int index = -1;
            if (urls != null && !urls.isEmpty()) {
                for (int i = 0; i < urls.size(); i++) {
                    FileUrlEntity entity = urls.get(i);
                    if (entity != null && downloadUrl.equals(entity.getUrl())) {
                        index = i;
                        break;
                    }
                }
            }
            return index;
        }

        /**
         * Moves the bean to the next url in its JSON list and starts a new task for it. Returns
         * false when the JSON is malformed, the list is null or empty, the current url is the last
         * entry, or the url is null or not in the list. Null entries are dropped first. Example: with
         * urls [A, B, C], current A becomes B; current C or D returns false.
         */
        private boolean switchToNextCdn(DownloadGameBean bean) {
            String urlListJson = bean.getFileUrlEntityJson();
            List<FileUrlEntity> urls = null;
            Gson gson = new Gson();
            try {
                // A malformed list is only logged and leaves urls null, which makes the method
                // return false.
                urls = gson.fromJson(urlListJson, new TypeToken<List<FileUrlEntity>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (urls != null) {
                // Removes null entries so that get(size - 1) and findUrlIndex never see them.
                urls.removeAll(Collections.singleton(null));
            }
            if (urls != null && !urls.isEmpty() && bean.getUrl() != null) {
                // Being on the last url means there is nowhere to switch to, so the search is
                // skipped.
                if (bean.getUrl().equals(urls.get(urls.size() - 1).getUrl())) {
                    return false;
                } else {
                    int index = findUrlIndex(urls, bean.getUrl());
                    if (index != -1 && index != urls.size() - 1) {
                        bean.setUrl(urls.get(index + 1).getUrl());
                        // The new task gets its own DownloadTaskListener from createTaskFromBean,
                        // so callbacks for the new url go there and not to this listener.
                        BaseDownloadTask task = DownloadManager.getInstance().createTaskFromBean(bean);
                        int downloadId = task.start();
                        // This is checked after the new task's start() has run, using the same 1-or-2
                        // rule as the pending callback.
                        if (DownloadManager.getInstance().hasMultipleDownloading()) {
                            bean.setDownloadStatus(1);
                        } else {
                            bean.setDownloadStatus(2);
                        }
                        // The record's stored id is replaced with the new task's id, so later
                        // pauses and lookups address the new task.
                        bean.setDownloadId(downloadId);
                        downloadDao.saveOrReplace(bean);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Sends nothing when there is no record. The code is sent as a string, and the result and
         * any error are ignored.
         */
        private void reportError(String msg, DownloadGameBean bean, int code) {
            if (bean != null) {
                DownloadApi.getInstance().reportDownloadEvent(null, bean.getId(), bean.toString(),
                        msg, code + "", new SimpleObserver<>(null, data -> {
                        }, errorBean -> {

                        }));
            }
        }

        /**
         * Always reloads the record by task id. It sets 1 when hasMultipleDownloading is true and
         * 2 otherwise, then broadcasts progress.
         */
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            DownloadGameBean bean = loadBeanById(task.getId() + "");
            if (bean != null) {
                // This task's record is still at 1 here, so only other records at status 3 are
                // counted. Example: two others downloading give 1; one gives 2.
                if (DownloadManager.getInstance().hasMultipleDownloading()) {
                    currentBean.setDownloadStatus(1);
                } else {
                    currentBean.setDownloadStatus(2);
                }
                currentBean.setTotalSize(totalBytes);
                currentBean.setSoFarBytes(soFarBytes);
                downloadDao.update(currentBean);
                sendProgressBroadcast(currentBean, "ACTION_FILE_DOWNLOAD_PROGRESS");
            }
            LogUtils.i("NotificationListener", "pending taskid=" + task.getId() + "   soFarBytes = " + soFarBytes + "----totalBytes" + totalBytes);
        }

        /**
         * Marks the record as status 2 once a connection exists and broadcasts the first known
         * sizes.
         */
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            if (currentBean == null) {
                loadBeanById(task.getId() + "");
            }
            if (currentBean != null) {
                currentBean.setDownloadStatus(2);
                currentBean.setTotalSize(totalBytes);
                currentBean.setSoFarBytes(soFarBytes);
                downloadDao.update(currentBean);
                sendProgressBroadcast(currentBean, "ACTION_FILE_DOWNLOAD_PROGRESS");
            }
            LogUtils.i("NotificationListener", "connected taskid=" + task.getId() + "   soFarBytes = " + soFarBytes + "----totalBytes" + totalBytes);
        }

        /**
         * Each tick writes status 3, the sizes and the speed both directly and to the tracker
         * queue. No broadcast is sent here, unlike pending and connected.
         */
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            if (currentBean == null) {
                loadBeanById(task.getId() + "");
            }
            if (currentBean != null) {
                currentBean.setTotalSize(totalBytes);
                currentBean.setSoFarBytes(soFarBytes);
                currentBean.setSpeed(task.getSpeed());
                currentBean.setDownloadStatus(3);
                downloadDao.update(currentBean);
                saveBean(currentBean);
            }
            LogUtils.i("NotificationListener", "progress taskid=" + task.getId() + "   soFarBytes = " + soFarBytes + "----totalBytes" + totalBytes);
        }

        /**
         * The record is first set to status 4 with zero speed, then handled by exception type.
         * Codes: 1001 no space, 1002 MD5, 1006 retries abandoned or stream reset, 1004/1005 CDN
         * switch, 1010/1009 other I/O. Anything else is only logged.
         */
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            LogUtils.e("NotificationListener", "error taskid=" + task.getId() + "   soFarBytes = " + task.getLargeFileSoFarBytes() + "----totalBytes" + task.getLargeFileTotalBytes() + "   " + e.getMessage());
            if (currentBean == null) {
                loadBeanById(task.getId() + "");
            }
            if (currentBean != null) {
                currentBean.setTotalSize(task.getLargeFileTotalBytes());
                currentBean.setSoFarBytes(task.getLargeFileSoFarBytes());
                currentBean.setDownloadStatus(4);
                currentBean.setSpeed(0);
                downloadDao.update(currentBean);
                saveBean(currentBean);
                // The failure analytics event is skipped when checkPackageName returns true for
                // the record.
                if (!DownloadFileUtil.checkPackageName(currentBean.getPackageName(), currentBean.getAssistToolsType())) {
                    new SensorsTracker().isCurrentUser("downloadok").
                            addProperty("gameID", currentBean.getId())
                            .addProperty("gameName", currentBean.getGameName())
                            .addProperty("downloadok", false)
                            .addProperty("gamesize", currentBean.getTotalSize())
                            .addProperty("unhijack", false).isLoggedIn();
                }
            }
            if (e instanceof FileDownloadOutOfSpaceException) {
                ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5050));
                reportError(ResUtil.getString(R.string.a_5050), currentBean, 1001);
            } else if (e instanceof FileDownloadMD5Exception) {
                ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5046) + "(1002)");
                reportError(e.getMessage(), currentBean, 1002);
                // The MD5 branch passes the download id back to FileDownloader.getImpl().pause(...) and removes both
                // the file and f.d(path). It then deletes the record. Status 8 is set only on the
                // in-memory bean, which is then enqueued.
                if (currentBean != null) {
                    // The task is paused by its stored id before its temp file and target file are
                    // deleted.
                    FileDownloader.getImpl().pause(currentBean.getDownloadId());
                    FileUtils.deleteFile(FileDownloadUtils.getTempPath(currentBean.getPath()));
                    FileUtils.deleteFile(currentBean.getPath());
                    downloadDao.delete(currentBean);
                    currentBean.setDownloadStatus(8);
                    saveBean(currentBean);
                }
                LocalBroadcastManager.getInstance(AppStoreApplication.getInstance()).sendBroadcast(new Intent("DOWNLOAD_FILE_UPDATE_NUM"));
            } else if (e instanceof FileDownloadGiveUpRetryException || e instanceof StreamResetException) {
                ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5047) + "(1006)");
                reportError(ResUtil.getString(R.string.a_5047) + e.getMessage(), currentBean, 1006);
            } else if (e instanceof FileDownloadHttpException
                    || e instanceof ConnectException
                    || e instanceof SocketTimeoutException
                    || e instanceof SocketException
                    || e instanceof ProtocolException
                    || e instanceof SSLException
                    || e instanceof UnknownHostException
                    || e instanceof CertPathValidatorException) {
                LogUtils.e("NotificationListener", "下载异常 Exception = ");
                // The url is read before switchToNextCdn changes it, so both reports name the url
                // that failed.
                String url = currentBean != null ? currentBean.getUrl() : null;
                if (currentBean != null && switchToNextCdn(currentBean)) {
                    reportError("切换CDN成功 url=" + url + "  错误信息 =" + e.getMessage(), currentBean, 1004);
                    // Receivers get the bean with its new url and download id under the CDN update
                    // action.
                    sendProgressBroadcast(currentBean, "DOWNLOAD_FILE_UPDATE_CDN");
                } else {
                    ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5047) + "(1005)");
                    reportError("切换CDN失败 url=" + url + "  错误信息 =" + e.getMessage(), currentBean, 1005);
                }
            } else if (e instanceof IOException) {
                // A message containing "Permission denied" is reported as 1010 with the permission
                // toast; any other I/O failure is reported as 1009.
                if (e.getMessage() != null && e.getMessage().contains("Permission denied")) {
                    ToastUtil.s(AppStoreApplication.getInstance(), R.string.a_5045);
                    reportError(ResUtil.getString(R.string.a_5045) + ":" + e.getMessage(), currentBean, 1010);
                } else {
                    ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5046) + "(1009)");
                    reportError(ResUtil.getString(R.string.a_5046) + ":" + e.getMessage(), currentBean, 1009);
                }
            }
            LogUtils.e("NotificationListener", "下载异常 Exception = " + e.getMessage());
        }

        /**
         * Writes status 4 with the byte counts reached at the pause, which bindActionButton later
         * uses to restore the progress bar.
         */
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            if (currentBean == null) {
                loadBeanById(task.getId() + "");
            }
            if (currentBean != null) {
                currentBean.setTotalSize(totalBytes);
                currentBean.setSoFarBytes(soFarBytes);
                currentBean.setDownloadStatus(4);
                downloadDao.update(currentBean);
                currentBean.setSpeed(0);
                saveBean(currentBean);
            }
            LogUtils.i("NotificationListener", "paused taskid=" + (currentBean != null ? String.valueOf(currentBean.getDownloadStatus()) : "null") + "----- " + task.getId() + "   soFarBytes = " + soFarBytes + "----totalBytes" + totalBytes);
        }

        /**
         * Verification runs through RxUtils.io. doSth produces a CheckPackage and onNext passes it
         * to handleResult, which sets the final status.
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            if (currentBean == null) {
                loadBeanById(task.getId() + "");
            }
            if (currentBean != null) {
                RxUtils.io(null, new RxUtils.RxSimpleTask() {

                    @Override
                    public Object doSth(Object[] params) {
                        CheckPackage cp = null;
                        // Download type 2 is first marked 5, then unzipped. unzipAndSetPath may
                        // change the record's path, and the MD5 is then checked against that path.
                        if (currentBean.getDownloadType() == 2) {
                            currentBean.setTotalSize(task.getLargeFileTotalBytes());
                            currentBean.setSoFarBytes(task.getLargeFileSoFarBytes());
                            currentBean.setDownloadStatus(5);
                            currentBean.setSpeed(0);
                            downloadDao.update(currentBean);
                            saveBean(currentBean);
                            try {
                                if (DownloadFileUtil.unzipAndSetPath(currentBean, task.getTargetFilePath())) {
                                    cp = DownloadFileUtil.verifyMd5(currentBean.getMd5(), currentBean.getPath());
                                    return cp;
                                }
                            } catch (Exception e) {
                                currentBean.setErrorMessage(e.getMessage());
                                e.printStackTrace();

                            }
                            // Reached when unzipping returns false or throws. Code 1007 carries
                            // any saved error message into the failure text.
                            cp = CheckPackage.CheckBuilde.buildeCheckPackage(false, ResUtil.getString(R.string.a_5081) + "：" + currentBean.getErrorMessage() + "(1007)", 1007);
                        } else {
                            // Other types verify the MD5 of the downloaded file at task.getTargetFilePath().
                            cp = DownloadFileUtil.verifyMd5(currentBean.getMd5(), task.getTargetFilePath());
                        }
                        return cp;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((CheckPackage) o);
                    }

                    private void handleResult(CheckPackage o) {
                        boolean hijacked = false;
                        // On success the record moves to 6 with a finish time. Installation is
                        // then attempted only when the record's install flag is set.
                        if (o.isSuccess()) {
                            currentBean.setTotalSize(task.getLargeFileTotalBytes());
                            currentBean.setSoFarBytes(task.getLargeFileSoFarBytes());
                            currentBean.setDownloadStatus(6);
                            currentBean.setFinishTime(System.currentTimeMillis());
                            currentBean.setSpeed(0);
                            downloadDao.update(currentBean);
                            saveBean(currentBean);
                            if (currentBean.getInstall()) {
                                StringBuilder msg = new StringBuilder("");
                                // getUninstallApkInfo fills msg with its reason on failure. A
                                // failed check reports 1008, deletes the record and the file, and
                                // marks the in-memory bean 8.
                                if (AppInfoUtil.getInstance(AppStoreApplication.getInstance()).getUninstallApkInfo(AppStoreApplication.getInstance(), currentBean.getPath(), msg)) {
                                    try {
                                        if (!DownloadFileUtil.checkPackageName(currentBean.getPackageName(), currentBean.getAssistToolsType())) {
                                            new SensorsTracker().isCurrentUser("gameOperation").addProperty("gameID", currentBean.getId())
                                                    .addProperty("gameName", currentBean.getGameName())
                                                    .addProperty("articleOperationGame", "安装").isLoggedIn();
                                        }
                                        AppInfoUtil.getInstance(AppStoreApplication.getInstance()).installApk(currentBean.getPath(), AppStoreApplication.getInstance());
                                        // Set only after installApk returns. A
                                        // FileNotFoundException leaves it false, and the event
                                        // below sends that value as "unhijack".
                                        hijacked = true;
                                    } catch (FileNotFoundException e) {
                                    }
                                } else {
                                    reportError("apk文件错误，无法安装," + "当前系统版本=" + Build.VERSION.SDK_INT + "：" + msg, currentBean, 1008);
                                    ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5044) + "(1008)");
                                    downloadDao.delete(currentBean);
                                    currentBean.setDownloadStatus(8);
                                    FileUtils.deleteFile(currentBean.getPath());
                                    saveBean(currentBean);

                                    LocalBroadcastManager.getInstance(AppStoreApplication.getInstance()).sendBroadcast(new Intent("DOWNLOAD_FILE_UPDATE_NUM"));
                                }
                            } else {
                                // No install was requested, so the event is sent with true.
                                hijacked = true;
                            }
                        } else {
                            // Code 1007 keeps the file and the record at status 4. Any other code
                            // deletes both; status 4 is then set only on the in-memory bean that
                            // goes to the tracker.
                            switch (o.getCode()) {
                                case 1007:
                                    reportError(o.getMsg(), currentBean, o.getCode());
                                    // A message containing "No space left on device" gets the
                                    // storage toast; any other message is shown as it is.
                                    if (!StringUtils.isEmpty(o.getMsg()) && o.getMsg().contains("No space left on device")) {
                                        ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5050));
                                    } else {
                                        ToastUtil.s(AppStoreApplication.getInstance(), o.getMsg());
                                    }
                                    currentBean.setDownloadStatus(4);
                                    downloadDao.update(currentBean);
                                    saveBean(currentBean);
                                    break;
                                default:  //校验失败，删除任务和文件
                                    reportError(o.getMsg(), currentBean, o.getCode());
                                    ToastUtil.s(AppStoreApplication.getInstance(), ResUtil.getString(R.string.a_5046) + "(1003)");
                                    downloadDao.delete(currentBean);
                                    currentBean.setDownloadStatus(4);
                                    FileUtils.deleteFile(currentBean.getPath());
                                    saveBean(currentBean);
                                    LocalBroadcastManager.getInstance(AppStoreApplication.getInstance()).sendBroadcast(new Intent("DOWNLOAD_FILE_UPDATE_NUM"));
                                    break;
                            }
                        }
                        // The event says downloadok true after any completed transfer, whether
                        // verification passed or failed, unless checkPackageName returns true.
                        if (!DownloadFileUtil.checkPackageName(currentBean.getPackageName(), currentBean.getAssistToolsType())) {
                            new SensorsTracker().isCurrentUser("downloadok").
                                    addProperty("gameID", currentBean.getId())
                                    .addProperty("gameName", currentBean.getGameName())
                                    .addProperty("downloadok", true)
                                    .addProperty("gamesize", currentBean.getTotalSize())
                                    .addProperty("unhijack", hijacked).isLoggedIn();
                        }
                    }
                });
            }

            LogUtils.i("NotificationListener", "completed taskid=" + task.getId() + "   soFarBytes = " + task.getLargeFileSoFarBytes() + "----totalBytes" + task.getLargeFileTotalBytes() + "   ");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Only logs; no record is read or changed.
            super.warn(task);
            LogUtils.i("NotificationListener", "warn taskid=" + task.getId() + "   ");
        }
    }

}
