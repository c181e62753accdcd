/*
 * Stand-in for the FileDownloader library (com.liulishuo.filedownloader, 1.x API): the listener of
 * a download task. Callbacks come in the library's order: pending, started, connected, progress...,
 * blockComplete (on the download thread), completed; or paused; or error (retry before a retried
 * attempt); warn when the same task is started while it is already running. All but blockComplete
 * are called on the main thread.
 */
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {

    public FileDownloadListener() {
    }

    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void started(BaseDownloadTask task) {
    }

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void blockComplete(BaseDownloadTask task) throws Throwable {
    }

    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    protected void completed(BaseDownloadTask task) {
    }

    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }

    protected void warn(BaseDownloadTask task) {
    }
}
