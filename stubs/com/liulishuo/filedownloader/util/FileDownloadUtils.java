/*
 * Stand-in for the FileDownloader library (com.liulishuo.filedownloader, 1.x API): only the
 * members this app calls.
 */
package com.liulishuo.filedownloader.util;

public class FileDownloadUtils {

    private static String sDefaultSaveRootPath;

    /**
     * Folder for tasks started without a path.
     */
    public static void setDefaultSaveRootPath(String path) {
        sDefaultSaveRootPath = path;
    }

    public static String getDefaultSaveRootPath() {
        return sDefaultSaveRootPath;
    }
}
