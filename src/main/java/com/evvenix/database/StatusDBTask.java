/*
 * Keeps per-id flags in the status table, split by a status_type of 0 for topics and 1 for
 * downloaded videos. Topic methods record an id as read and fetch read flags for a list of ids;
 * video methods add, remove and list video rows with their read value. All of them use the
 * helper's shared handle and print and swallow exceptions. Because _id alone is the primary key,
 * one id can hold a row under only one type at a time.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

/**
 * The type Status db task.
 */
public class StatusDBTask {
    /**
     * The constant STATUS_TYPE_TOPIC.
     */
    public static final int STATUS_TYPE_TOPIC = 0;
    /**
     * The constant STATUS_TYPE_DOWNLOAD_VIDEO.
     */
    public static final int STATUS_TYPE_DOWNLOAD_VIDEO = 1;

    /**
     * Gets topic status map.
     *
     * @param context the context
     * @param ids     the ids
     * @return the topic status map
     */
    public static HashMap<String, Boolean> getTopicStatusMap(Context context,
                                                             List<String> ids) {
        return getStatusMap(context, ids, STATUS_TYPE_TOPIC);
    }

    /**
     * Add topic status.
     *
     * @param context the context
     * @param id      the id
     */
    public static void addTopicStatus(Context context, String id) {
        // Goes through addReadStatus, which checks for an existing row first, whereas
        // addVideoStatus inserts without checking.
        addReadStatus(context, id, STATUS_TYPE_TOPIC);
    }

    /**
     * Add video status.
     *
     * @param context the context
     * @param id      the id
     */
    public static void addVideoStatus(Context context, String id) {
        insertVideoStatus(context, id, STATUS_TYPE_DOWNLOAD_VIDEO);
    }

    /**
     * Clear video status.
     *
     * @param context the context
     * @param id      the id
     */
    public static void clearVideoStatus(Context context, String id) {
        deleteVideoStatus(context, id, STATUS_TYPE_DOWNLOAD_VIDEO);
    }

    /**
     * Gets video status map.
     *
     * @param context the context
     * @return the video status map
     */
    public static HashMap<String, Integer> getVideoStatusMap(Context context) {
        return getVideoStatus(context, STATUS_TYPE_DOWNLOAD_VIDEO);
    }

    /**
     * Returns only ids that have a row of the given type, mapped to true when read is nonzero; ids
     * with no row are absent from the map rather than false. A null or empty list returns an empty
     * map without any query.
     */
    private static HashMap<String, Boolean> getStatusMap(Context context, List<String> ids, int type) {
        HashMap<String, Boolean> map = new HashMap<>();
        if (ids != null && ids.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            for (String id : ids) {
                // escape single quotes so the id stays a string literal
                sb.append("'" + String.valueOf(id).replace("'", "''") + "',");
            }
            // The loop leaves a trailing comma, removed here; for ids a and b'c the clause becomes
            // ('a','b''c'). A null id becomes the text 'null'.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            String idStr = sb.toString();

            String where = " WHERE " + DatabaseHelper.ID + " IN " + idStr + " AND "
                    + DatabaseHelper.STATUS_TYPE + "=" + type;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
                cursor = db.rawQuery("SELECT * FROM "
                        + DatabaseHelper.TABLE_STATUS + where, null);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor
                            .getColumnIndex(DatabaseHelper.ID));
                    int read = cursor.getInt(cursor.getColumnIndex("read"));
                    map.put(id, read == 0 ? false : true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return map;
    }

    private static void addReadStatus(Context context, String id, int type) {

        String where = " WHERE " + DatabaseHelper.ID + "=? AND "
                + DatabaseHelper.STATUS_TYPE + "=" + type;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            cursor = db.rawQuery("SELECT * FROM "
                    + DatabaseHelper.TABLE_STATUS + where, new String[]{String.valueOf(id)});
            // A row with this id and type means it is already marked read, so nothing is written.
            // If the same id exists under the other type, the insert below hits the primary key
            // and SQLiteDatabase.insert reports that by returning -1, leaving the old row as it
            // was.
            if (cursor.moveToFirst()) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.ID, id);
            values.put(DatabaseHelper.STATUS_TYPE, type);
            values.put("read", 1);
            db.insert(DatabaseHelper.TABLE_STATUS, "", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private static HashMap<String, Integer> getVideoStatus(Context context, int type) {
        HashMap<String, Integer> map = new HashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            // Reads every row of the type, mapping each id to its stored read value, which is 1
            // for every row written by insertVideoStatus.
            cursor = db.query(DatabaseHelper.TABLE_STATUS, new String[]{"_id", "read"}, DatabaseHelper.STATUS_TYPE + "=" + type, null, null, null, null);
            while (cursor.moveToNext()) {
                String videoId = cursor.getString(cursor.getColumnIndex("_id"));
                int status = cursor.getInt(cursor.getColumnIndex("read"));
                map.put(videoId, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return map;
    }

    /**
     * There is no prior check: a second add for the same id fails on the primary key, insert
     * returns -1 and the existing row stays.
     */
    private static void insertVideoStatus(Context context, String id, int type) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.ID, id);
            values.put(DatabaseHelper.STATUS_TYPE, type);
            values.put("read", 1);
            db.insert(DatabaseHelper.TABLE_STATUS, "", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteVideoStatus(Context context, String id, int type) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            // Both id and type must match, so a row holding the id under the other type is not
            // removed.
            db.delete(DatabaseHelper.TABLE_STATUS, DatabaseHelper.ID + "=? and " + DatabaseHelper.STATUS_TYPE + "=?", new String[]{id, String.valueOf(type)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void videoIsExist(Context context, String id, int type) {
        try {
            DatabaseHelper.getInstance(context).getDB();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
