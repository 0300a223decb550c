/*
 * Forwards download broadcasts by action to a single FileDownloadCallback. The update-count action
 * carries a package name, and the CDN-update and progress actions each carry a DownloadGameBean
 * under "download_file_bean". Setting a listener acquires the shared DownloadProgressTracker and
 * release gives it back, so the two calls form a pair.
 */
package com.vellevel.appstore.download.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellevel.appstore.download.DownloadProgressTracker;
import com.vellevel.appstore.download.bean.DownloadGameBean;

/**
 * 下载服务的广播
 */

public class DownloadFileBroadcastReceiver extends BroadcastReceiver {

    /**
     * Holds a single listener, and a later setListener replaces it. Each such call also acquires
     * the tracker again.
     */
    private FileDownloadCallback listener;



    public void setListener(FileDownloadCallback listener) {
        this.listener = listener;
        // Bắt đầu theo dõi tiến độ
        DownloadProgressTracker.getInstance().acquire();


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, a missing bean or no listener are dropped silently.
            if ("DOWNLOAD_FILE_UPDATE_NUM".equals(action)) {
                if (this.listener != null) {
                    String packageName = intent.getStringExtra("package_name");
                    this.listener.onUpdateCount(packageName);
                }
            } else if ("DOWNLOAD_FILE_UPDATE_CDN".equals(action)) {
                DownloadGameBean fileBean = intent.getParcelableExtra("download_file_bean");
                if (fileBean != null && listener != null) {
                    this.listener.onCdnUpdate(fileBean);
                }
            } else if ("ACTION_FILE_DOWNLOAD_PROGRESS".equals(action)) {
                DownloadGameBean fileBean = intent.getParcelableExtra("download_file_bean");
                if (fileBean != null && listener != null) {
                    this.listener.onProgress(fileBean);
                }
            }
        }
    }

    /**
     * Gọi khi UI không còn cần refresh progress (onDestroy fragment).
     */
    public void release() {
        // Gives back the tracker hold taken in setListener.
        DownloadProgressTracker.getInstance().release();
    }

    /**
     * When registered through LocalBroadcastManager, these callbacks run on the main thread.
     */
    public interface FileDownloadCallback {
        void onProgress(DownloadGameBean fileBean);

        void onUpdateCount(String packageName);

        void onCdnUpdate(DownloadGameBean fileBean);
    }
}
