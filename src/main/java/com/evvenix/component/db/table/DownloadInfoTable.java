/*
 * Stores one row per video download in DOWNLOAD_FILES and maps rows to and from VideoDownloadInfo.
 * Writes go through createContentValues and reads through createDownloadInfo, so both must stay in
 * step with the columns in createString. updateDownloadInfo is an upsert keyed on the exact
 * VIDEO_ID, and DATETIME is stamped only on insert. Every query fetches the shared handle from
 * SqlAdapter.getInstance().getSqliteDb(), and most methods catch exceptions and report failure
 * through their return value instead of throwing.
 */
package com.evvenix.component.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evvenix.component.TContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;
import com.evvenix.component.db.TableString;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.component.utils.RLog;

/**
 * 下载文件表
 */
public class DownloadInfoTable implements TableString {

    private static String TAG = "DownloadInfoTable";

    // the download info table
    public static final String TABLE_NAME = "DOWNLOAD_FILES";
    public static final String _ID = "_ID";
    public static final String NAME = "NAME";
    public static final String VIDEO_URL = "VIDEO_URL";
    public static final String VIDEO_IMG_URL = "VIDEO_IMG_URL";
    public static final String TOTAL_FILE_SIZE = "TOTAL_FILE_SIZE";
    public static final String DOWNLOAD_SIZE = "DOWNLOAD_SIZE";
    public static final String TYPE = "TYPE";
    public static final String DATETIME = "DATETIME";
    public static final String LOCAL_PATH = "LOCAL_PATH";
    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String VIDEO_QUALITY = "VIDEO_QUALITY";
    public static final String SOURCE_URL = "SOURCE_URL";
    public static final String PARSER_TYPE = "PARSER_TYPE";
    public static final String DOWNLOAD_FILE_M3U8_COUNT = "DOWNLOAD_FILE_M3U8_COUNT";
    public static final String DOWNLOAD_FILE_M3U8_INDEX = "DOWNLOAD_FILES_M3U8_INDEX";
    public static final String M3U8FILESTR = "M3U8FILESTR";
    public static final String STATUS = "STATUS";

