/*
 * Stores match reminder flags in the matchredmine table, reaching the database through the shared
 * DatabaseHelper built from the application object that AppEngine supplies. saveRemind inserts at
 * most one row per match id, isRemind reads the is_remind text of the stored rows, and
 * deleteRemind drops every row for a match. No method here writes "0", so a reminder is cleared by
 * deleting its rows.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.base.AppEngine;

/**
 * The type Match remind db task.
 */
public class MatchRemindDBTask {
    private MatchRemindDBTask() {
    }

    /**
     * Gets wsd.
     *
     * @return the wsd
     */
    public static SQLiteDatabase getWsd() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(AppEngine.getInstance().getApp());
        // SQLiteOpenHelper caches its open database, so this returns the same connection the
        // helper opened in its constructor.
        return databaseHelper.getWritableDatabase();
    }

    /**
     * Gets rsd.
     *
     * @return the rsd
     */
    public static SQLiteDatabase getRsd() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(AppEngine.getInstance().getApp());
        return databaseHelper.getReadableDatabase();
    }


    /**
     * Save remind boolean.
     *
     * @param match_id   the match id
     * @param remindTime the remind time
     * @return the boolean
     */
    public static boolean saveRemind(String match_id, String remindTime) {
        boolean saved = false;
        SQLiteDatabase db = getWsd();
        // A null id or time returns false with nothing written; user_id is never set, so it stays
        // null in the row.
        if (db != null && match_id != null && remindTime != null) {
            ContentValues values = new ContentValues();
            values.put("match_id", match_id);
            values.put("remind_time", remindTime);
            values.put("is_remind", "1");

            Cursor c = null;
            try {
                c = db.rawQuery("SELECT * FROM matchredmine WHERE match_id = ?", new String[]{match_id});
                if (c == null) {
                    return saved;
                }

                // Any existing row for this match makes the call return false, so a repeat save
                // with a new time keeps the first time. If the query itself throws, the trace is
                // printed and the insert below still runs.
                if (c.getCount() > 0) {
                    return saved;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            long rst = db.insert("matchredmine", "", values);
            if (rst != -1) {
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Is remind boolean.
     *
     * @param match_id the match id
     * @return the boolean
     */
    public static boolean isRemind(String match_id) {
        boolean isRemind = false;
        Cursor cus = null;
        try {
            String sql = "select * from matchredmine where match_id = ?";
            cus = getRsd().rawQuery(sql, new String[]{String.valueOf(match_id)});
            if (cus != null) {
                while (cus.moveToNext()) {
                    // Only the last row read decides the result: "0" gives false, any other text
                    // or a null column gives true, and no rows at all gives false.
                    if ("0".equals(cus.getString(cus.getColumnIndex("is_remind")))) {
                        isRemind = false;

                    } else {
                        isRemind = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cus != null) {
                cus.close();
            }
        }
        return isRemind;
    }

    /**
     * Delete remind.
     *
     * @param match_id the match id
     */
    public static void deleteRemind(String match_id) {
        SQLiteDatabase db = getWsd();
        if (db != null) {
            // Removes every row for the match id, whatever its reminder time.
            db.delete("matchredmine", "match_id=?", new String[]{match_id});
        }
    }
}
