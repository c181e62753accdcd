/*
 * Opens the download component's database under the name and version from TableManager. On first
 * creation it builds all tables; on a version upgrade it drops every table and builds them again,
 * so stored rows are lost.
 */
package com.evvenix.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载组件数据库(TableManager.DB_NAME)的打开与建表；升级时删除旧表后重建
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, TableManager.DB_NAME, null, TableManager.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableManager.createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped first so the following create starts from an empty schema.
        TableManager.deleteAllTables(db);
        TableManager.createAllTables(db);
    }
}
