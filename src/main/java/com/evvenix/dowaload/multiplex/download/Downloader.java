/*
 * Abstract base for a downloader that fetches one section of a DownloadTask; as a Task it carries
 * its own status, which the task inspects when it fails. It holds the section bounds and position,
 * the current request, requester and response, and retry, error and cancel state, while subclasses
 * supply the transfer loop and all accessors. The constructor copies the section's values, so
 * later changes to that DownloadSection object do not reach the downloader.
 */
package com.evvenix.dowaload.multiplex.download;

import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.Requester;
import com.evvenix.dowaload.multiplex.task.Task;

/**
 * 下载线程基类：下载任务（DownloadTask）的一个分段，状态变化通过 Task 的观察者通知给任务。
 */
public abstract class Downloader extends Task implements Runnable {
    private static final String TAG = "Downloader";

    protected DownloadTask mTask;
    protected int mDownloaderId;
    protected long mStartPos;
    protected long mEndPos;
    protected long mCurrentPos;
    protected int mHttpResponseCode = -1;
    protected MttRequest mMttRequest;
    protected Requester mRequester;
    protected MttResponse mMttResponse;
    protected int mReadTimeout = 30000;
    protected boolean mHasTryNoRange = false;
    protected boolean mIsFirstSection = false;
    protected int mErrorCode = 0;
    protected int mRetryTimes = 0;
    /**
     * Volatile, so writes from one thread are visible to reads on another.
     */
    protected volatile boolean mFinish = false;
    protected volatile boolean mCanceled = false;
    protected boolean mNeedNotifyCanceled = false;
    protected Thread mThread;
    protected long mLastFireTime = 0;

    public Downloader(DownloadTask task, DownloadSections.DownloadSection pos, int downloaderId) {
        mTask = task;
        mDownloaderId = downloaderId;
        mVideoId = task.getVideoId();
        mStartPos = pos.startPos;
        // -1 means the section runs to the end of the file.
        mEndPos = pos.getEndPos();
        mCurrentPos = pos.currentPos;
    }

    public void setNeedNotfiyCanceled(boolean needNotifyCanceled) {
        mNeedNotifyCanceled = needNotifyCanceled;
    }

    protected void setMttResponse(MttResponse response) {
        mMttResponse = response;
    }

    /**
     * Closes the current response and connection, ignoring failures.
     */
    protected void closeQuietly() {
        // Two separate try blocks, so a failure closing the response still closes the requester;
        // only the response reference is cleared.
        try {
            if (mMttResponse != null) {
                mMttResponse.close();
                mMttResponse = null;
            }
        } catch (Exception e) {
            // closing only
        }
        try {
            if (mRequester != null) {
                mRequester.close();
            }
        } catch (Exception e) {
            // closing only
        }
    }

    /**
     * The address answered 403/404: the task's address would have to be parsed again from the
     * video's source page. No parse service is reached from this engine, so only the retry count
     * of the caller advances.
     */
    protected void sendVideoParser() {
        // Logs the request url, or an empty string when no request exists yet; nothing else
        // happens.
        LogUtil.e(TAG, "[Downloader] url failed, no re-parse available: " + (mMttRequest == null ? "" : mMttRequest.getUrl()));
    }

    public abstract void setHasTryNoRange(boolean hasTryNoRange);

    public abstract void setIsFirstSection(boolean isFirtSection);

    public abstract int getErrorCode();

    public abstract int getDownloaderId();

    public abstract int getResponseCode();

    public abstract long getStartPos();

    public abstract long getEndPos();

    public abstract long getCurrentPos();

    public abstract void setStartPos(long startPos);

    public abstract void setEndPos(long endPos);

    public abstract void setCurrentPos(long currentPos);

    public abstract long getRemainingLen();

    public abstract void setFinished(boolean isFinished);

    public abstract int getRetryTimes();

    public abstract String getTaskUrl();

    public abstract void start();

    public abstract void refreshThreadPriority();

    protected abstract void init();

    /**
     * Bytes already on disk for this section, or -1 when it has to be downloaded.
     */
    protected abstract long getDownloadedSize();

    @Override
    public abstract void run();

    protected abstract void runDownload();

    protected abstract boolean isFirstDetectDownloader();

    protected abstract boolean isRangeNotSupported();

    public abstract boolean getIsCancelled();

    public abstract boolean isFinish();

    public abstract boolean isPending();

    public abstract void cancel();

    public abstract void handMultiVideoResult(String mutilurl);

    public abstract void handM3u8VideoResult(VideoParseBean videoParseBean);
}
