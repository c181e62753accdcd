/*
 * Holds one lazily built DBHelper and the writable SQLiteDatabase it returns, and forwards each
 * download-table call to the static DownloadInfoTable methods under this object's monitor. Those
 * methods fetch their handle back through getInstance().getSqliteDb(), so calls made through the
 * adapter run one at a time, while direct DownloadInfoTable calls take no lock.
 */
package com.evvenix.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.ComponentContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.table.DownloadInfoTable;

/**
 * 数据库操作
 */
public class SqlAdapter {
    private static final String TAG = SqlAdapter.class.getName();
    private static SqlAdapter mInstance = null;
    private static Object lock = new Object();
    private DBHelper mSqlite = null;
    private SQLiteDatabase mSqliteDb = null;
    private Context mContext;

    private SqlAdapter(Context context) {
        mContext = context;
        createSQLiteDatabaseObj();
    }

    /**
     * Builds only the pieces still missing, so calling it again retries after getWritableDatabase
     * threw; in that case the exception is printed and mSqliteDb stays null.
     */
    private void createSQLiteDatabaseObj() {
        if (mSqlite == null) {
            mSqlite = new DBHelper(mContext);
        }
        if (mSqliteDb == null) {
            try {
                mSqliteDb = mSqlite.getWritableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 初始化singleton对象
     */
    public static SqlAdapter getInstance() {
        // Double-checked: the unlocked test skips the lock once the instance exists, and the
        // second test inside the lock stops two racing threads from each building one.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SqlAdapter(ComponentContext.getContext());
                }
            }
        }
        return mInstance;
    }

    public boolean isInited() {
        return mSqlite != null;
    }

    public SQLiteDatabase getSqliteDb() {
        if (mSqliteDb == null) {
            createSQLiteDatabaseObj();
        }
        // A closed handle gets the helper's onOpen under the helper's lock and is then returned as
        // is; no new handle is fetched.
        if (!mSqliteDb.isOpen()) {
            synchronized (mSqlite) {
                mSqlite.onOpen(mSqliteDb);
            }
        }
        return mSqliteDb;
    }

    public synchronized boolean updateDownloadInfo(VideoDownloadInfo info) {
        return DownloadInfoTable.updateDownloadInfo(info);
    }

    public synchronized boolean isDownloadedByVideoId(String videoId) {
        return DownloadInfoTable.isDownloadedByVideoId(videoId);
    }

    public synchronized boolean addDownloadInfo(VideoDownloadInfo info) {
        return DownloadInfoTable.addDownloadInfo(info);
    }

    public synchronized boolean deleteDownloadInfo(String videoId) {
        return DownloadInfoTable.deleteDownloadInfo(videoId);
    }

    public synchronized VideoDownloadInfo getDownloadFilePath(String videoUrl) {
        return DownloadInfoTable.getDownloadFilePath(videoUrl);
    }

    public synchronized VideoDownloadInfo[] getAllDownloadFileInfo() {
        return DownloadInfoTable.getAllDownloadFileInfo();
    }
}
