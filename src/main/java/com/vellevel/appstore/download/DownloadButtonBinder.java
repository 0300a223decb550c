/*
 * Maps a stored download record onto a GameEntity button status, draws that status on a TextView
 * and ProgressBar pair, and wires the button's click to the action for that status.
 * syncEntityFromBean copies bytes and status from the DownloadGameBean into the entity. The three
 * apply renderers read only the entity, so a sync has to run first for the button to reflect the
 * record. Once past its null check, each renderer computes the same percentage and then shows or
 * hides both views from the "isShowDownload" preference. bindActionClick looks the record up again
 * on every click and then pauses, opens, installs, updates or hands off to GameDownloadView.
 */
package com.vellevel.appstore.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.project.preferences.PreferenceHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.GameDownloadView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;

import java.io.FileNotFoundException;

/**
 * @Description: 下载按钮绑定
 *
 */
public class DownloadButtonBinder {

    /**
     * 把下载记录的状态映射为游戏按钮状态
     */
    public static void syncEntityFromBean(DownloadGameBean downloadGameBean, GameEntity downloadEntity, Context context) {
        // Bytes are copied before the switch so every branch leaves the entity with the record's
        // current progress, whatever status it ends up with.
        downloadEntity.setSoFarBytes(downloadGameBean.getSoFarBytes());
        downloadEntity.setTotalSize(downloadGameBean.getTotalSize());
        // Record status becomes entity status as follows: 1→9, 2→10, 4→12, 5→20, 6→15, 8→16, and
        // every other value, including 0 and 3, becomes 13. For example, a record with status 6
        // gives entity status 15, and that status takes the install branch in bindActionClick.
        switch (downloadGameBean.getDownloadStatus()) {
            case 1:
                downloadEntity.setStatus(9);
                break;
            case 2:
                downloadEntity.setStatus(10);
                break;
            case 4:
                downloadEntity.setStatus(12);
                break;
            case 5:
                downloadEntity.setStatus(20);
                break;
            case 6:
                downloadEntity.setStatus(15);
                break;
            case 8:
                downloadEntity.setStatus(16);
                break;
            // Only unmapped record statuses reach this branch. Speed is copied only here, so an
            // entity mapped through any other case keeps whatever speed it already had.
            default:
                downloadEntity.setStatus(13);
                downloadEntity.setSoFarBytes(downloadGameBean.getSoFarBytes());
                downloadEntity.setTotalSize(downloadGameBean.getTotalSize());
                downloadEntity.setSpeed(downloadGameBean.getSpeed());
                break;

        }
    }


