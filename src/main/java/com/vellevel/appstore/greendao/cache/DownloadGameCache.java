/*
 * Reads and changes download task records through the shared DownloadGameBeanDao. The list methods
 * query by an upper status bound, then drop records for this app's own package and, in
 * getDownloadList only, assist-tool records. pauseDownloads builds on getDownloadsBelowStatus to
 * rewrite the status of each remaining record. The finder methods fetch a single record by
 * download id, KEY column or file url. The list and pause methods are synchronized on this
 * instance, which DownloadGameCacheHolder shares, while the finder methods are not.
 */
package com.vellevel.appstore.greendao.cache;

import com.green.dao.DownloadGameBeanDao;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.greendao.BaseDao;
import com.vellevel.appstore.greendao.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadGameCache extends BaseDao<Object> {

    /**
     * 获取所有下载任务
     * @return
     */
    public synchronized List<DownloadGameBean> getDownloadList() {
        List<DownloadGameBean> downloadGameBeans = null;
        // A stored isShowDownload of 0, which is also the default when the preference was never
        // set, returns an empty list at once without touching the database.
        int isShowDownload = PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(),"isShowDownload",0);
        if (isShowDownload == 0){
            downloadGameBeans = new ArrayList<>();
            return downloadGameBeans;
        }

        try {
            downloadGameBeans = DatabaseManager.getInstance().getDaoSession().getDownloadGameBeanDao().queryBuilder().where(DownloadGameBeanDao.Properties.DownloadStatus.lt(7)).list();
        } catch (Exception e) {
            LogUtils.showException(e);
        }
        // If the query throws, the list stays null and is returned as null, unlike the empty list
        // returned above.
        if (downloadGameBeans != null) {
            Iterator<DownloadGameBean> iterator = downloadGameBeans.iterator();
            // Removal goes through the iterator, because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            while (iterator.hasNext()) {
                DownloadGameBean bean = iterator.next();
                if (AppStoreApplication.getInstance().getPackageName().equals(bean.getPackageName()) || bean.getAssistToolsType() == 1) {
                    iterator.remove();
                }
            }
        }
        return downloadGameBeans;
    }

    /**
     * Get all the task information whose status is less than the passed-in status
     *
     * @param status status
     * @return List<DownloadGameBean> the tasks below the passed-in status
     */
    public synchronized List<DownloadGameBean> getDownloadsBelowStatus(int status) {

        List<DownloadGameBean> downloadGameBeans = null;
        try {
            downloadGameBeans = DatabaseManager.getInstance().getDaoSession().getDownloadGameBeanDao().queryBuilder().where(DownloadGameBeanDao.Properties.DownloadStatus.lt(status)).list();
        } catch (Exception e) {
            LogUtils.showException(e);
        }
        if (downloadGameBeans != null) {
            Iterator<DownloadGameBean> iterator = downloadGameBeans.iterator();
            while (iterator.hasNext()) {
                DownloadGameBean bean = iterator.next();
                // Only this app's own package is removed here. Assist-tool records stay in, unlike
                // in getDownloadList.
                if (AppStoreApplication.getInstance().getPackageName().equals(bean.getPackageName())) {
                    iterator.remove();
                }
            }
        }
        return downloadGameBeans;
    }

    /**
     * 得到下载任务的文件路径
     * @return
     */
    public synchronized List<String> getDownloadPaths() {
        // Returns null if the query threw and an empty list if no record has a status below 7.
        // Otherwise it returns one path per record, in the order the query returned them,
        // including records for this app's own package.
        List<String> downloadPaths = null;
        List<DownloadGameBean> downloadGameBeans = null;
        List<String> paths = new ArrayList<>();
        try {
            downloadGameBeans = DatabaseManager.getInstance().getDaoSession().getDownloadGameBeanDao().queryBuilder().where(DownloadGameBeanDao.Properties.DownloadStatus.lt(7)).list();
        } catch (Exception e) {
            LogUtils.showException(e);
        }

        if (downloadGameBeans != null) {
            for (DownloadGameBean bean : downloadGameBeans) {
                paths.add(bean.getPath());
            }
            downloadPaths = paths;
        }

        return downloadPaths;

    }

    /**
     * Sets every task whose status is below 6 to status 4
     */
    public synchronized void pauseDownloads() {
        // Records for this app's own package are filtered out by getDownloadsBelowStatus and so
        // keep their status.
        List<DownloadGameBean> list = getDownloadsBelowStatus(6);
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    DownloadGameBean bean = list.get(i);
                    bean.setDownloadStatus(4);
                    // BaseDao.update logs and swallows failures, so a record that fails to save
                    // does not stop the loop.
                    update(bean);
                }
            }
        }
    }

    /**
     * Get task information from the database according to the key
     * (the key is the FileDownloader task id, stored as downloadId; the listener looks tasks up by it)
     *
     * @param key key
     * @return DownloadGameBean
     */
    public DownloadGameBean findByKey(String key) {
        DownloadGameBean result = null;
        List<DownloadGameBean> results = null;
        // The query is built outside the try, so only the list() call is guarded. A failure there
        // gives null.
        QueryBuilder queryBuilder = DatabaseManager.getInstance().getDaoSession().getDownloadGameBeanDao().queryBuilder();
        queryBuilder.where(DownloadGameBeanDao.Properties.DownloadId.eq(key));
        try {
            results = queryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.showException(e);
        }
        return results != null && !results.isEmpty() ? results.get(0) : result;
    }

    /**
     * Get task information from the database according to the packageName
     * (every caller passes the game id, which the record keeps in its KEY column)
     *
     * @param packageName package name
     * @return DownloadGameBean
     */
    public DownloadGameBean findByPackageName(String packageName) {
        DownloadGameBean data = null;
        // Null or empty input returns null without a query. Unlike findByKey, this method does not
        // catch an exception from list(), so it reaches the caller.
        if (!StringUtils.isEmptyOrNullStr(packageName)) {
            QueryBuilder queryBuilder = DatabaseManager.getInstance().getDaoSession().getDownloadGameBeanDao().queryBuilder();
            queryBuilder.where(DownloadGameBeanDao.Properties.Key.eq(packageName));
            List<DownloadGameBean> results = queryBuilder.build().list();
            data = results != null && !results.isEmpty() ? results.get(0) : null;
        }
        return data;
    }

    /**
     * Get task information from the database according to the file url
     *
     * @param fileUrl file url
     * @return DownloadGameBean
     */
    public DownloadGameBean findByFileUrl(String fileUrl) {
        DownloadGameBean result = null;
        List<DownloadGameBean> results = null;
        QueryBuilder queryBuilder = DatabaseManager.getInstance().getDaoSession().getDownloadGameBeanDao().queryBuilder();
        queryBuilder.where(DownloadGameBeanDao.Properties.FileUrl.eq(fileUrl));
        try {
            results = queryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.showException(e);
        }
        // Returns the first record whose file url equals the argument, or null when none match or
        // the query throws.
        return results != null && !results.isEmpty() ? results.get(0) : result;
    }
}
