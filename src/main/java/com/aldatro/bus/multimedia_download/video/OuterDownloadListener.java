/*
 * Callback contract an external downloader drives for one task, keyed by task id, with byte counts
 * plus a ready-made percent and speed on progress.
 */
package com.aldatro.bus.multimedia_download.video;

public abstract class OuterDownloadListener {

    protected abstract void pending(int taskId,long soFarBytes,long totalSize);

    protected abstract void progress(int taskId,long soFarBytes,long totalSize,int percent, int kbPerSecond);
    protected abstract void completed(int taskId);
    protected abstract void pause(int taskId,long soFarBytes,long totalSize);
    protected abstract void error(int taskId);
}
