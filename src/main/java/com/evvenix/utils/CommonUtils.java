/*
 * Small helpers used by sharing code: putting text on the clipboard, and getting a file path for a
 * share image.
 */
package com.evvenix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;

/**
 * 分享等模块共用的工具
 */
public class CommonUtils {

    /**
     * 复制文本到剪贴板，成功返回 true
     */
    public static boolean copyString(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
        return true;
    }

    /**
     * 分享图片的本地路径：有 shareBitmap 时先存成文件，否则为 imagePath
     */
    public static String getLocalImagePath(ShareContentModel model) {
        if (model == null) {
            return null;
        }
        // A bitmap takes priority over imagePath. It is written to the cache directory first, and
        // if that save fails the method falls back to imagePath, which may itself be null.
        if (model.getShareBitmap() != null) {
            String path = AndroidApiUtils.saveBitmapFile(model.getShareBitmap());
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return model.getImagePath();
    }
}
