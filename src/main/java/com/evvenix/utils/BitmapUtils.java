/*
 * Helpers for bitmap files: picking a cache location, and decoding an image straight into a
 * fixed-size thumbnail.
 */
package com.evvenix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

/**
 * 图片文件工具
 */
public class BitmapUtils {

    /**
     * 缓存目录(外部缓存不可用时为内部缓存)下名为 fileName 的文件
     */
    public static File getDiskCacheDir(Context context, String fileName) {
        // External cache is preferred. Internal cache is used when external storage is not
        // available and getExternalCacheDir returns null.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * 按指定宽高取图片缩略图(先按比例采样再居中裁剪)，失败返回 null
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int be = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Integer ratio of the image size to the target, taking the smaller of the two sides.
            // Example: a 4000x3000 image with a 400x400 target gives min(10, 7) = 7, and the
            // decoder rounds that down to a power of two, 4.
            be = Math.min(options.outWidth / width, options.outHeight / height);
        }
        // A ratio of 0, which happens when the image is smaller than the target, or an unreadable
        // size both fall back to decoding at full size.
        options.inSampleSize = be <= 0 ? 1 : be;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail scales and center-crops to exactly width by height.
        // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap unless it is the one returned.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
