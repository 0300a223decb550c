/*
 * Opens the app's greenDAO database file and keeps its schema current. A new install gets its
 * tables from DaoMaster, while an older file is brought forward by adding the columns that later
 * versions need. Each column is first looked up in sqlite_master, so a migration step that finds
 * its column already there does nothing.
 */
package com.vellevel.appstore.greendao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.green.dao.DaoMaster;
import com.evmebex.android.lib.utils.LogUtils;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class LygOpenHelper extends DatabaseOpenHelper {

    public LygOpenHelper(Context context) {
        // Default file name, which the next constructor passes on with schema version 9.
        this(context, "table_cat.db");
    }

    public LygOpenHelper(Context context, String name) {
        this(context, name, 9);
    }

    public LygOpenHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public LygOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        LogUtils.i("LygOpenHelper","==MyOpenHelper==name=="+name+"==version=="+version);
    }


    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        LogUtils.i("LygOpenHelper","==onCreate==");
        // The true flag makes the CREATE statements skip tables that already exist.
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtils.i("LygOpenHelper","onUpgrade==oldVersion=="+oldVersion+"==newVersion=="+newVersion);
        // Cases fall through so that every later migration runs as well
        switch (oldVersion){
            // For example, oldVersion 3 enters at the empty case 3 and falls to case 4, which adds
            // assist_tools_type. Case 5 then adds finish_time and game_version. An oldVersion of 6
            // or more matches no case and changes nothing.
            case 1:
                addColumnForTable(db, "download_game_table", "apk_Head_Hash", "TEXT");
                addColumnForTable(db, "download_game_table", "apk_Head_Length", "INTEGER");
                addColumnForTable(db, "download_game_table", "file_Url_Entity_Json", "TEXT");
            case 2:
                addColumnForTable(db, "NoticeBeanCMD", "title", "TEXT");
            case 3:
            case 4:
                addColumnForTable(db, "download_game_table", "assist_tools_type", "INTEGER");
            case 5:
                addColumnForTable(db, "download_game_table", "finish_time", "INTEGER");
                addColumnForTable(db, "download_game_table", "game_version", "TEXT");
                break;
        }
    }

    private void addColumnForTable(Database db,
                                   String tableName,
                                   String oldColumnName,
                                   String oldColumnType){
        // Skipping a column that already exists avoids the SQLite error that ALTER TABLE ADD
        // COLUMN raises for a duplicate name.
        if(!checkColumnExists(db, tableName, oldColumnName)){
            LogUtils.i("LygOpenHelper","addColumnForTable==" + tableName + "==" +oldColumnName+ "==" +oldColumnType);
            String addColumnSql = "ALTER TABLE "+tableName + " ADD COLUMN " +oldColumnName+" "+oldColumnType ;
            db.execSQL(addColumnSql);
        }
    }

    // Looks the column name up in the table's CREATE statement stored in sqlite_master
    private boolean checkColumnExists(Database db, String tableName
            , String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try{
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?"
                    , new String[]{tableName, "%" + columnName + "%"});
            // moveToFirst is true only when at least one row came back. If the query throws,
            // result stays false, and addColumnForTable then runs the ALTER.
            result = null != cursor && cursor.moveToFirst();
        }catch (Exception e){
            LogUtils.e("LygOpenHelper", "checkColumnExists..." + e.getMessage());
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close();
            }
        }

        return result;
    }



}
