package com.vellevel.appstore.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.vellevel.appstore.common.AppStoreApplication;

/**
 * The status bar notification of one download task: the game name, a status line and the
 * progress bar.
 */
public class DownloadNotification extends BaseNotificationItem {

    private static final String CHANNEL_ID = "download";

    public DownloadNotification(int id, String title, String desc, String iconUrl) {
        super(id, title, desc);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        Context context = AppStoreApplication.getInstance();
        NotificationManager manager = getManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Download", NotificationManager.IMPORTANCE_LOW));
        }
        String desc = getDesc();
        boolean running = true;
        switch (status) {
            case FileDownloadStatus.pending:
                desc = "等待中…";
                break;
            case FileDownloadStatus.started:
            case FileDownloadStatus.connected:
                desc = "连接中…";
                break;
            case FileDownloadStatus.progress:
                desc = "下载中…";
                break;
            case FileDownloadStatus.paused:
                desc = "已暂停";
                running = false;
                break;
            case FileDownloadStatus.error:
                desc = "下载失败";
                running = false;
                break;
            case FileDownloadStatus.completed:
                desc = "下载完成";
                running = false;
                break;
            default:
                break;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setOngoing(running)
                .setAutoCancel(!running)
                .setOnlyAlertOnce(true);
        if (running && isShowProgress) {
            builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
        }
        manager.notify(getId(), builder.build());
    }
}
