/*
 * Keeps one process-wide SQLiteOpenHelper for the netcache.db file, which holds three tables: a
 * cache table keyed by text id, a status table of typed read flags, and the matchredmine reminder
 * table. The first getInstance call builds the helper and opens the writable database at once,
 * which runs onCreate on a fresh install or onUpgrade on an older file. The DB task classes then
 * share that one handle.
 */
package com.evvenix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 表名
     */
    public final static String TABLE_CACHE = "cache";

    /**
     * The Table status.
     */
    public final static String TABLE_STATUS = "status";

    /**
     * 表字段名
     */
    public final static String ID = "_id";

    /**
     * 表字段名
     */
    public final static String STATUS_TYPE = "status_type";

    /**
     * Every column is declared as text; NetCacheDBTask stores the URL in _id and a millisecond
     * timestamp in time.
     */
    private static final String TABLE_CACHE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE + " ( "
                    + ID + " VARCHAR PRIMARY KEY,"
                    + "value VARCHAR,"
                    + "time VARCHAR);";

    private static final String TABLE_STATUS_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_STATUS + " ( "
                    + ID + " VARCHAR PRIMARY KEY,"
                    + STATUS_TYPE + " INTEGER,"
                    + "read INTEGER);";

    private static final String TABLE_STATUS_MATCHREMIND =
            "create table if not exists matchredmine(" + "_id INTEGER primary key  autoincrement," + "match_id text ,user_id text ,is_remind text ,remind_time text );";

    /**
     * 数据库名
     */
    public final static String DATABASE_NAME = "netcache.db";

    private static final int DATABASE_VERSION = 3;

    private SQLiteDatabase mDB;

    private static DatabaseHelper sInstance = null;

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument; synchronized
        // keeps two threads from building two helpers.
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }

    /**
     * Gets db.
     *
     * @return the db
     */
    public SQLiteDatabase getDB() {
        return mDB;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here makes any schema creation or upgrade happen inside the first getInstance
        // call, before getDB can be used.
        mDB = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CACHE_CREATE);
        db.execSQL(TABLE_STATUS_CREATE);
        db.execSQL(TABLE_STATUS_MATCHREMIND);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step adds what later versions brought, so a version 1 file gets both the status and
        // reminder tables and a version 2 file only the reminder table; IF NOT EXISTS keeps a
        // repeated create harmless.
        if (oldVersion < 2) {
            db.execSQL(TABLE_STATUS_CREATE);
        }
        if (oldVersion < 3) {
            db.execSQL(TABLE_STATUS_MATCHREMIND);
        }
    }

}
