/*
 * Stores objects as JSON strings in CommonKeyValue rows, keyed by a string and, for user-scoped
 * entries, by the logged-in user's id. put and findByKey scope each key to the current user, or to
 * an empty user id when logged out. putGlobal and findByKeyGlobal ignore the user id on lookup and
 * always write an empty one. A write deletes the first matching row and inserts a new one, and the
 * typed getters read a row back and let Gson rebuild a list of a fixed element type.
 */
package com.vellevel.appstore.greendao.cache;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.green.dao.CommonKeyValueDao;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.greendao.BaseDao;
import com.vellevel.appstore.greendao.DatabaseManager;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CommonKeyValueCache<T> extends BaseDao<CommonKeyValue> {

    private static CommonKeyValueCache instance;

    private CommonKeyValueCache() {
        super();
    }

    /**
     * Returns the raw type, so callers of put and putGlobal can pass any object as the value.
     */
    public static CommonKeyValueCache getInstance() {
        if (instance == null) {
            instance = new CommonKeyValueCache();
        }
        return instance;
    }

    public boolean insert(CommonKeyValue data) {
        boolean success = false;
        try {
            // insertOrReplace returns the new row id. A result of -1 counts as failure, and so
            // does any exception, which is logged and turns into false.
            if (DatabaseManager.getInstance().getDaoSession().getCommonKeyValueDao().insertOrReplace(data) != -1L) {
                success = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return success;
    }

    /**
     * Passing null data only deletes the current entry, so put(key, null) clears the key. The row
     * is written with the user id read at this moment, so findByKey returns it only while that
     * same user id, or the empty id when logged out, is in effect.
     */
    public void put(String key, T data) {
        CommonKeyValue val = findByKey(key);
        if (val != null) {
            deleteValue(val);
        }
        if (data != null) {
            val = new CommonKeyValue();
            Gson gson = new Gson();
            if (UserSession.getInstance().isLoggedIn()) {
                val.setKey(key);
                val.setUserId(UserSession.getInstance().getUserId());
            } else {
                val.setKey(key);
                val.setUserId("");
            }
            val.setValue(gson.toJson(data));
            insert(val);
        }
    }

    public void putGlobal(String key, T data) {
        // The lookup ignores user id, so the row removed here can be any user's entry for this
        // key. The new row is stored with an empty user id.
        CommonKeyValue val = findByKeyGlobal(key);
        if (val != null) {
            deleteValue(val);
        }
        if (data != null) {
            val = new CommonKeyValue();
            Gson gson = new Gson();
            val.setKey(key);
            val.setUserId("");
            val.setValue(gson.toJson(data));
            insert(val);
        }
    }


    public void deleteValue(CommonKeyValue val) {
        DatabaseManager.getInstance().getDaoSession().getCommonKeyValueDao().delete(val);
    }

    public List<TodayRecommendbean> getTodayRecommendList(String key) {
        CommonKeyValue webConfig = findByKey(key);
        List<TodayRecommendbean> result = null;
        if (webConfig != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<TodayRecommendbean>>() {
            }.getType();
            // Gson's TypeToken keeps the List element type, so the JSON array comes back as
            // TodayRecommendbean objects. The result is null when no row matches the key.
            result = gson.fromJson(webConfig.getValue(), type);
        }
        return result;
    }

    public List<MomentBean> getMomentList(String key) {
        CommonKeyValue webConfig = findByKey(key);
        List<MomentBean> result = null;
        if (webConfig != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<MomentBean>>() {
            }.getType();
            result = gson.fromJson(webConfig.getValue(), type);
        }
        return result;
    }

    public List<RecommendHead> getRecommendHeadList(String key) {
        CommonKeyValue webConfig = findByKey(key);
        List<RecommendHead> result = null;
        if (webConfig != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<RecommendHead>>() {
            }.getType();
            result = gson.fromJson(webConfig.getValue(), type);
        }
        return result;
    }

    /**
     * When logged in, both key and user id must match. When logged out, the key must match and
     * the user id must be empty. Only the first match is returned, or null if none.
     */
    public CommonKeyValue findByKey(String key) {
        List<CommonKeyValue> results;
        QueryBuilder queryBuilder = DatabaseManager.getInstance().getDaoSession().getCommonKeyValueDao().queryBuilder();
        if (UserSession.getInstance().isLoggedIn()) {
            queryBuilder.where(CommonKeyValueDao.Properties.Key.eq(key), CommonKeyValueDao.Properties.UserId.eq(UserSession.getInstance().getUserId()));
            results = queryBuilder.build().list();
        } else {
            queryBuilder.where(CommonKeyValueDao.Properties.Key.eq(key), CommonKeyValueDao.Properties.UserId.eq(""));
            results = queryBuilder.build().list();
        }
        return results != null && !results.isEmpty() ? results.get(0) : null;
    }

    /**
     * Matches the key under any user id, including the empty one, and returns the first row found
     * or null.
     */
    public CommonKeyValue findByKeyGlobal(String key) {
        QueryBuilder queryBuilder = DatabaseManager.getInstance().getDaoSession().getCommonKeyValueDao().queryBuilder();
        queryBuilder.where(CommonKeyValueDao.Properties.Key.eq(key));
        List<CommonKeyValue> results = queryBuilder.build().list();
        return results != null && !results.isEmpty() ? results.get(0) : null;
    }
}
