/*
 * Keeps one shared database and, while config holds a positive user id, a per-user database whose
 * file name is built from that id. getDb() runs selectDatabase on each call, so a user switch
 * closes the old user file and opens the new one before returning it. release() closes both and
 * clears the singleton, so the next getInstance opens fresh handles.
 */
package com.vellevel.appstore.im.sdk;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.vellevel.appstore.im.sdk.util.IMConfig;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMUtil;

public class IMDatabase {

	private static IMDatabase instance;

	public static synchronized IMDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new IMDatabase(context);
		}
		return instance;
	}

	private LiteOrm commonDb;
	private LiteOrm userDb;
	private Context context;

	private IMDatabase(Context context) {
		this.context = context;

		commonDb = LiteOrm.newSingleInstance(context, "txm_im.db");
	}

	private LiteOrm selectDatabase() {
		// Example: id 42 gives "txm_im_42.db". If userDb has a different name, it is closed and
		// the new file is opened. An id of 0 or less closes userDb and returns commonDb.
		long userId = IMUtil.parseLong(IMConfigToolkit.getUserId(this.context));
		if (userId > 0) {
			String userDatabase = "txm_im_" + userId + ".db";
			if (userDb != null) {
				if (!userDatabase.equals(userDb.getDataBaseConfig().dbName)) {
					userDb.close();
					userDb = null;
				}
			}
			if (userDb == null) {
				userDb = LiteOrm.newSingleInstance(context, userDatabase);

				// Each time a user file is opened, it gets a version row of 1 unless one is
				// already stored.
				DBVersion dbVersion = userDb.queryById(1, DBVersion.class);
				if (dbVersion == null || 1 != dbVersion.getVersion()) {
					userDb.save(DBVersion.getDBVersion(1));
				}
			}
		} else {
			if (userDb != null) {
				userDb.close();
				userDb = null;
			}
		}

		return userDb == null ? commonDb : userDb;
	}

	public LiteOrm getDb() {
		return getDb(false);
	}

	/**
	 * Passing true always returns the shared database, whoever is logged in.
	 */
	public LiteOrm getDb(boolean instance) {
		if (instance) {
			return this.commonDb;
		} else {
			return selectDatabase();
		}
	}

	/**
	 * If the shared database has IMConfig rows but its version row is missing or 0, the file is
	 * deleted and recreated. dbVersion still holds that old value, so the check below then writes
	 * version 1. An empty IMConfig table skips the wipe but still gets the row.
	 */
	public void checkDbVersion() {
		long size = commonDb.queryCount(IMConfig.class);
		DBVersion dbVersion = null;
		if (size > 0) {
			dbVersion = commonDb.queryById(1, DBVersion.class);
			if (dbVersion == null || dbVersion.getVersion() == 0) {
				commonDb.deleteDatabase();
				commonDb.openOrCreateDatabase();
			}
		}
		if (dbVersion == null || dbVersion.getVersion() != 1) {
			commonDb.save(DBVersion.getDBVersion(1));
		}
	}

	public void release() {
		if (commonDb != null) {
			commonDb.close();
		}
		if (userDb != null) {
			userDb.close();
		}

		commonDb = null;
		userDb = null;
		// Clearing the static field makes the next getInstance build a new object with new
		// handles.
		instance = null;
	}
}
