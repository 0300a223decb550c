/*
 * Callbacks for a download task: a check on whether to intercept a bean, plus start and completion
 * notices.
 */
package com.vellevel.appstore.download.listener;

import com.vellevel.appstore.download.bean.DownloadGameBean;

public interface DownloadTaskListener {

    boolean shouldIntercept(DownloadGameBean fileBean);

    void onDownloadStarted(DownloadGameBean fileBean);

    void onDownloadCompleted(DownloadGameBean fileBean);
}
