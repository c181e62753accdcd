/*
 * Defines the storage contract for three tables: their names, column names, content URIs, MIME
 * types and the CREATE TABLE statements built from those constants. Each nested column class
 * derives its CONTENT_URI from DATA_URI plus its table name, so the URI path segment and the SQL
 * table name are always the same string, which the provider's URI matcher relies on. onCreateTable
 * runs the three statements, and onUpgrade receives the version changes that the database helper
 * forwards.
 */
package com.aldatro.bus.multimedia_download.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class MediaDataCenter {

    /**
     * Shared by DATA_URI and the provider's URI matcher, so changing it moves every CONTENT_URI;
     * Android also requires it to match the provider's declared authority.
     */
    public static final String AUTHORITY = "com.aldatro.multimedia";

    private static final Uri DATA_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Column names are spliced from the BookFileRecord constants. Because of "if not exists",
     * renaming a constant only affects newly created databases. Sizes and update times are stored
     * as text; durations, positions and download fields are stored as integers.
     */
    private static final String SQL_TABLE_BOOK_FILE_RECORD = "create table if not exists "
            + BookFileRecord.PATH
            + "("
            + BookFileRecord._ID
            + " INTEGER primary key  autoincrement,"
            + BookFileRecord.FILE_ID
            + " text ,"
            + BookFileRecord.BOOK_ID
            + " text , "
            + BookFileRecord.NAME
            + " text ,"
            + BookFileRecord.URL
            + " text ,"
            + BookFileRecord.DISPLAY
            + " INTEGER , "
            + BookFileRecord.DURATION
            + " INTEGER , "
            + BookFileRecord.SIZE
            + " text , "
            + BookFileRecord.POS_IN_BOOK
            + " INTEGER , "
            + BookFileRecord.UPDATE_TIME
            + " text , "
            + BookFileRecord.DOWNLOAD_ID
            + " INTEGER , "
            + BookFileRecord.DOWNLOAD_STATUS
            + " INTEGER);";


    /**
     * _ID comes from BaseColumns and is the autoincrement key that single-row URIs ending in a
     * number address; ALBUM_ID is a separate text column.
     */
    private static final String SQL_TABLE_ALBUM = "create table if not exists " + Album.PATH
            + "(" + Album._ID + " INTEGER primary key  autoincrement," + Album.ALBUM_ID
            + " text ," + Album.NAME + " text ," + Album.TYPE
            + " INTEGER ," + Album.COVER + " text ," + Album.COUNT + " INTEGER , "
            + Album.COUNT_CACHED + " INTEGER , " + Album.CREATOR + " text ,"
            + Album.REASON + " text , " + Album.UPDATE_TIME
            + " text , "
            + Album.FAV_TYPE
            + " INTEGER);";

    /**
     * Download progress in bytes (so far and total) is stored as text, while the download id and
     * status are integers.
     */
    private static final String SQL_TABLE_RECORD = "create table if not exists " + Record.PATH
            + "(" + Record._ID + " INTEGER primary key  autoincrement," + Record.RECORD_ID
            + " text ," + Record.NAME + " text ," + Record.TYPE
            + " INTEGER ," + Record.COVER + " text , " + Record.ALBUM_ID + " text , "
            + Record.AUTHOR + " text ," + Record.DURATION + " INTEGER , "
            + Record.SIZE + " text , " + Record.ORIGIN_URL + " text , "
            + Record.PLAY_URL + " text ,"
            + Record.URL + " text , " + Record.PLAY_TYPE + " INTEGER , "
            + Record.LYRICS + " text , " + Record.UPDATE_TIME
            + " text , " + Record.POS_IN_ALBUM
            + " INTEGER , " + Record.DOWNLOAD_ID + " INTEGER , "
            + Record.DOWNLOAD_STATUS + " INTEGER , " + Record.DOWNLOAD_SOFARBYTES + " text , "
            + Record.DOWNLOAD_TOTALBYTES + " text);";

    /**
     * Because every statement uses "if not exists", calling this on a database that already has
     * the tables changes nothing.
     */
    public static void onCreateTable(SQLiteDatabase database) {
        database.execSQL(SQL_TABLE_ALBUM);
        database.execSQL(SQL_TABLE_RECORD);
        database.execSQL(SQL_TABLE_BOOK_FILE_RECORD);
    }

    /**
     * Called from MediaDatabaseHelper.onUpgrade; it runs no statements, so existing tables keep
     * their columns when the version number rises.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }


    /**
     * These names serve both as SQL table names and as URI path segments; interface fields are
     * implicitly public static final.
     */
    public interface Tables {
        public String RECORD = "tbl_record";
        public String ALBUM = "tbl_album";
        public String BOOK_FILE_RECORD = "tbl_book_file_record";
    }

    /**
     * Implementing BaseColumns supplies the _ID and _COUNT names used by the provider's single-row
     * URIs.
     */
    public static class BookFileRecord implements BaseColumns {
        public static final String PATH = Tables.BOOK_FILE_RECORD;
        public static final Uri CONTENT_URI = DATA_URI.buildUpon().appendPath(PATH).build();

        /**
         * The provider returns this directory type for both table-wide and single-row URIs of this
         * table.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldatro.book_file_record";
        public static final String CONTENT_MESSAGE_TYPE = "vnd.android.cursor.item/vnd.aldatro.book_file_record";


        public static final String FILE_ID = "file_id";
        public static final String BOOK_ID = "book_id";
        public static final String NAME = "name";
        public static final String URL = "url";
        public static final String DISPLAY = "display";
        public static final String DURATION = "duration";
        public static final String SIZE = "size";
        /**
         * The column is named "position", the same name Record uses for POS_IN_ALBUM.
         */
        public static final String POS_IN_BOOK = "position";

        public static final String UPDATE_TIME = "update_time";

        public static final String DOWNLOAD_ID = "download_id";
        public static final String DOWNLOAD_STATUS = "download_status";

    }

    /**
     * ALBUM_ID here is a text column holding the same kind of value as Album.ALBUM_ID, not the
     * album's integer _ID key.
     */
    public static class Record implements BaseColumns {
        public static final String PATH = Tables.RECORD;
        public static final Uri CONTENT_URI = DATA_URI.buildUpon().appendPath(PATH).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldatro.record";
        public static final String CONTENT_MESSAGE_TYPE = "vnd.android.cursor.item/vnd.aldatro.record";

        public static final String RECORD_ID = "record_id";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String COVER = "cover";
        public static final String ALBUM_ID = "album_id";

        public static final String AUTHOR = "author";
        public static final String DURATION = "duration";
        public static final String SIZE = "size";
        public static final String ORIGIN_URL = "origin_url";
        public static final String PLAY_URL = "play_url";
        public static final String URL = "url";
        /**
         * Unlike the other snake_case columns, this one is spelled "playType", so raw SQL must use
         * that exact spelling.
         */
        public static final String PLAY_TYPE = "playType";
        public static final String LYRICS = "lyrics";
        public static final String UPDATE_TIME = "update_time";
        public static final String POS_IN_ALBUM = "position";

        public static final String DOWNLOAD_ID = "download_id";
        public static final String DOWNLOAD_STATUS = "download_status";
        /**
         * The byte counts are text columns, so numeric comparisons or sums on them go through
         * SQLite's text-to-number conversion.
         */
        public static final String DOWNLOAD_SOFARBYTES = "download_soFarBytes";
        public static final String DOWNLOAD_TOTALBYTES = "download_totalBytes";

    }

    /**
     * Columns for the album table; COUNT and COUNT_CACHED are both integer columns.
     */
    public static class Album implements BaseColumns {
        public static final String PATH = Tables.ALBUM;
        public static final Uri CONTENT_URI = DATA_URI.buildUpon().appendPath(PATH).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.aldatro.album";
        public static final String CONTENT_MESSAGE_TYPE = "vnd.android.cursor.item/vnd.aldatro.album";

        public static final String ALBUM_ID = "album_id";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String COVER = "cover";
        public static final String COUNT = "count";
        public static final String COUNT_CACHED = "count_cached";
        public static final String CREATOR = "creator";
        public static final String REASON = "reason";
        public static final String UPDATE_TIME = "update_time";
        public static final String FAV_TYPE = "fav_type";
    }
}
