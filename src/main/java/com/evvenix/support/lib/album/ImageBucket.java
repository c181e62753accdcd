/*
 * One MediaStore bucket as built by AlbumHelper: its display name, its images and their count.
 */
package com.evvenix.support.lib.album;

import java.util.List;

/**
 * 一个相册目录（bucket）及其中的图片
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
