/*
 * Reads image thumbnails and images from the external MediaStore and keeps them, grouped by bucket
 * and as one flat list, in a process-wide singleton. init must run first to obtain a
 * ContentResolver. Both getters build the data on first use or when refresh is true, through
 * buildImagesBucketList, which refreshes the thumbnail map and then rebuilds both collections. The
 * getters return new lists, but the ImageItem objects inside are shared, so a change to isSelected
 * shows in both views.
 */
package com.evvenix.support.lib.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册帮助类：从MediaStore读取图片及其缩略图，按相册目录分组。结果会缓存，refresh为true时重新读取。
 */
public class AlbumHelper {
	private Context context;
	private ContentResolver cr;

	/** 图片id -> 缩略图路径 */
	private final HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/** 相册目录id -> 目录 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/** 全部图片，按添加时间倒序 */
	private final List<ImageItem> allImages = new ArrayList<ImageItem>();

	private boolean hasBuildImagesBucketList = false;

	private static AlbumHelper instance;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (this.context == null) {
			// Only the first Context is kept; the application context is preferred so the
			// singleton need not hold an Activity.
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			cr = this.context.getContentResolver();
		}
	}

	private void getThumbnail() {
		// Clearing first means a failed query leaves an empty map, and images then get null
		// thumbnail paths.
		thumbnailList.clear();
		Cursor cursor = null;
		try {
			String[] projection = {Thumbnails.IMAGE_ID, Thumbnails.DATA};
			cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int imageIdColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
				int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
				do {
					// The id is read as an int and converted to its decimal string, the same form
					// as the image _ID read with getString below, so the two maps match on it.
					thumbnailList.put(String.valueOf(cursor.getInt(imageIdColumn)), cursor.getString(dataColumn));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 读取全部图片并按目录分组
	 */
	private void buildImagesBucketList() {
		getThumbnail();
		bucketList.clear();
		allImages.clear();
		Cursor cur = null;
		try {
			String[] columns = {Media._ID, Media.BUCKET_ID, Media.DATA, Media.BUCKET_DISPLAY_NAME};
			cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.DATE_ADDED + " DESC");
			if (cur != null && cur.moveToFirst()) {
				int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
				int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
				int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
				do {
					String id = cur.getString(photoIDIndex);
					String path = cur.getString(photoPathIndex);
					String bucketName = cur.getString(bucketDisplayNameIndex);
					String bucketId = cur.getString(bucketIdIndex);
					// Rows whose file is gone are dropped, so count and imageList cover only files
					// present on disk.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = bucketName;
						// LinkedHashMap keeps first-insertion order and rows arrive newest first,
						// so buckets are ordered by their most recent image.
						bucketList.put(bucketId, bucket);
					}
					bucket.count++;
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = id;
					imageItem.imagePath = path;
					imageItem.thumbnailPath = thumbnailList.get(id);
					bucket.imageList.add(imageItem);
					allImages.add(imageItem);
				} while (cur.moveToNext());
			}
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			// A failure, including a null resolver before init, clears the flag so the next getter
			// call rebuilds; any rows read before the failure stay in the lists.
			hasBuildImagesBucketList = false;
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 相册目录列表
	 * @param refresh true时重新读取MediaStore
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/**
	 * 全部图片，按添加时间倒序
	 * @param refresh true时重新读取MediaStore
	 */
	public List<ImageItem> getAllImages(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageItem>(allImages);
	}
}
