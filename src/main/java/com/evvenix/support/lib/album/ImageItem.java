/*
 * One image read by AlbumHelper; thumbnailPath stays null when MediaStore lists no thumbnail for
 * it.
 */
package com.evvenix.support.lib.album;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