    /**
     * Renders the entity status as text and colour. Statuses 9, 10, 12 and 13 also show a
     * percentage on the bar, while every other status leaves the bar at 0. Nothing is touched if
     * any argument is null.
     */
    public static void applyStatusText(TextView downloadStatusText, ProgressBar bar, GameEntity downloadStatusEntity) {
        if (downloadStatusEntity == null || downloadStatusText == null || bar == null) return;
        // The bar is reset first so statuses without a progress branch never keep a percentage
        // from an earlier bind, for example when the same bar goes from status 9 to 11.
        bar.setProgress(0);
        long soFar = downloadStatusEntity.getSoFarBytes();
        long total = downloadStatusEntity.getTotalSize();
        switch (downloadStatusEntity.getStatus()) {
            case 9:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5097));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                // A total of 0 would make the division below throw ArithmeticException, so the bar
                // is left at 0 instead.
                if (total != 0) {
                    // The multiplication is done in long before the cast. For example, soFar
                    // 52,428,800 of total 104,857,600 gives 5,242,880,000 / 104,857,600 = 50.
                    // Integer division truncates, so 99.9% shows as 99. Progress is set before
                    // setMax(100), and ProgressBar clamps progress to the max in force at that
                    // moment, so this relies on the bar's max already being at least 100.
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            case 10:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5083));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            // Status 11 and statuses 14 to 20 get only text and colour, and their bar stays at the
            // 0 set by the reset.
            case 11:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5031));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;
            case 12:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5033));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            case 13:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5032));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_1A1A1A));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            case 14:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5034));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;
            case 15:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5035));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;
            case 16:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5038));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;
            case 17:
                downloadStatusText.setText(ResUtil.getString(R.string.a_9013));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;
            case 18:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5030));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_E1E1E1));
                break;
            case 19:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5040));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;
            case 20:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5082));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;
            // Unlisted statuses reuse the string and colour of status 14.
            default:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5034));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                break;

        }
        // The preference is read on every call, so a change takes effect at the next bind. Any
        // value other than 1, including the default 0 when the key is absent, hides both the text
        // and the bar.
        int isShowDownload = PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(), "isShowDownload", 0);
        downloadStatusText.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
        bar.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Works like applyStatusText but also swaps the bar's background and progress drawables for
     * each status. For status 19 it switches to the follow look when isFollowed is true. Every
     * branch except 20 sets both drawables, so a rebound bar does not carry over the previous
     * status's look. The progress statuses and their percentage calculation are the same as in
     * applyStatusText.
     */
    public static void applyStatusTextWithFollow(TextView downloadStatusText, ProgressBar bar, GameEntity downloadStatusEntity, boolean isFollowed) {
        if (downloadStatusEntity == null || downloadStatusText == null || bar == null) return;
        bar.setProgress(0);
        long soFar = downloadStatusEntity.getSoFarBytes();
        long total = downloadStatusEntity.getTotalSize();
        switch (downloadStatusEntity.getStatus()) {
            case 9:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5097));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_804697FA));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                // In progress statuses the progress drawable sits over the download background, so
                // the percentage fills inside the button.
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_bg));
                bar.setProgressDrawable(ResUtil.getDrawable(R.drawable.download_progress_button_game));
                break;
            case 10:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5083));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_804697FA));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_bg));
                bar.setProgressDrawable(ResUtil.getDrawable(R.drawable.download_progress_button_game));
                break;
            case 11:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5031));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.white));
                // Clearing the progress drawable removes the fill, so only the background shows
                // behind the white text.
                bar.setProgressDrawable(null);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_game_bg));
                break;
            case 12:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5033));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_bg));
                bar.setProgressDrawable(ResUtil.getDrawable(R.drawable.download_progress_button_game));
                break;
            case 13:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5032));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_4697FA));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_bg));
                bar.setProgressDrawable(ResUtil.getDrawable(R.drawable.download_progress_button_game));
                break;
            case 14:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5034));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.white));
                bar.setProgressDrawable(null);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_game_bg));
                break;
            case 15:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5035));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.white));
                bar.setProgressDrawable(null);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_game_bg));
                break;
            case 16:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5038));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.white));
                bar.setProgressDrawable(null);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_game_bg));
                break;
            case 17:
                downloadStatusText.setText(ResUtil.getString(R.string.a_9013));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.white));
                bar.setProgressDrawable(null);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_game_bg));
                break;
            case 18:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5030));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_BFBFBF));
                bar.setProgressDrawable(null);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_follow_button_bg));
                break;
            case 19:
                // isFollowed is consulted only for status 19 and is ignored for every other
                // status.
                if (isFollowed) {
                    downloadStatusText.setText(ResUtil.getString(R.string.a_3514));
                    downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_BFBFBF));
                    bar.setBackground(ResUtil.getDrawable(R.drawable.bg_follow_button_bg));
                    bar.setProgressDrawable(null);
                } else {
                    downloadStatusText.setText(ResUtil.getString(R.string.a_5040));
                    downloadStatusText.setTextColor(ResUtil.getColor(R.color.white));
                    bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_game_bg));
                    bar.setProgressDrawable(null);
                }
                break;
            // Status 20 replaces only the progress drawable. The background stays whatever this
            // bar last had, and progress stays at the reset value 0.
            case 20:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5082));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.color_804697FA));
                bar.setProgressDrawable(ResUtil.getDrawable(R.drawable.download_progress_button_game));
                break;
            // Unlisted statuses get the same text, colour and drawables as status 16.
            default:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5038));
                downloadStatusText.setTextColor(ResUtil.getColor(R.color.white));
                bar.setProgressDrawable(null);
                bar.setBackground(ResUtil.getDrawable(R.drawable.bg_download_button_game_bg));
                break;

        }
        int isShowDownload = PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(), "isShowDownload", 0);
        downloadStatusText.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
        bar.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
    }



    /**
     * Another variant, with white text for every status. Statuses 9, 10, 12 and 13 show the
     * percentage. Statuses 14 to 19 and unlisted ones show a full bar. Statuses 11 and 20 keep the
     * reset value 0.
     */
    public static void applyFinishedStatusText(TextView downloadStatusText, ProgressBar bar, GameEntity downloadStatusEntity) {
        if (downloadStatusEntity == null || downloadStatusText == null || bar == null) return;
        bar.setProgress(0);
        // The colour is set once here because no branch below changes it.
        downloadStatusText.setTextColor(Color.WHITE);
        long soFar = downloadStatusEntity.getSoFarBytes();
        long total = downloadStatusEntity.getTotalSize();
        switch (downloadStatusEntity.getStatus()) {
            case 9:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5097));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            case 10:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5083));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            case 11:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5031));
                break;
            case 12:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5033));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            case 13:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5032));
                if (total != 0) {
                    bar.setProgress((int) (soFar * 100 / total));
                } else {
                    bar.setProgress(0);
                }
                bar.setMax(100);
                break;
            case 14:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5034));
                // Here max is set before progress, so the value 100 cannot be clamped by a smaller
                // earlier max.
                bar.setMax(100);
                bar.setProgress(100);
                break;
            case 15:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5035));
                bar.setMax(100);
                bar.setProgress(100);
                break;
            case 16:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5038));
                bar.setMax(100);
                bar.setProgress(100);
                break;
            case 17:
                downloadStatusText.setText(ResUtil.getString(R.string.a_9013));
                bar.setMax(100);
                bar.setProgress(100);
                break;
            case 18:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5030));
                bar.setMax(100);
                bar.setProgress(100);
                break;
            case 19:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5040));
                bar.setMax(100);
                bar.setProgress(100);
                break;
            case 20:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5082));
                break;
            default:
                downloadStatusText.setText(ResUtil.getString(R.string.a_5034));
                bar.setMax(100);
                bar.setProgress(100);
                break;

        }
        int isShowDownload = PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(), "isShowDownload", 0);
        downloadStatusText.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
        bar.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * 绑定下载按钮的点击事件
     */
    public static void bindActionClick(DownloadGameCache downloadCache, final RelativeLayout clickable, final TextView downloadStatusText, final ProgressBar bar, final GameEntity downloadStatusEntity, final Activity activity, final GameDownloadView gameDownloadView, String pageFrom) {
        // Nothing is bound when the view callback, the entity or the activity is null. clickable
        // is not checked, so a null clickable throws on the next line.
        if (gameDownloadView == null || downloadStatusEntity == null || activity == null)
            return;
        // The record lookup and the reads of status and byte counts happen inside the listener.
        // Each click therefore acts on the values current at click time, not at bind time.
        clickable.setOnClickListener(view -> {
            // The lookup uses the entity's id. The pause and install branches use the result
            // without a null check, so those statuses need a stored record for this id.
            DownloadGameBean downloadGameBean = downloadCache.findByPackageName(downloadStatusEntity.getId());
            long soFar = downloadStatusEntity.getSoFarBytes();
            long total = downloadStatusEntity.getTotalSize();
            switch (downloadStatusEntity.getStatus()) {
                case 9:
                case 10:
                case 13:
                    //暂停下载
                    downloadGameBean.setDownloadStatus(4);
                    // The record is set to 4 and saved before the pause call. On the next sync
                    // syncEntityFromBean maps 4 to entity status 12, and the click branch for 12
                    // hands the entity to bindGameWithCallback.
                    downloadCache.update(downloadGameBean);
                    // The pause uses the download id stored on the record. After a CDN restart
                    // that id is the new task's id, which DownloadRestorer saved to the record.
                    FileDownloader.getImpl().pause(downloadGameBean.getDownloadId());
                    // Reports a "downloadpause" event whose pause source is the caller-supplied
                    // pageFrom.
                    new SensorsTracker().isCurrentUser("downloadpause")
                            .addProperty("gameID", downloadGameBean.getId())
                            .addProperty("gameName", downloadGameBean.getGameName())
                            .addProperty("pauseSource", pageFrom)
                            .isLoggedIn();
                    if (gameDownloadView != null) {
                        gameDownloadView.resetView();
                    }
                    break;
                case 11:
                    // Needs no stored record: only the entity's package name, id and the activity
                    // are passed to DownloadManager.
                    DownloadManager.getInstance().openApkAndReport(downloadStatusEntity.getPackageName(),downloadStatusEntity.getId(),activity);
                    break;
                case 12:
                    if (gameDownloadView != null) {
                        // The bar is redrawn only when the callback reports true. It uses the
                        // soFar and total read at click time, so the percentage shown is the
                        // click-time value, not any progress made since.
                        gameDownloadView.bindGameWithCallback(downloadStatusEntity, (result) -> {
                            if (result) {
                                if (total != 0) {
                                    bar.setProgress((int) (soFar * 100 / total));
                                } else {
                                    bar.setProgress(0);
                                }
                                bar.setMax(100);
                            }
                        });
                    }
                    break;
                case 14:
                    if (gameDownloadView != null) {
                        // On success, statuses 14 and 16 set the bar to 0 of 100 instead of a
                        // percentage.
                        gameDownloadView.bindGameWithCallback(downloadStatusEntity, (result) -> {
                            if (result) {
                                bar.setProgress(0);
                                bar.setMax(100);
                            }
                        });
                    }
                    break;
                case 15:
                    try {
                        //安装
                        new SensorsTracker().isCurrentUser("gameOperation")
                                .addProperty("gameID", downloadStatusEntity.getId())
                                .addProperty("gameName", downloadStatusEntity.getName())
                                .addProperty("articleOperationGame", "安装")
                                .isLoggedIn();
                        // The install event is reported before installApk runs, so it is sent even
                        // when the file turns out to be missing.
                        AppInfoUtil.getInstance(activity).installApk(downloadGameBean.getPath(), activity);
                    } catch (FileNotFoundException e) {
                        // When the file is missing, the record is set to 0 and the entity to 14,
                        // the record is saved, and bindProgressViews redraws the button. A later
                        // syncEntityFromBean maps record status 0 to entity status 13 through its
                        // default branch, so the 14 set here lasts only until the next sync.
                        ToastUtil.s(activity, "文件已经删除");
                        downloadGameBean.setDownloadStatus(0);
                        downloadStatusEntity.setStatus(14);
                        downloadCache.update(downloadGameBean);
                        if (gameDownloadView != null) {
                            gameDownloadView.bindProgressViews(downloadStatusText, bar, clickable);
                        }
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                case 16:
                    if (gameDownloadView != null) {
                        gameDownloadView.bindGameWithCallback(downloadStatusEntity, (result) -> {
                            if (result) {
                                bar.setProgress(0);
                                bar.setMax(100);
                            }
                        });
                    }
                    break;
                case 17:
                    //更新
                    if (gameDownloadView != null) {
                        gameDownloadView.updateGame(downloadStatusEntity);
                    }
                    break;
                // Status 19 uses bindGame without a callback, so this handler never touches the
                // bar for it.
                case 19:
                    if (gameDownloadView != null) {
                        gameDownloadView.bindGame(downloadStatusEntity);
                    }
                    break;
                // Status 18, status 20 and any unlisted status do nothing on click.
                default:
                    break;
            }
        });

    }



}
