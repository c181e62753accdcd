/*
 * Stand-in for the FileDownloader library (com.liulishuo.filedownloader, 1.x API): only the
 * members this app calls. Tasks really download over HTTP (HttpURLConnection) on a small thread
 * pool and report to their FileDownloadListener on the main thread.
 */
package com.liulishuo.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileDownloader {

    private static final int DEFAULT_THREAD_COUNT = 3;

    private static FileDownloader sImpl;
    private static Context sContext;
    private static FileDownloadHelper.OkHttpClientCustomMaker sClientMaker;

    private final ThreadPoolExecutor mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks that were started and have not finished yet.
     */
    private final List<BaseDownloadTask> mRunningTasks = new ArrayList<>();

    private FileDownloader() {
        mExecutor = new ThreadPoolExecutor(DEFAULT_THREAD_COUNT, DEFAULT_THREAD_COUNT, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static void init(Context context, FileDownloadHelper.OkHttpClientCustomMaker maker) {
        sContext = context != null ? context.getApplicationContext() : null;
        sClientMaker = maker;
        getImpl();
    }

    public static synchronized FileDownloader getImpl() {
        if (sImpl == null) {
            sImpl = new FileDownloader();
        }
        return sImpl;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    /**
     * How many tasks download at the same time; the others wait in line.
     */
    public synchronized void setMaxNetworkThreadCount(int count) {
        int n = Math.max(1, count);
        if (n > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(n);
            mExecutor.setCorePoolSize(n);
        } else {
            mExecutor.setCorePoolSize(n);
            mExecutor.setMaximumPoolSize(n);
        }
    }

    /**
     * Pauses every running task with this id.
     */
    public void pause(int id) {
        for (BaseDownloadTask task : runningTasks()) {
            if (task.getId() == id) {
                task.pause();
            }
        }
    }

    public void pauseAll() {
        for (BaseDownloadTask task : runningTasks()) {
            task.pause();
        }
    }

    /**
     * Pauses the task with this id and deletes its file and its unfinished part.
     */
    public boolean clear(int id, String targetFilePath) {
        pause(id);
        boolean result = true;
        if (targetFilePath != null) {
            File file = new File(targetFilePath);
            File temp = new File(BaseDownloadTask.tempPathOf(targetFilePath));
            if (file.exists() && !file.delete()) {
                result = false;
            }
            if (temp.exists() && !temp.delete()) {
                result = false;
            }
        }
        return result;
    }

    synchronized List<BaseDownloadTask> runningTasks() {
        return new ArrayList<>(mRunningTasks);
    }

    synchronized boolean addRunning(BaseDownloadTask task) {
        if (mRunningTasks.contains(task)) {
            return false;
        }
        mRunningTasks.add(task);
        return true;
    }

    synchronized void removeRunning(BaseDownloadTask task) {
        mRunningTasks.remove(task);
    }

    /**
     * Proxy and connect timeout of the app's client maker, read once; null/0 = platform defaults.
     */
    private boolean mClientRead = false;
    private Proxy mProxy;
    private int mConnectTimeoutMs;

    synchronized Proxy proxy() {
        readClient();
        return mProxy;
    }

    synchronized int connectTimeoutMs() {
        readClient();
        return mConnectTimeoutMs;
    }

    private void readClient() {
        if (mClientRead) {
            return;
        }
        mClientRead = true;
        if (sClientMaker != null) {
            try {
                okhttp3.OkHttpClient client = sClientMaker.customMake();
                if (client != null) {
                    mProxy = client.proxy();
                    mConnectTimeoutMs = client.connectTimeoutMillis();
                }
            } catch (Throwable ignored) {
                // keep the platform defaults
            }
        }
    }

    void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    void postMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
