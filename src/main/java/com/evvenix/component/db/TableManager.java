/*
 * Keeps the list of table definitions and applies it to a database: createAllTables runs each
 * table's create statement and deleteAllTables drops each table by name, both in array order.
 */
package com.evvenix.component.db;

import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.db.table.DownloadInfoTable;

public class TableManager {
    public static final String DB_NAME = "com.evvenix.download";
    public static final int DB_VERSION = 3;
    private static final String TAG = TableManager.class.getName();
    public static TableManager mInstance = null;
    private static final DownloadInfoTable downloadInfoTable = new DownloadInfoTable();
    /**
     * Adding a table means adding its definition here, because the create and drop loops read only
     * this array.
     */
    private static final TableString[] mTables = {downloadInfoTable};

    private TableManager() {

    }

    public static TableManager getInstance() {
        if (mInstance == null) {
            mInstance = new TableManager();
        }
        return mInstance;
    }

    public static void onUpgrade(SQLiteDatabase db, boolean createOrUpgrade) {
    }

    public static void createAllTables(SQLiteDatabase db) {
        for (int i = 0; i < mTables.length; i++) {
            db.execSQL(mTables[i].getCreateTableString());
        }
    }

    public static void deleteAllTables(SQLiteDatabase db) {
        // delete tables
        for (int i = 0; i < mTables.length; i++) {
            // The if exists clause turns the drop into a no-op for a table that was never created.
            db.execSQL("drop table if exists " + mTables[i].getTableName());
        }
    }
}
