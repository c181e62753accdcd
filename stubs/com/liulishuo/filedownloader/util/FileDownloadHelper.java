/*
 * Stand-in for the FileDownloader library (com.liulishuo.filedownloader, 1.x API): only the
 * members this app calls. The downloads themselves are done by FileDownloader/BaseDownloadTask
 * with HttpURLConnection.
 */
package com.liulishuo.filedownloader.util;

import okhttp3.OkHttpClient;

public class FileDownloadHelper {

    /**
     * Lets the app build the HTTP client. This stand-in downloads with HttpURLConnection and takes
     * only the proxy and the connect timeout from the client made here.
     */
    public interface OkHttpClientCustomMaker {
        OkHttpClient customMake();
    }
}
