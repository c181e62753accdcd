/*
 * Caches response text in the cache table keyed by URL, with the save time in milliseconds,
 * through the handle from DatabaseHelper.getDB. saveCache replaces any row for the URL, the two
 * getCache overloads read it back with or without an age limit, and isCacheExpired makes the same
 * age test without returning the value. deleteCache and clearCache remove entries, and clearCache
 * also wipes the status table that StatusDBTask uses.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.utils.LogTool;

import java.util.Date;

/**
 * The type NetCache db task.
 */
public class NetCacheDBTask {
	/**
	 * Gets cache.
	 *
	 * @param url     the url
	 * @param seconds the seconds
	 * @param context the context
	 * @return the cache
	 */
	public static String getCache(String url, int seconds, Context context) {
		if (url == null) {
			return null;
		}

		String value = null;
		SQLiteDatabase sd = DatabaseHelper.getInstance(context).getDB();
		Cursor cus = null;
		try {
			cus = sd.query(DatabaseHelper.TABLE_CACHE, new String[] { "value", "time" }, DatabaseHelper.ID + " = ?", new String[] { url }, null, null, null);
			if (cus != null && cus.moveToNext()) {
				long packageTime = cus.getLong(cus.getColumnIndex("time"));
				// A row counts as fresh while now is at most save time plus seconds: saved at
				// 1,000,000 ms with seconds 60, it is returned up to 1,060,000 ms and null after.
				// The 1000L keeps the product in long, since 3,000,000 seconds times an int 1000
				// would overflow int.
				if (new Date().getTime() <= (packageTime + seconds * 1000L)) {
					value = cus.getString(cus.getColumnIndex("value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cus != null) {
				cus.close();
			}
		}
		return value;
	}

	/**
	 * 获取缓存（不判断过期时间）.
	 *
	 * @param url     the url
	 * @param context the context
	 * @return the cache
	 */
	public static String getCache(String url, Context context) {
		if (url == null) {
			return null;
		}

		String value = null;
		Cursor cus = null;
		try {
			SQLiteDatabase sd = DatabaseHelper.getInstance(context).getDB();
			cus = sd.query(DatabaseHelper.TABLE_CACHE, new String[] { "value", "time" }, DatabaseHelper.ID + " = ?", new String[] { url }, null, null, null);
			// With no row, moveToFirst fails and getString throws; the catch logs it and null is
			// returned, the same result a missing row gives in the timed overload.
			cus.moveToFirst();
			value = cus.getString(cus.getColumnIndex("value"));
		} catch (Exception e) {
			Log.e("NetCacheDBTask", "exception while getCache, error=" + e);
		} finally {
			if (cus != null) {
				cus.close();
			}
		}
		return value;
	}

	/**
	 * Save cache.
	 *
	 * @param url     the url
	 * @param value   the value
	 * @param context the context
	 */
	public static void saveCache(String url, String value, Context context) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
			return;
		}

		SQLiteDatabase sd = DatabaseHelper.getInstance(context).getDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put(DatabaseHelper.ID, url);
			cv.put("value", value);
			cv.put("time", new Date().getTime());
			// Deleting first keeps _id unique, since the insert would fail on the primary key if
			// the old row were left in place.
			sd.delete(DatabaseHelper.TABLE_CACHE, DatabaseHelper.ID + " = ?", new String[] { url });
			sd.insert(DatabaseHelper.TABLE_CACHE, "", cv);
		} catch (Exception e) {
		}
	}

	public static void deleteCache(String url, Context context) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		SQLiteDatabase sd = DatabaseHelper.getInstance(context).getDB();
		try {
			ContentValues cv = new ContentValues();
			cv.put(DatabaseHelper.ID, url);
			// The match is by substring, so deleting "api/list" also removes an id such as
			// "x/api/list?page=2"; any % or _ inside url also acts as a LIKE wildcard.
			int count = sd.delete(DatabaseHelper.TABLE_CACHE, DatabaseHelper.ID + " like ?", new String[] { "%" + url + "%" });
			LogTool.d("deleteCache :" + url + ",count:" + count);
		} catch (Exception e) {
		}
	}

	public static void clearCache(Context context) {
		SQLiteDatabase sd = DatabaseHelper.getInstance(context).getDB();
		try {
			sd.delete(DatabaseHelper.TABLE_CACHE, null, null);
			sd.delete(DatabaseHelper.TABLE_STATUS, null, null);
		} catch (Exception e) {
			Log.e("NetCacheDBTask", "exception while clearCache, error=" + e);
		}
	}

	public static boolean isCacheExpired(String url, int seconds, Context context) {
		// Starts as expired, so a missing row or a failed query reports the cache as expired.
		boolean expired = true;
		SQLiteDatabase sd = DatabaseHelper.getInstance(context).getDB();
		Cursor cus = null;
		try {
			cus = sd.query(DatabaseHelper.TABLE_CACHE, new String[] { "value", "time" }, DatabaseHelper.ID + " = ?", new String[] { url }, null, null, null);
			if (cus != null && cus.moveToNext()) {
				long packageTime = cus.getLong(cus.getColumnIndex("time"));
				if (new Date().getTime() <= (packageTime + seconds * 1000L)) {
					expired = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cus != null) {
				cus.close();
			}
		}
		return expired;
	}

}
