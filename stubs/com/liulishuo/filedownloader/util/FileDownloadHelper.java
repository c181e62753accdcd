/*
 * Stand-in for the FileDownloader library (com.liulishuo.filedownloader, 1.x API): only the
 * members this app calls. The downloads themselves are done by FileDownloader/BaseDownloadTask
 * with HttpURLConnection.
 */
package com.liulishuo.filedownloader.util;

import okhttp3.OkHttpClient;

public class FileDownloadHelper {

    /**
     * Lets the app build the HTTP client. This stand-in downloads with HttpURLConnection and keeps
     * the maker only so that the app's init call has somewhere to go.
     */
    public interface OkHttpClientCustomMaker {
        OkHttpClient customMake();
    }
}
