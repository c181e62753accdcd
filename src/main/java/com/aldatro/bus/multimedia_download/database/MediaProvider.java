/*
 * Exposes the three media tables through a ContentProvider. A static UriMatcher maps each table
 * path, and that path followed by a numeric id, to an int code, and every operation switches on
 * that code to choose the table. query and insert accept only the table-wide codes, while update
 * and delete also accept the single-row codes by building an _id clause from the URI's last
 * segment. Writes call notifyChange so observers of the affected URI can reload.
 */
package com.aldatro.bus.multimedia_download.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaProvider extends ContentProvider {

    /**
     * Table-wide codes; each matching single-row code below is this value plus ten.
     */
    private static final int ALBUM = 0;

    private static final int RECORD = 1;

    private static final int BOOK_FILE_RECORD = 2;

    private static final int ALBUM_MARK = 10;

    private static final int RECORD_MARK = 11;

    private static final int BOOK_FILE_RECORD_MARK = 12;


    private MediaDatabaseHelper mDbHelper;

    /**
     * Built once at class load. A URI not added here returns UriMatcher.NO_MATCH (-1), which each
     * switch sends to its throwing default branch.
     */
    private static UriMatcher sUriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(MediaDataCenter.AUTHORITY, MediaDataCenter.Tables.ALBUM, ALBUM);
        // The # wildcard matches one numeric segment, so tbl_album/5 maps to ALBUM_MARK while
        // tbl_album/abc matches nothing.
        matcher.addURI(MediaDataCenter.AUTHORITY, MediaDataCenter.Tables.ALBUM + "/#", ALBUM_MARK);

        matcher.addURI(MediaDataCenter.AUTHORITY, MediaDataCenter.Tables.RECORD, RECORD);
        matcher.addURI(MediaDataCenter.AUTHORITY, MediaDataCenter.Tables.RECORD + "/#", RECORD_MARK);

        matcher.addURI(MediaDataCenter.AUTHORITY, MediaDataCenter.Tables.BOOK_FILE_RECORD, BOOK_FILE_RECORD);
        matcher.addURI(MediaDataCenter.AUTHORITY, MediaDataCenter.Tables.BOOK_FILE_RECORD + "/#", BOOK_FILE_RECORD_MARK);
        return matcher;
    }

    /**
     * The constructor only records the settings; SQLiteOpenHelper opens or creates the file on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        mDbHelper = new MediaDatabaseHelper(getContext());
        return mDbHelper != null;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (sUriMatcher.match(uri)) {
            case ALBUM:
            case ALBUM_MARK:
                type = MediaDataCenter.Album.CONTENT_TYPE;
                break;
            case RECORD:
            case RECORD_MARK:
                type = MediaDataCenter.Record.CONTENT_TYPE;
                break;
            case BOOK_FILE_RECORD:
            case BOOK_FILE_RECORD_MARK:
                type = MediaDataCenter.BookFileRecord.CONTENT_TYPE;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return type;
    }

    /**
     * Only table-wide URIs are accepted: a URI ending in an id matches a _MARK code and reaches
     * the default branch, so callers filter by _id through selection.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        Cursor c;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int match = sUriMatcher.match(uri);
        switch (match) {
            case ALBUM:
                c = db.query(MediaDataCenter.Tables.ALBUM, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case RECORD:
                c = db.query(MediaDataCenter.Tables.RECORD, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case BOOK_FILE_RECORD:
                c = db.query(MediaDataCenter.Tables.BOOK_FILE_RECORD, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return c;
    }

    /**
     * Returns the request URI with the new row id appended, e.g. .../tbl_record with row 7 gives
     * .../tbl_record/7. Observers are notified on that URI.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int match = sUriMatcher.match(uri);
        long rowId;
        switch (match) {
            case ALBUM:
                rowId = db.insert(MediaDataCenter.Tables.ALBUM, "", values);
                break;
            case RECORD:
                rowId = db.insert(MediaDataCenter.Tables.RECORD, "", values);
                break;
            case BOOK_FILE_RECORD:
                rowId = db.insert(MediaDataCenter.Tables.BOOK_FILE_RECORD, "", values);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, so a non-positive id results in an
        // SQLException instead of a URI.
        if (rowId > 0) {
            Uri instUri = ContentUris.appendId(uri.buildUpon(), rowId).build();
            getContext().getContentResolver().notifyChange(instUri, null);
            return instUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Table URIs delete rows matching the caller's selection. Single-row URIs ignore selection and
     * selectionArgs and delete only the row whose _id equals the last path segment.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int number;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int match = sUriMatcher.match(uri);
        switch (match) {
            case ALBUM:
                number = db.delete(MediaDataCenter.Tables.ALBUM, selection, selectionArgs);
                break;
            case RECORD:
                number = db.delete(MediaDataCenter.Tables.RECORD, selection, selectionArgs);
                break;
            case BOOK_FILE_RECORD:
                number = db.delete(MediaDataCenter.Tables.BOOK_FILE_RECORD, selection, selectionArgs);
                break;
            case ALBUM_MARK:
                // parseId reads the last segment as a long, so tbl_album/42 gives the clause
                // _id=42; the matcher's # only admits digits.
                String id = ContentUris.parseId(uri) + "";
                String where = MediaDataCenter.Album._ID + "=" + id;
                number = db.delete(MediaDataCenter.Tables.ALBUM, where, null);
                break;
            case RECORD_MARK:
                String id1 = ContentUris.parseId(uri) + "";
                String where1 = MediaDataCenter.Record._ID + "=" + id1;
                number = db.delete(MediaDataCenter.Tables.RECORD, where1, null);
                break;
            case BOOK_FILE_RECORD_MARK:
                String id2 = ContentUris.parseId(uri) + "";
                // Record._ID and BookFileRecord._ID are the same BaseColumns constant, so this
                // clause targets the book file table's _id column.
                String where2 = MediaDataCenter.Record._ID + "=" + id2;
                number = db.delete(MediaDataCenter.Tables.BOOK_FILE_RECORD, where2, null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers are notified on the request URI even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return number;
    }

    /**
     * Follows the same routing as delete: selection applies only to table URIs, single-row URIs
     * use an _id clause instead, and the return value is the number of rows changed.
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        int count;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int match = sUriMatcher.match(uri);
        switch (match) {
            case ALBUM:
                count = db.update(MediaDataCenter.Tables.ALBUM, values, selection, selectionArgs);
                break;
            case RECORD:
                count = db.update(MediaDataCenter.Tables.RECORD, values, selection, selectionArgs);
                break;
            case BOOK_FILE_RECORD:
                count = db.update(MediaDataCenter.Tables.BOOK_FILE_RECORD, values, selection, selectionArgs);
                break;
            case ALBUM_MARK:
                String id = ContentUris.parseId(uri) + "";
                String where = MediaDataCenter.Album._ID + "=" + id;
                count = db.update(MediaDataCenter.Tables.ALBUM, values, where, null);
                break;
            case RECORD_MARK:
                String id1 = ContentUris.parseId(uri) + "";
                String where1 = MediaDataCenter.Record._ID + "=" + id1;
                count = db.update(MediaDataCenter.Tables.RECORD, values, where1, null);
                break;
            case BOOK_FILE_RECORD_MARK:
                String id2 = ContentUris.parseId(uri) + "";
                String where2 = MediaDataCenter.BookFileRecord._ID + "=" + id2;
                count = db.update(MediaDataCenter.Tables.BOOK_FILE_RECORD, values, where2, null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // As with delete, observers are notified even when the count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