    // 该视频的记录是否存在
    private static boolean isDownloadInfoExistInDB(VideoDownloadInfo info) {
        boolean re = false;
        try {
            String sql = " select * from " + TABLE_NAME + " where " + VIDEO_ID + " = ?";
            // Counts rows whose VIDEO_ID equals mVideoId exactly; any exception leaves the result
            // false, which makes updateDownloadInfo fall through to an insert.
            Cursor cursor = SqlAdapter.getInstance().getSqliteDb().rawQuery(sql, new String[]{String.valueOf(info.mVideoId)});
            if (cursor.getCount() > 0) {
                re = true;
            } else {
                re = false;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re;
    }

    private static boolean isDownloadInfoExistInDBById(String id) {
        boolean re = false;
        try {
            String sql = " select * from " + TABLE_NAME + " where " + VIDEO_ID + " like ?";
            // Prefix match: for id "abc" the pattern "abc%" matches stored ids "abc" and "abc2"
            // alike, and SQLite LIKE ignores ASCII case by default, so "ABC" matches too.
            Cursor cursor = SqlAdapter.getInstance().getSqliteDb().rawQuery(sql, new String[]{id + "%"});
            if (cursor.getCount() > 0) {
                re = true;
            } else {
                re = false;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re;
    }

    private static boolean modifyDownloadInfo(VideoDownloadInfo info) {
        RLog.v("TTNotify", "modifyDownloadInfo , hasNotify:" + info.mHasNotifyFlag);
        LogUtil.e(TAG, "modifyDownloadInfo info.downloadsize=" + info.mDownloadSize);
        ContentValues values = createContentValues(info);
        boolean re = false;
        try {
            // An item marked deleted is not written back, yet the method still reports true, so
            // saving progress for it changes nothing in the table.
            if (info.getState() != VideoDownloadInfo.STATE_DELETED) {
                SqlAdapter.getInstance().getSqliteDb().update(TABLE_NAME, values, VIDEO_ID + " = ?", new String[]{String.valueOf(info.mVideoId)});
            }
            // True means no exception was thrown, not that a row changed; the count returned by
            // update is not checked.
            re = true;
        } catch (Exception ex) {
        }
        return re;
    }

    public static boolean addDownloadInfo(VideoDownloadInfo info) {
        LogUtil.e(TAG, "addDownloadInfo info.downloadsize=" + info.mDownloadSize);
        ContentValues values = createContentValues(info);
        // The insert time orders getAllDownloadFileInfo, newest first. Updates keep it.
        values.put(DATETIME, String.valueOf(System.currentTimeMillis()));
        boolean re = false;
        try {
            // insert reports failure by returning -1 rather than throwing, so the result is taken
            // from the returned id.
            long id = SqlAdapter.getInstance().getSqliteDb().insert(TABLE_NAME, null, values);
            // Set before the result is checked, so a failed insert leaves mId as "-1".
            info.mId = String.valueOf(id);
            re = id != -1;
            Log.e("NewDownload", "addDownloadInfo" + info.mName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re;
    }

    public static boolean updateDownloadInfo2(VideoDownloadInfo info) {
        ContentValues values = createContentValues(info);
        boolean re = false;
        try {
            // Keyed on the _ID row id held in mId, which addDownloadInfo or createDownloadInfo
            // fill in, not on VIDEO_ID; it returns true whenever update did not throw, even when
            // count is 0.
            int count = SqlAdapter.getInstance().getSqliteDb().update(TABLE_NAME, values, _ID + " = ?", new String[]{String.valueOf(info.mId)});
            Log.e("NewDownload", "count" + count + "info id " + info.mId);
            re = true;
        } catch (Exception ex) {
        }
        return re;
    }

    public static boolean deleteDownloadInfo(String videoId) {
        boolean re = false;
        try {
            // Removes every row with this exact video id; true means the delete ran, even when
            // count is 0 because nothing matched.
            int count = SqlAdapter.getInstance().getSqliteDb().delete(TABLE_NAME, VIDEO_ID + "=?", new String[]{String.valueOf(videoId)});
            Log.e("NewDownload", "deleteDownloadInfo" + count);
            re = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re;
    }

    public static VideoDownloadInfo getDownloadFilePath(String videoUrl) {
        VideoDownloadInfo file = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + VIDEO_URL + " = ?";
            Cursor cursor = SqlAdapter.getInstance().getSqliteDb().rawQuery(sql, new String[]{String.valueOf(videoUrl)});
            // With no matching row, moveToFirst leaves the cursor after the last row, the loop
            // never runs and null is returned; otherwise the break keeps only the first match.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                file = createDownloadInfo(cursor);
                break;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file;
    }

    private static ContentValues createContentValues(VideoDownloadInfo file) {
        ContentValues values = new ContentValues();
        values.put(NAME, file.mName);
        values.put(VIDEO_URL, file.mVideoUrl);
        values.put(VIDEO_IMG_URL, file.mImageUrl);
        // A total of 0 or less is left out, so an update keeps the total already stored, and a new
        // row keeps TOTAL_FILE_SIZE null until a positive size is known.
        if (file.mTotalSize > 0)
            values.put(TOTAL_FILE_SIZE, file.mTotalSize);
        values.put(DOWNLOAD_SIZE, file.mDownloadSize);
        values.put(TYPE, file.mFlag);
        values.put(STATUS, file.mState);
        values.put(VIDEO_ID, file.mVideoId);
        values.put(LOCAL_PATH, file.mPath);
        values.put(M3U8FILESTR, file.mM3u8FileStr);
        values.put(VIDEO_QUALITY, file.mQuality);
        values.put(SOURCE_URL, file.mSourceUrl);
        values.put(PARSER_TYPE, file.mParseType);
        values.put(DOWNLOAD_FILE_M3U8_INDEX, file.currentDownloadM3u8Index);
        values.put(DOWNLOAD_FILE_M3U8_COUNT, file.downloadM3u8FileCount);

        return values;
    }

    private static VideoDownloadInfo createDownloadInfo(Cursor cursor) {
        VideoDownloadInfo file = new VideoDownloadInfo();
        // Columns are looked up by name, so the column order in createString does not matter here.
        file.mId = cursor.getString(cursor.getColumnIndex(_ID));
        file.mName = cursor.getString(cursor.getColumnIndex(NAME));
        file.mVideoUrl = cursor.getString(cursor.getColumnIndex(VIDEO_URL));
        file.mImageUrl = cursor.getString(cursor.getColumnIndex(VIDEO_IMG_URL));
        file.mTotalSize = cursor.getLong(cursor.getColumnIndex(TOTAL_FILE_SIZE));
        file.mDownloadSize = cursor.getLong(cursor.getColumnIndex(DOWNLOAD_SIZE));
        file.mFlag = cursor.getInt(cursor.getColumnIndex(TYPE));
        file.mState = cursor.getInt(cursor.getColumnIndex(STATUS));
        file.mVideoId = cursor.getString(cursor.getColumnIndex(VIDEO_ID));
        file.mPath = cursor.getString(cursor.getColumnIndex(LOCAL_PATH));
        file.mQuality = cursor.getString(cursor.getColumnIndex(VIDEO_QUALITY));
        file.mM3u8FileStr = cursor.getString(cursor.getColumnIndex(M3U8FILESTR));
        // Placed after mDownloadSize and mTotalSize are read because it is computed from both;
        // moving it higher would pass unset sizes.
        file.mProcess = TContext.calcListDownloadingProcess(file.mDownloadSize, file.getmTotalSize(), file);
        file.mSourceUrl = cursor.getString(cursor.getColumnIndex(SOURCE_URL));
        file.mParseType = cursor.getString(cursor.getColumnIndex(PARSER_TYPE));
        // Count and index are read as strings and parsed; if either is null or not a number,
        // parseInt throws, the exception is swallowed and the fields keep the VideoDownloadInfo
        // defaults, and a failed count also skips the index.
        try {
            file.downloadM3u8FileCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DOWNLOAD_FILE_M3U8_COUNT)));
            file.currentDownloadM3u8Index = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DOWNLOAD_FILE_M3U8_INDEX)));
        } catch (Exception ex) {
        }

        return file;
    }

    public static VideoDownloadInfo[] getAllDownloadFileInfo() {
        VideoDownloadInfo[] downloadFiles = new VideoDownloadInfo[0];
        // DATETIME holds millisecond strings compared as text; strings of equal length sort like
        // the numbers they hold, so the newest rows come first.
        String sql = "select * from " + TABLE_NAME + " order by " + DATETIME + " desc";
        try {
            Cursor cursor = SqlAdapter.getInstance().getSqliteDb().rawQuery(sql, null);
            int total = cursor.getCount();
            // An empty table gives a zero-length array, never null; the same empty array comes
            // back if the query throws before the array is sized.
            if (total <= 0) {
                cursor.close();
                return downloadFiles;
            }
            downloadFiles = new VideoDownloadInfo[total];
            int index = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VideoDownloadInfo videoDownloadInfo = createDownloadInfo(cursor);
                downloadFiles[index] = videoDownloadInfo;
                cursor.moveToNext();
                index++;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("NewDownload", "getAllDownloadFileInfo" + downloadFiles.length);
        return downloadFiles;
    }

    public static boolean updateDownloadInfo(VideoDownloadInfo file) {
        // Upsert: a row with the same VIDEO_ID is updated in place; otherwise a new row is
        // inserted and stamped with the insert time.
        if (isDownloadInfoExistInDB(file)) {
            return modifyDownloadInfo(file);
        } else {
            return addDownloadInfo(file);
        }
    }

    public static boolean isDownloadedByVideoId(String videoId) {
        // Uses the prefix match, unlike the exact match in updateDownloadInfo.
        return isDownloadInfoExistInDBById(videoId);
    }

    @Override
    public int getTableVersion() {
        return 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Every column except _ID is declared VARCHAR, which gives it text affinity in SQLite, so the
     * numbers put in by createContentValues are stored as text, and getLong and getInt in
     * createDownloadInfo convert them back.
     */
    private static final String createString =
            "create table if not exists " + TABLE_NAME + "("
                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + NAME + " VARCHAR ,"
                    + VIDEO_URL + " VARCHAR,"
                    + VIDEO_IMG_URL + " VARCHAR,"
                    + TOTAL_FILE_SIZE + " VARCHAR ,"
                    + DOWNLOAD_SIZE + " VARCHAR ,"
                    + TYPE + " VARCHAR , "
                    + LOCAL_PATH + " VARCHAR , "
                    + VIDEO_ID + " VARCHAR,"
                    + VIDEO_QUALITY + " VARCHAR,"
                    + SOURCE_URL + " VARCHAR,"
                    + PARSER_TYPE + " VARCHAR,"
                    + DATETIME + " VARCHAR,"
                    + DOWNLOAD_FILE_M3U8_COUNT + " VARCHAR,"
                    + DOWNLOAD_FILE_M3U8_INDEX + " VARCHAR,"
                    + M3U8FILESTR + " VARCHAR,"
                    + STATUS + " VARCHAR " +
                    ");";

    @Override
    public String getCreateTableString() {
        return createString;
    }
}
