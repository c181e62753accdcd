/*
 * Reports start, cancel and progress; the byte counts are int, so they top out at
 * Integer.MAX_VALUE.
 */
package com.evvenix.base;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {
    void start();

    void progress(int soFarBytes, int totalBytes);

    void cancel();
}
