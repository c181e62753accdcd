/*
 * Opens the multimedia.db SQLite file and hands table creation and version upgrades to
 * MediaDataCenter, so the schema stays defined in one place.
 */
package com.aldatro.bus.multimedia_download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MediaDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "multimedia.db";

    /**
     * Raising this makes the framework call onUpgrade on existing databases, passing the old and
     * new numbers.
     */
    public static final int DATABASE_VERSION = 1;

    public MediaDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {

        MediaDataCenter.onCreateTable(database);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        MediaDataCenter.onUpgrade(database, oldVersion, newVersion);

    }
}
