/*
 * Holds one lazily created greenDAO DaoMaster and DaoSession over the database that LygOpenHelper
 * opens. Callers take getInstance() and then getDaoSession(). The first such call opens the
 * writable database, runs any create or upgrade, and builds the session that later calls reuse.
 */
package com.vellevel.appstore.greendao;

import com.green.dao.DaoMaster;
import com.green.dao.DaoSession;
import com.vellevel.appstore.common.AppStoreApplication;

import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseManager {

    private static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * volatile so that the unlocked null check in getInstance sees a fully built object.
     */
    private static volatile DatabaseManager instance;

    private static DaoMaster daoMaster;

    private static DaoSession daoSession;

    private LygOpenHelper dbHelper;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                DatabaseManager inst = instance;
                if (inst == null) {
                    inst = new DatabaseManager();
                    instance = inst;
                }
            }
        }
        return instance;
    }

    public synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            dbHelper = new LygOpenHelper(AppStoreApplication.getInstance());
            // getWritableDatabase is where the helper's onCreate or onUpgrade runs, on the thread
            // of the first caller.
            daoMaster = new DaoMaster(new StandardDatabase(dbHelper.getWritableDatabase()));
        }
        return daoMaster;
    }

    public synchronized DaoSession getDaoSession() {

        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
