/*
 * Wraps ContentResolver calls against three tables exposed through MediaDataCenter: albums, the
 * media records in each album, and the file entries of each book. Incoming network beans become
 * ContentValues, and stored rows come back as DownAlbumInfo, DownRecordInfo and DownBookFileInfo.
 * Writes share one pattern: find the row's _id by its natural key (album, record or file id plus
 * parent and type), then update that row or insert a new one, with list writes gathered into a
 * single applyBatch call. Reads go through cursor-mapping loops that return a list, empty when the
 * query fails. Book file rows are joined back to their parent record by matching book_id to
 * record_id.
 */
package com.aldatro.bus.multimedia_download.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.aldatro.bus.base.bean.BooksAlbumBean;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownBookFileInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers with no shared state; each call uses the given Context's
 * ContentResolver and does its provider work synchronously on the caller's thread.
 */
public class MediaDbTask {
    private static final String TAG = MediaDbTask.class.getSimpleName();

    /********************Album相关****************/
    public static int insertAlbum(final Context context, final MediaAlbumBean.MediaAlbumDetail bean, final int type) {
        // Upserts one album row keyed by album_id and type, so the same album id can be stored
        // once per media type. Returns 0 on success or when bean is null, and -1 if building the
        // values or the provider call throws; the update or insert result itself is not checked.
        int result = 0;
        if (bean != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("album_id", bean.getId());
                cv.put("name", bean.getName());
                cv.put("type", type);
                cv.put("cover", bean.getCover());
                cv.put("count", bean.getCount());
                cv.put("creator", bean.getCreator());
                cv.put("reason", bean.getRecommendReason());
                cv.put("fav_type", bean.getFavType());

                // A -1 from isAblumExist, whether there is no match or the lookup failed, leads to
                // an insert; count_cached is not put in cv, so an update keeps the cached count
                // already stored.
                int id = isAblumExist(context, bean.getId(), type);
                if (id >= 0) {
                    // Appending the found _id to the album URI makes the update hit exactly that
                    // row.
                    context.getContentResolver().update(Uri.withAppendedPath(MediaDataCenter.Album.CONTENT_URI, String.valueOf(id)), cv, null, null);
                } else {
                    context.getContentResolver().insert(MediaDataCenter.Album.CONTENT_URI, cv);
                }
            } catch (Exception e) {
                Log.e(TAG, "exception while insertSongAlbum!", e);
                result = -1;
            }
        }

