/*
 * Restarts unfinished downloads after the CDN setting changes. restartDownloadsWithCdn reads the
 * selected CDN entry and loads records with getDownloadsBelowStatus(6). It notes the download ids
 * of records with status 3 or lower, pauses every FileDownloader task and waits one second. It
 * then reorders each record's stored URL list so that a URL under the CDN base comes first. Only
 * the noted records are started again with a new task id, saved, and announced through a
 * "DOWNLOAD_FILE_UPDATE_CDN" local broadcast.
 */
package com.vellevel.appstore.download;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.StringUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.bean.FileUrlEntity;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.recommend.bean.ComKeyValue;
import com.vellevel.appstore.settings.util.SettingsActivityCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownloadRestorer {

    private static final String TAG = DownloadRestorer.class.getSimpleName();
    /**
     * Created eagerly when the class loads, and the constructor fills both static fields. The
     * application instance and the cache holder must therefore be ready before this class is first
     * touched.
     */
    public static DownloadRestorer INSTANCE = new DownloadRestorer();

    private static DownloadGameCache downloadDao;

    private DownloadRestorer() {
        downloadDao = DownloadGameCacheHolder.getDownloadGameCache();
        broadcastManager = LocalBroadcastManager.getInstance(AppStoreApplication.getInstance());
    }

    public static DownloadRestorer getInstance() {
        return INSTANCE;
    }

    private static LocalBroadcastManager broadcastManager;

    //切换 CDN 后，重新排列各任务的下载地址，并重启之前未完成的任务
    public synchronized void restartDownloadsWithCdn() {
        ComKeyValue keyValue = SettingsActivityCache.getSettingActivity(AppMaster.getInstance().getAppContext());
        List<DownloadGameBean> downloadGameBeans = downloadDao.getDownloadsBelowStatus(6);
        LinkedList<Integer> beans = new LinkedList<>();
        if (downloadGameBeans != null) {
            for (DownloadGameBean bean : downloadGameBeans) {
                // Ids are collected before the pause below, because the restart decision has to
                // use each record's status from before pauseAll.
                if (3 >= bean.getDownloadStatus()) {
                    beans.add(bean.getDownloadId());
                }
            }
        }
        // The calling thread is blocked for one second here, plus 50 ms for each record whose URL
        // list parses.
        FileDownloader.getImpl().pauseAll();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (downloadGameBeans != null) {
            if (keyValue != null) {
                List<FileUrlEntity> lastList = new ArrayList<>();
                List<FileUrlEntity> entityList = null;
                for (int i = 0; i < downloadGameBeans.size(); i++) {
                    // One list is reused for every record and cleared at the start of each
                    // iteration.
                    if (lastList != null) {
                        lastList.clear();
                    }
                    entityList = null;
                    DownloadGameBean downloadGameBean = downloadGameBeans.get(i);

                    Log.e(TAG,downloadGameBean.getUrl()+":"+downloadGameBean.getDownloadId());
                    boolean isStopped = beans.contains(downloadGameBean.getDownloadId());
                    String json = downloadGameBean.getFileUrlEntityJson();
                    try {
                        // Malformed JSON is logged and leaves entityList null, so that record is
                        // neither reordered nor restarted.
                        entityList = new Gson().fromJson(json, new TypeToken<List<FileUrlEntity>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    if (entityList != null) {
                        FileUrlEntity fastestFile = null;
                        for (FileUrlEntity file : entityList) {
                            if (file == null) {
                                continue;
                            }
                            // Entries with an empty URL are kept in the list but can never be the
                            // CDN match.
                            if (StringUtils.isEmpty(file.getUrl())) {
                                lastList.add(file);
                                continue;
                            }
                            // Prefix match on the CDN base URL. When several entries match, the
                            // last one goes first and the earlier ones go back into the list.
                            if (file.getUrl().startsWith(keyValue.getUrl())) {
                                if (fastestFile != null) {
                                    lastList.add(fastestFile);
                                }
                                fastestFile = file;
                                continue;
                            }
                            lastList.add(file);
                        }

                        //排序，当前 CDN 的地址放在首位
                        Collections.sort(lastList);
                        if (fastestFile != null) {
                            lastList.add(0, fastestFile);
                        }

                        entityList.clear();
                        entityList.addAll(lastList);
                        // When no entries remain, the record keeps its previous url.
                        if (!entityList.isEmpty()) {
                            downloadGameBean.setUrl(entityList.get(0).getUrl());
                        }
                        downloadGameBean.setDownloadUrlList(entityList);
                        Log.e(TAG,"启动:"+downloadGameBean.getDownloadId());
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        if(isStopped){
                            //启动任务
                            int downloadId = DownloadManager.getInstance().createTaskFromBean(downloadGameBean).start();
                            // The saved status is 1 when hasMultipleDownloading returns true and 2
                            // otherwise. DownloadButtonBinder.syncEntityFromBean later maps these
                            // to entity statuses 9 and 10.
                            boolean hasDownloading = DownloadManager.getInstance().hasMultipleDownloading();
                            if (hasDownloading) {
                                downloadGameBean.setDownloadStatus(1);
                            } else {
                                downloadGameBean.setDownloadStatus(2);
                            }
                            // The returned id replaces the old one before saving, so later pause
                            // calls made from the record use the new task.
                            downloadGameBean.setDownloadId(downloadId);

                            //保存信息
                            downloadDao.saveOrReplace(downloadGameBean);
                            sendCdnUpdateBroadcast(downloadGameBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners receive the whole updated record, with its new id, status, url and URL list.
     */
    private void sendCdnUpdateBroadcast(DownloadGameBean downloadGameBean) {
        Intent intent = new Intent();
        intent.setAction("DOWNLOAD_FILE_UPDATE_CDN");
        intent.putExtra("download_file_bean", downloadGameBean);
        broadcastManager.sendBroadcast(intent);
    }

}
