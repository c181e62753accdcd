/*
 * Resolves storage locations and reports free and total space. App paths prefer external storage
 * when it is mounted and otherwise fall back to the internal files directory. Several helpers
 * return directories ending in "/" so callers can append names directly. Space queries walk up to
 * the nearest existing ancestor before asking StatFs, so a path not yet created still reports its
 * partition.
 */
package com.evvenix.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;

/**
 * 存储路径与空间工具
 */
public class SdCardUtil {

    /**
     * 路径存在(不存在时尝试创建)且可写
     */
    public static boolean checkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // The mkdirs result is not used; the exists and canWrite check below decides.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.exists() && file.canWrite();
    }

    /**
     * 应用存储根目录：外部私有目录(不可用时为内部 files 目录)下的 appPathName，以 "/" 结尾
     */
    public static String getAppStoragePath(Context context, String appPathName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        // An empty appPathName returns the base directory itself.
        File dir = TextUtils.isEmpty(appPathName) ? base : new File(base, appPathName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 路径所在分区的可用字节数，路径无效时为 0
     */
    public static long getAvailableSize(String path) {
        StatFs stat = statFs(path);
        // getAvailableBytes counts space usable by the app, which can be less than the raw free
        // space.
        return stat == null ? 0 : stat.getAvailableBytes();
    }

    public static long getTotalSize(String path) {
        StatFs stat = statFs(path);
        return stat == null ? 0 : stat.getTotalBytes();
    }

    /**
     * The partition of path, or of its nearest existing parent; null when the path is invalid.
     */
    private static StatFs statFs(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = existingParent(new File(path));
        if (file == null) {
            return null;
        }
        try {
            return new StatFs(file.getAbsolutePath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static File existingParent(File file) {
        // Example: for /sdcard/app/new/f when only /sdcard/app exists, the loop stops at
        // /sdcard/app; a relative path with no existing ancestor ends at null.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }

    public static String getAvailableSizeString(Context context, String path) {
        // formatFileSize renders the byte count in locale-aware units; an invalid path shows a
        // zero size.
        return Formatter.formatFileSize(context, getAvailableSize(path));
    }

    public static String getTotalSizeString(Context context, String path) {
        return Formatter.formatFileSize(context, getTotalSize(path));
    }

    /**
     * 默认存储根目录(外部存储，不可用时为内部 files 目录)
     */
    public static String getDefaultSDPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                return root.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 内置与外置存储的根目录列表
     */
    public static ArrayList<String> getInternalAndExternalSDPath(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        // The default root always comes first, and roots already listed are not added again.
        paths.add(getDefaultSDPath(context));
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // Cuts an app-specific directory at /Android/data/ to get its volume root, e.g.
                // /storage/sdcard1/Android/data/pkg/files gives /storage/sdcard1; a path without
                // the marker is kept whole.
                int index = path.indexOf("/Android/data/");
                String root = index > 0 ? path.substring(0, index) : path;
                if (!paths.contains(root)) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }

    /**
     * 存储根目录下的视频离线子目录，以 "/" 开头和结尾
     */
    public static String getVideoSubDir(Context context) {
        // The leading slash lets this be appended directly to a root such as those from
        // getInternalAndExternalSDPath.
        return "/Android/data/" + context.getPackageName() + "/files/Video/";
    }

    /**
     * 保存设备 id 的目录(外部存储根目录下)，以 "/" 结尾
     */
    public static String getDeviceIdPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.device/";
    }
}