        return result;
    }

    /**
     * Same upsert as insertAlbum for book albums; count comes from getAllBookNum and no fav_type
     * is written, so an update keeps the stored fav_type and an insert leaves it to the table.
     */
    public static int insertBookAlbum(final Context context, final BooksAlbumBean.BooksAlbumDetail bean, final int type) {
        int result = 0;
        if (bean != null) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("album_id", bean.getId());
                cv.put("name", bean.getName());
                cv.put("type", type);
                cv.put("cover", bean.getCover());
                cv.put("count", bean.getAllBookNum());
                cv.put("creator", bean.getCreator());
                cv.put("reason", bean.getRecommendReason());

                int id = isAblumExist(context, bean.getId(), type);
                if (id >= 0) {
                    context.getContentResolver().update(Uri.withAppendedPath(MediaDataCenter.Album.CONTENT_URI, String.valueOf(id)), cv, null, null);
                } else {
                    context.getContentResolver().insert(MediaDataCenter.Album.CONTENT_URI, cv);
                }
            } catch (Exception e) {
                Log.e(TAG, "exception while insertBookAlbum!", e);
                result = -1;
            }
        }

        return result;
    }

    /**
     * Adds one to count_cached of the album matching albumId and type as a read followed by a
     * separate update; for example a stored 4 is written back as 5. If no row matches, id stays -1
     * and nothing is written, and errors are only logged.
     */
    public static void increamAlbumCachedCount(final Context context, String albumId, int type) {
        Cursor cursor = null;
        try {
            int id = -1;
            int count = 0;
            int countCached = 0;
            String queryString = "album_id=? and type=?";
            // albumId and type go in as selection arguments, so the album id needs no quoting
            // here.
            cursor = context.getContentResolver().query(MediaDataCenter.Album.CONTENT_URI, null, queryString, new String[]{albumId, String.valueOf(type)}, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                count = cursor.getInt(cursor.getColumnIndex("count"));
                countCached = cursor.getInt(cursor.getColumnIndex("count_cached"));
            }

            if (id >= 0) {
                ContentValues cv = new ContentValues();
                countCached = countCached + 1;
                cv.put("count_cached", countCached);
                context.getContentResolver().update(Uri.withAppendedPath(MediaDataCenter.Album.CONTENT_URI, String.valueOf(id)), cv, null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while increamAlbumCachedCount!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * id is the row _id as text appended to the album URI, not the album_id column, and
     * countCached replaces the stored value instead of being added to it.
     */
    public static void updateAlbumCachedCount(final Context context, String id, int countCached) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("count_cached", countCached);
            context.getContentResolver().update(Uri.withAppendedPath(MediaDataCenter.Album.CONTENT_URI, id), cv, null, null);
        } catch (Exception e) {
            Log.e(TAG, "exception while updateAlbumCachedCount!", e);
        }
    }

    /**
     * Deletes by row _id; returns the provider's deleted-row count, 0 when nothing matched, or -1
     * on exception.
     */
    public static int deleteAlbum(final Context context, final String id) {
        int result = 0;
        try {
            result = context.getContentResolver().delete(Uri.withAppendedPath(MediaDataCenter.Album.CONTENT_URI, id), null, null);
        } catch (Exception e) {
            Log.e(TAG, "exception while deleteAlbum!", e);
            result = -1;
        }

        return result;
    }

    /**
     * Returns every album of the given type, newest row first by _id; with hasMediaCached set,
     * only albums whose count_cached is above zero. The list is empty, not null, when the query
     * fails or matches nothing.
     */
    public static List<DownAlbumInfo> readAlbumList(final Context context, int type, boolean hasMediaCached) {
        Cursor cursor = null;
        List<DownAlbumInfo> downInfoList = new ArrayList<>();
        try {
            // type is an int, so concatenating it into the selection needs no escaping.
            String queryString = "type=" + type;
            if (hasMediaCached) {
                queryString += " and count_cached >0";
            }

            cursor = context.getContentResolver().query(MediaDataCenter.Album.CONTENT_URI, null, queryString, null, "_id desc");
            if (cursor != null) {
                DownAlbumInfo downInfo = null;
                while (cursor.moveToNext()) {
                    downInfo = new DownAlbumInfo();
                    downInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    downInfo.setAlbumId(cursor.getString(cursor.getColumnIndex("album_id")));
                    downInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    downInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    downInfo.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                    downInfo.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                    downInfo.setCountCached(cursor.getInt(cursor.getColumnIndex("count_cached")));
                    downInfo.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
                    downInfo.setReason(cursor.getString(cursor.getColumnIndex("reason")));
                    downInfo.setFavType(cursor.getInt(cursor.getColumnIndex("fav_type")));

                    downInfoList.add(downInfo);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while readAlbumList!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downInfoList;
    }

    /**
     * Returns the _id of the first row matching albumId and type, or -1 when none matches or the
     * query throws; callers treat any value of 0 or more as an existing row.
     */
    private static int isAblumExist(final Context context, String albumId, final int type) {
        Cursor cursor = null;
        try {
            String queryString = "album_id=? and type=?";
            cursor = context.getContentResolver().query(MediaDataCenter.Album.CONTENT_URI, null, queryString, new String[]{albumId, String.valueOf(type)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while isAblumExist!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /****************Record相关******************/
    public static int insertSongList(final Context context, List<SongAlbumSingle> songList, String albumId) {
        // Upserts each song of one album as a song-type record and sends all of them in one
        // applyBatch call. The existence checks run one query per song before the batch is
        // applied, so two entries with the same id that are not yet stored both become inserts.
        // Returns 0 for a null or empty list or on success, -1 if any step throws.
        int result = 0;
        if (songList != null && songList.size() != 0) {
            try {
                int type = DownloadGlobal.MEDIA_TYPE_SONG;
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (SongAlbumSingle media : songList) {
                    ContentValues cv = new ContentValues();
                    cv.put("record_id", media.getId());
                    cv.put("name", media.getName());
                    cv.put("type", type);
                    // Songs store an empty cover and are the only records given lyrics; no
                    // playType is written for them.
                    cv.put("cover", "");
                    cv.put("album_id", albumId);
                    cv.put("author", media.getAuthor());
                    cv.put("duration", media.getDuration());
                    // size is stored as text, and readRecordList reads it back as a string.
                    cv.put("size", String.valueOf(media.getSize()));
                    cv.put("origin_url", media.getOriginalUrl());
                    cv.put("play_url", media.getOriginalPlayUrl());
                    cv.put("url", media.getUrl());
                    cv.put("position", media.getPosInAlbum());
                    cv.put("lyrics", media.getLyrics());

                    // This lookup queries the provider directly and sees only rows already stored,
                    // not operations still waiting in the batch.
                    int id = isRecordExist(context, media.getId(), albumId, type);
                    if (id >= 0) {
                        operations.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(MediaDataCenter.Record.CONTENT_URI, String.valueOf(id)))
                                .withValues(cv).build());
                    } else {
                        // download_status is set only on insert, so refreshing an existing record
                        // keeps its current download state instead of resetting it to 0.
                        cv.put("download_status", (byte) 0);
                        operations.add(ContentProviderOperation.newInsert(MediaDataCenter.Record.CONTENT_URI)
                                .withValues(cv).build());
                    }
                }

                // applyBatch hands the whole list to the provider registered under this authority,
                // so it has to be the provider behind Record.CONTENT_URI.
                context.getContentResolver().applyBatch("com.aldatro.multimedia", operations);
            } catch (Exception e) {
                Log.e(TAG, "exception while insertSongList!", e);
                result = -1;
            }
        }

        return result;
    }

    /**
     * Same batch upsert as insertSongList for animation-type records, adding cover and playType
     * and leaving lyrics unset.
     */
    public static int insertAnimList(final Context context, List<VideoAlbumListBean.VideoAlbumSingle> videoList, String albumId) {
        int result = 0;
        if (videoList != null && videoList.size() != 0) {
            try {
                int type = DownloadGlobal.MEDIA_TYPE_ANIM;
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (VideoAlbumListBean.VideoAlbumSingle media : videoList) {
                    ContentValues cv = new ContentValues();
                    cv.put("record_id", media.getId());
                    cv.put("name", media.getName());
                    cv.put("type", type);
                    cv.put("cover", media.getCover());
                    cv.put("album_id", albumId);
                    cv.put("author", media.getAuthor());
                    cv.put("duration", media.getDuration());
                    cv.put("size", String.valueOf(media.getSize()));
                    cv.put("origin_url", media.getOriginalUrl());
                    cv.put("play_url", media.getOriginalPlayUrl());
                    cv.put("url", media.getUrl());
                    cv.put("playType", media.getPlayType());
                    cv.put("position", media.getPosInAlbum());

                    int id = isRecordExist(context, media.getId(), albumId, type);
                    if (id >= 0) {
                        operations.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(MediaDataCenter.Record.CONTENT_URI, String.valueOf(id)))
                                .withValues(cv).build());
                    } else {
                        cv.put("download_status", (byte) 0);
                        operations.add(ContentProviderOperation.newInsert(MediaDataCenter.Record.CONTENT_URI)
                                .withValues(cv).build());
                    }
                }

                context.getContentResolver().applyBatch("com.aldatro.multimedia", operations);
            } catch (Exception e) {
                Log.e(TAG, "exception while insertSongList!", e);
                result = -1;
            }
        }

        return result;
    }

    /**
     * Upserts one book record with only id, name, cover, album and position, writing directly
     * instead of in a batch. Its insert sets no download_status; download state for a book's files
     * is kept in the BookFileRecord rows written by insertBookReadList.
     */
    public static int insertBook(final Context context, PicBookBean book, String albumId) {
        int result = 0;
        if (book != null) {
            try {
                int type = DownloadGlobal.MEDIA_TYPE_BOOK;
                ContentValues cv = new ContentValues();
                cv.put("record_id", book.getId());
                cv.put("name", book.getName());
                cv.put("type", type);
                cv.put("cover", book.getCover());
                cv.put("album_id", albumId);
                cv.put("position", book.getPosInAlbum());

                int id = isRecordExist(context, book.getId(), albumId, type);
                if (id >= 0) {
                    context.getContentResolver().update(Uri.withAppendedPath(MediaDataCenter.Record.CONTENT_URI, String.valueOf(id)), cv, null, null);
                } else {
                    context.getContentResolver().insert(MediaDataCenter.Record.CONTENT_URI, cv);
                }

            } catch (Exception e) {
                Log.e(TAG, "exception while insertBook!", e);
                result = -1;
            }
        }

        return result;
    }

    public static List<DownRecordInfo> readRecordByAlbumId(final Context context, String albumId, int type) {
        // albumId passes through sqlEscapeString, which wraps it in single quotes and doubles any
        // quote inside, before being joined into the selection; results come in _id ascending
        // order.
        String queryString = "album_id=" + DatabaseUtils.sqlEscapeString(albumId) + " and type=" + type;
        return readRecordList(context, queryString);
    }

    /**
     * Same filter plus download_status -3, ordered by position in the album instead of _id.
     */
    public static List<DownRecordInfo> readRecordDownloadByAlbumId(final Context context, String albumId, int type) {
        String queryString = "album_id=" + DatabaseUtils.sqlEscapeString(albumId) + " and type=" + type + " and download_status = -3";
        String position = "position ASC";
        return readRecordList(context, queryString, position);
    }

    /**
     * Returns null for a null or empty url; otherwise returns a possibly empty list of records of
     * this type whose origin_url equals url and whose status is -3.
     */
    public static List<DownRecordInfo> readRecordDownloadByUrl(final Context context, String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String queryString = "type=" + type + " and origin_url=" + DatabaseUtils.sqlEscapeString(url) + " and download_status=-3";
        return readRecordList(context, queryString);
    }

    /**
     * Matches on type, record_id and album_id, the same key the upserts look up with
     * isRecordExist.
     */
    public static List<DownRecordInfo> readRecordById(final Context context, int type, String recordId, String parentId) {
        String queryString = "type=" + type + " and record_id = " + DatabaseUtils.sqlEscapeString(recordId)
                + " and album_id = " + DatabaseUtils.sqlEscapeString(parentId);
        return readRecordList(context, queryString);
    }

    /**
     * Returns the record of this type with the smallest _id above id whose status is not -3,
     * relying on readRecordList's default _id ASC order. Example: eligible rows 5, 9 and 12 with
     * id 7 give row 9; with none left the result is null.
     */
    public static DownRecordInfo readNextDownloadMedia(final Context context, int type, int id) {
        String queryString = "type=" + type + " and _id > " + id + " and download_status != -3";
        List<DownRecordInfo> recordList = readRecordList(context, queryString);
        return ((recordList != null && recordList.size() > 0) ? recordList.get(0) : null);
    }

    /**
     * Every record of the type whose status is anything other than -3, in _id order.
     */
    public static List<DownRecordInfo> readAllMediaInQueue(final Context context, int type) {
        String queryString = "type=" + type + " and download_status != -3";
        return readRecordList(context, queryString);
    }

    /**
     * Matches download_status 3 across all media types, with no type filter.
     */
    public static List<DownRecordInfo> readAllDownloadingMedia(final Context context) {
        String queryString = "download_status = 3";
        return readRecordList(context, queryString);
    }

    /**
     * Writes download id, status and byte counts to one record by row _id; the byte counts are
     * stored as text and parsed back to long in readRecordList.
     */
    public static void updateRecordDownloadStatus(final Context context, int id, int downId, int downStatus, long soFarBytes, long totalBytes) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("download_id", downId);
            cv.put("download_status", downStatus);
            cv.put("download_soFarBytes", String.valueOf(soFarBytes));
            cv.put("download_totalBytes", String.valueOf(totalBytes));
            context.getContentResolver().update(Uri.withAppendedPath(MediaDataCenter.Record.CONTENT_URI, String.valueOf(id)), cv, null, null);
        } catch (Exception e) {
            Log.e(TAG, "exception while updateRecordDownloadStatus!", e);
        }
    }

    /**
     * Sets the same status on each listed record by its row _id in one applyBatch call; a null or
     * empty list does nothing and failures are only logged.
     */
    public static void updateRecordDownloadStatusBatch(final Context context, List<DownRecordInfo> downRecordInfoList, int downStatus) {
        try {
            if (downRecordInfoList != null && downRecordInfoList.size() > 0) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (DownRecordInfo record : downRecordInfoList) {
                    ContentValues cv = new ContentValues();
                    cv.put("download_status", downStatus);

                    operations.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(MediaDataCenter.Record.CONTENT_URI, String.valueOf(record.getId())))
                            .withValues(cv).build());
                }

                context.getContentResolver().applyBatch("com.aldatro.multimedia", operations);
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while updateRecordDownloadStatusBatch!", e);
        }
    }

    /**
     * Deletes one record by row _id; returns the deleted-row count or -1 on exception.
     */
    public static int deleteRecord(final Context context, int id) {
        int result = 0;
        try {
            result = context.getContentResolver().delete(Uri.withAppendedPath(MediaDataCenter.Record.CONTENT_URI, String.valueOf(id)), null, null);
        } catch (Exception e) {
            Log.e(TAG, "exception while deleteRecord!", e);
            result = -1;
        }

        return result;
    }

    /**
     * Deletes the records of one album and type; with includeQueueMedia false only rows whose
     * status is -3 are removed and the rest stay. Returns the deleted count or -1.
     */
    public static int deleteRecord(final Context context, String albumId, int type, boolean includeQueueMedia) {
        int result = 0;
        try {
            String whereStr = "album_id=" + DatabaseUtils.sqlEscapeString(albumId) + " and type"
                    + "=" + type + (includeQueueMedia ? "" : " and download_status=-3");
            result = context.getContentResolver().delete(MediaDataCenter.Record.CONTENT_URI, whereStr, null);
        } catch (Exception e) {
            Log.e(TAG, "exception while deleteRecord!", e);
            result = -1;
        }

        return result;
    }

    /**
     * Returns the _id of the record matching recordId, albumId and type, or -1 when none matches
     * or on error; type is concatenated because it is an int, while the ids go through selection
     * arguments.
     */
    private static int isRecordExist(final Context context, String recordId, String albumId, final int type) {
        Cursor cursor = null;
        try {
            String queryString = "record_id=? and album_id=? and "
                    + "type=" + type;
            cursor = context.getContentResolver().query(MediaDataCenter.Record.CONTENT_URI, null, queryString, new String[]{recordId, albumId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while isRecordExist!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Maps each matching record row to a DownRecordInfo. Only the first sortOrder argument is
     * used, defaulting to _id ascending, which the next-to-download lookups depend on. Returns an
     * empty list when the query fails or matches nothing.
     */
    private static List<DownRecordInfo> readRecordList(final Context context, String where, String... sortOrder) {
        Cursor cursor = null;
        List<DownRecordInfo> downInfoList = new ArrayList<>();
        try {
            String orderStr = "_id ASC";
            if (sortOrder.length > 0) {
                orderStr = sortOrder[0];
            }
            cursor = context.getContentResolver().query(MediaDataCenter.Record.CONTENT_URI, null, where, null, orderStr);
            if (cursor != null) {
                DownRecordInfo downInfo = null;
                while (cursor.moveToNext()) {
                    downInfo = new DownRecordInfo();
                    downInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    downInfo.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                    downInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    downInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    downInfo.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                    downInfo.setAlbumId(cursor.getString(cursor.getColumnIndex("album_id")));
                    downInfo.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    downInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    downInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                    downInfo.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
                    downInfo.setPlayUrl(cursor.getString(cursor.getColumnIndex("play_url")));
                    downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    downInfo.setPlayType(cursor.getInt(cursor.getColumnIndex("playType")));
                    downInfo.setLyrics(cursor.getString(cursor.getColumnIndex("lyrics")));
                    downInfo.setPositionInAlbum(cursor.getInt(cursor.getColumnIndex("position")));

                    downInfo.setDownloadId(cursor.getInt(cursor.getColumnIndex("download_id")));
                    downInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));

                    // The byte counts are parsed inside their own try, so a bad value skips only
                    // this row's progress fields instead of ending the whole read.
                    try {
                        String downSoFar = cursor.getString(cursor.getColumnIndex("download_soFarBytes"));
                        if (downSoFar != null)
                            downInfo.setSoFarBytes(Long.parseLong(downSoFar));

                        String downTotal = cursor.getString(cursor.getColumnIndex("download_totalBytes"));
                        if (downTotal != null) {
                            downInfo.setTotalBytes(Long.parseLong(downTotal));
                            // Percent is soFar times 100 divided by total: 512000 of 2048000 bytes
                            // gives 51200000 / 2048000 = 25. Multiplying first keeps integer
                            // precision; a zero total throws ArithmeticException, which the empty
                            // catch absorbs, so the percent is not set.
                            downInfo.setDownloadPercent((int) (downInfo.getSoFarBytes() * 100 / downInfo.getTotalBytes()));
                        }
                    } catch (Exception e) {
                    }

                    downInfoList.add(downInfo);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while readRecordList!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downInfoList;
    }

    /**********************Book Read 相关*******************/

    public static int insertBookReadList(final Context context, List<PicBookListBean.PicBookReadBean> readList, String bookId) {
        // Upserts the file entries of one book keyed by file_id and book_id and applies them as
        // one batch; new rows start at download_status 0 while existing rows keep theirs. The
        // lookups run before the batch, so duplicate new ids in readList both insert. Returns 0
        // for empty input or on success, -1 on exception.
        int result = 0;
        if (readList != null && readList.size() != 0) {
            try {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (PicBookListBean.PicBookReadBean read : readList) {
                    ContentValues cv = new ContentValues();
                    cv.put("file_id", read.getId());
                    cv.put("name", read.getName());
                    cv.put("book_id", bookId);
                    cv.put("display", read.getDisplay());
                    cv.put("url", read.getUrl());
                    cv.put("position", read.getPosInBook());
                    cv.put("update_time", read.getUpdateTime());


                    int id = isBookReadRecordExist(context, read.getId(), bookId);
                    if (id >= 0) {
                        operations.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(MediaDataCenter.BookFileRecord.CONTENT_URI, String.valueOf(id)))
                                .withValues(cv).build());
                    } else {
                        cv.put("download_status", (byte) 0);
                        operations.add(ContentProviderOperation.newInsert(MediaDataCenter.BookFileRecord.CONTENT_URI)
                                .withValues(cv).build());
                    }
                }

                context.getContentResolver().applyBatch("com.aldatro.multimedia", operations);
            } catch (Exception e) {
                Log.e(TAG, "exception while insertBookReadList!", e);
                result = -1;
            }
        }

        return result;
    }

    /**
     * Sets download id and status on one book file row by its _id; unlike the record version, no
     * byte counts are stored for book files.
     */
    public static void updateReadBookDownloadStatus(final Context context, int id, int downId, int downStatus) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("download_id", downId);
            cv.put("download_status", downStatus);
            context.getContentResolver().update(Uri.withAppendedPath(MediaDataCenter.BookFileRecord.CONTENT_URI, String.valueOf(id)), cv, null, null);
        } catch (Exception e) {
            Log.e(TAG, "exception while updateRecordDownloadStatus!", e);
        }
    }

    /**
     * Returns the _id of the file row matching fileId and bookId, or -1 when none matches or the
     * query throws.
     */
    private static int isBookReadRecordExist(final Context context, String fileId, String bookId) {
        Cursor cursor = null;
        try {
            String queryString = "file_id=? and book_id=?";
            cursor = context.getContentResolver().query(MediaDataCenter.BookFileRecord.CONTENT_URI, null, queryString, new String[]{fileId, bookId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while isBookReadRecordExist!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Finds the file row by file_id and book_id, then the parent record of the given type whose
     * record_id equals that row's book_id. It returns the parent with the file's row _id, download
     * id, status and url copied onto it, so callers can handle one file like a record. Returns
     * null if either lookup finds nothing.
     */
    public static DownRecordInfo readBookReadRecord(final Context context, int type, String readBookId, String bookId) {
        String whereString = "file_id = " + DatabaseUtils.sqlEscapeString(readBookId)
                + " and book_id = " + DatabaseUtils.sqlEscapeString(bookId);
        List<DownBookFileInfo> bookFileInfos = readBookReadList(context, whereString);
        if (bookFileInfos != null && bookFileInfos.size() > 0) {
            DownBookFileInfo downBookFileInfo = bookFileInfos.get(0);
            // Book files point to their book through book_id, which is stored as the parent book
            // record's record_id; the type filter keeps a record of another media type with the
            // same id from matching.
            String queryString = "type=" + type + " and record_id=" + DatabaseUtils.sqlEscapeString(downBookFileInfo.getBookId());
            List<DownRecordInfo> recordList = readRecordList(context, queryString);
            if (recordList != null && recordList.size() > 0) {
                DownRecordInfo recordInfo = recordList.get(0);
                recordInfo.setDownloadChildId(downBookFileInfo.getId());
                recordInfo.setDownloadId(downBookFileInfo.getDownloadId());
                recordInfo.setDownloadStatus(downBookFileInfo.getDownloadStatus());
                recordInfo.setUrl(downBookFileInfo.getUrl());
                return recordInfo;
            }
        }

        return null;
    }

    /**
     * Picks a pending file, one with status other than -3 and _id above id across all books, and
     * returns its parent record of the given type with the file's row _id and url. Download id is
     * reset to -1 and status to 0 instead of copied, so the result looks not yet started. If that
     * file has no parent of this type, it returns null without trying later files.
     */
    public static DownRecordInfo readNextDownloadBook(final Context context, int type, int id) {
        String whereString = "download_status != -3 and _id > " + id;
        // readBookReadList passes no sort order, so which pending file comes first depends on the
        // order the provider returns.
        List<DownBookFileInfo> bookFileInfos = readBookReadList(context, whereString);
        if (bookFileInfos != null && bookFileInfos.size() > 0) {
            DownBookFileInfo downBookFileInfo = bookFileInfos.get(0);
            String queryString = "type=" + type + " and record_id=" + DatabaseUtils.sqlEscapeString(downBookFileInfo.getBookId());
            List<DownRecordInfo> recordList = readRecordList(context, queryString);
            if (recordList != null && recordList.size() > 0) {
                DownRecordInfo recordInfo = recordList.get(0);
                recordInfo.setDownloadChildId(downBookFileInfo.getId());
                recordInfo.setDownloadId(-1);
                recordInfo.setDownloadStatus(0);
                recordInfo.setUrl(downBookFileInfo.getUrl());
                return recordInfo;
            }
        }

        return null;
    }

    /**
     * Maps each matching book file row to a DownBookFileInfo with no sort order; returns an empty
     * list when the query fails or matches nothing.
     */
    private static List<DownBookFileInfo> readBookReadList(final Context context, String where) {
        Cursor cursor = null;
        List<DownBookFileInfo> fileList = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(MediaDataCenter.BookFileRecord.CONTENT_URI, null, where, null, null);
            if (cursor != null) {
                DownBookFileInfo downInfo = null;
                while (cursor.moveToNext()) {
                    downInfo = new DownBookFileInfo();
                    downInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    downInfo.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    downInfo.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                    downInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    downInfo.setDisplay(cursor.getInt(cursor.getColumnIndex("display")));
                    downInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    downInfo.setPosInBook(cursor.getInt(cursor.getColumnIndex("position")));
                    downInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));

                    //download info
                    downInfo.setDownloadId(cursor.getInt(cursor.getColumnIndex("download_id")));
                    downInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));

                    fileList.add(downInfo);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while readBookReadList!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileList;
    }
}
