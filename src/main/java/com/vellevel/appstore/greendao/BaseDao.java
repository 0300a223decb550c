/*
 * Gives DAO subclasses update, insert-or-replace and delete calls that go through the one shared
 * DaoSession from DatabaseManager, logging and swallowing any exception so it does not reach the
 * caller.
 */
package com.vellevel.appstore.greendao;

import android.util.Log;

import org.greenrobot.greendao.query.QueryBuilder;

public class BaseDao<T> {

    public static final String TAG = BaseDao.class.getSimpleName();

    /**
     * Sets greenDAO's static query-logging flags, so constructing any subclass turns on SQL and
     * bound-value logging for every QueryBuilder in the process.
     */
    public BaseDao() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    public void update(T entity) {
        if (entity != null) {
            try {
                DatabaseManager.getInstance().getDaoSession().update(entity);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public void saveOrReplace(T entity) {

        if (entity != null) {
            try {
                DatabaseManager.getInstance().getDaoSession().insertOrReplace(entity);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public void delete(T entity) {
        try {
            DatabaseManager.getInstance().getDaoSession().delete(entity);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
