/*
 * Stateless static helpers: they write a Bitmap to a file, find the filesystem path behind a Uri
 * through MediaStore, and decode Base64 text into a Bitmap. Failures they catch end in a null
 * return with a printed stack trace.
 */
package com.evvenix.base;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：保存 Bitmap、解析内容 Uri 路径、Base64 转 Bitmap
 */
public class ImageUtil {

    /**
     * 把 Bitmap 保存到 path，扩展名为 .png 时存 PNG，否则存 JPEG；失败返回 null
     */
    public static File bitmapToFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The suffix test ignores case, so "a.PNG" gives PNG, while "a.jpg" or "a.webp" gives
        // JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取内容 Uri 对应的文件路径；file:// 直接返回路径，查不到时返回 null
     */
    public static String getRealPathFromContentURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no ContentResolver query is made and context is
        // not used.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the return inside try, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Base64 字符串(可带 "data:image/png;base64," 前缀)转 Bitmap，失败返回 null
     */
    public static Bitmap base64StringToBitmap(String base64String) {
        if (base64String == null) {
            return null;
        }
        String data = base64String;
        int comma = data.indexOf(',');
        // Strips text only up to the first comma, and only for strings that begin with "data:"; a
        // bare Base64 string is decoded whole.
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, and that null passes
            // straight to the caller.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
