/*
 * Downloads one byte section of an M3U8 resource over HTTP on its own thread and reports each
 * state change to the owning DownloadTask as an observer event. start spawns a thread that enters
 * run, which hands off to runDownload. runDownload builds the request from the referer, the task
 * headers and a Range header, then executes it in a loop that follows redirects and retries on
 * errors. It streams the body into the task with writeDataFromNet and updateM3u8File while
 * advancing mCurrentPos. The section bounds, status, error code and retry count are fields the
 * task reads and sets through getters and setters; cancel sets mCanceled, which the read loop
 * polls. handM3u8VideoResult and handMultiVideoResult replace the request URL, and every later
 * attempt uses it.
 */
package com.evvenix.dowaload.multiplex.download;

import android.text.TextUtils;

import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.http.Apn;
import com.evvenix.dowaload.multiplex.http.MttInputStream;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.RequesterFactory;
import com.evvenix.utils.FileUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;

/**
 * The section end is inclusive, and -1 means the length is unknown; a downloader whose end is -1
 * acts as the first detecting request.
 */
public class M3U8Downloader extends Downloader {

    private static final String TAG = "M3U8Downloader";

    /**
     * Passed unchanged to the task's updateM3u8File on every chunk; this class never changes it.
     */
    private long mM3u8DownloadFileSize;

    /**
     * Copies the section bounds into fields and points the request at the task's M3U8 URL.
     * Registering the task as an observer is what lets fireObserverEvent reach it.
     */
    protected M3U8Downloader(DownloadTask task, DownloadSections.DownloadSection pos, int downloaderId,
            long m3u8DownloadFileSize) {
        super(task, pos, downloaderId);
        setNeedNotfiyCanceled(true);
        mTask = task;
        mDownloaderId = downloaderId;
        mStartPos = pos.startPos;
        mEndPos = pos.getEndPos();
        mCurrentPos = pos.currentPos;
        mM3u8DownloadFileSize = m3u8DownloadFileSize;
        // -1 means no HTTP response has arrived yet; runDownload resets it to -1 at the start of
        // each run.
        mHttpResponseCode = -1;
        mMttRequest = new MttRequest();
        mMttRequest.setRequestType((byte) 104);
        mMttRequest.setUrl(task.getM3u8TaskUrl());
        addObserver(mTask);
    }

    @Override
    public void setHasTryNoRange(boolean hasTryNoRange) {
        mHasTryNoRange = hasTryNoRange;
    }

    @Override
    public void setIsFirstSection(boolean isFirtSection) {
        mIsFirstSection = isFirtSection;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public int getDownloaderId() {
        return mDownloaderId;
    }

    @Override
    public int getResponseCode() {
        return mHttpResponseCode;
    }

    @Override
    public long getStartPos() {
        return mStartPos;
    }

    @Override
    public long getEndPos() {
        return mEndPos;
    }

    @Override
    public long getCurrentPos() {
        return mCurrentPos;
    }

    @Override
    public void setStartPos(long startPos) {
        mStartPos = startPos;
    }

    @Override
    public void setEndPos(long endPos) {
        mEndPos = endPos;
    }

    @Override
    public void setCurrentPos(long currentPos) {
        mCurrentPos = currentPos;
    }

    @Override
    public long getRemainingLen() {
        return mEndPos - mCurrentPos;
    }

    @Override
    public void setFinished(boolean isFinished) {
        mFinish = isFinished;
    }

    @Override
    public int getRetryTimes() {
        return mRetryTimes;
    }

    @Override
    public String getTaskUrl() {
        return mMttRequest.getUrl();
    }

    @Override
    public void start() {
        mThread = new Thread() {

            @Override
            public void run() {
                M3U8Downloader.this.run();
            }
        };
        mThread.setName("downloader:" + mDownloaderId);
        mThread.start();
    }

    @Override
    public void refreshThreadPriority() {
        if (mTask != null && mThread != null) {
            if (mTask.isForground()) {
                mThread.setPriority(Thread.NORM_PRIORITY);
            } else {
                mThread.setPriority(Thread.MIN_PRIORITY);
            }
        }
    }

    @Override
    protected void init() {
        if (mTask.isForground()) {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        } else {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        }
        mFinish = false;
        mErrorCode = 0;
        mCanceled = false;
    }

    @Override
    protected long getDownloadedSize() {
        return -1;
    }

    @Override
    public synchronized void run() {
        long downloadedSize = getDownloadedSize();
        if (downloadedSize >= 0) {
            mTask.update(mDownloaderId, mCurrentPos, downloadedSize);
            mFinish = true;
            mStatus = STATUS_COMPLETED;
            fireObserverEvent();
            return;
        }
        runDownload();
    }

    @Override
    protected void runDownload() {
        LogUtil.e(TAG, "[m3u8Downloader] 开始连接 [id:" + mDownloaderId + "] start pos:" + mStartPos + " end pos:" + mEndPos
                + " current pos:" + mCurrentPos);

        mHttpResponseCode = -1;
        // The end is inclusive, so a finished section has mCurrentPos equal to mEndPos + 1.
        // Example: end 999 and current 1000 report completion without sending a request. An
        // unknown end (-1) never takes this path.
        if (mEndPos > 0 && mCurrentPos > mEndPos) {
            mFinish = true;
            mStatus = STATUS_COMPLETED;
            fireObserverEvent();
            return;
        }
        init();
        mStatus = STATUS_STARTED;
        fireObserverEvent();
        String referer = mTask.getReferer();
        if (!TextUtils.isEmpty(referer)) {
            mMttRequest.setReferer(referer);
        }
        // Headers are copied only when both key and value are non-empty. They are added once,
        // before the retry loop, and so apply to every attempt.
        Map<String, String> mHeader = mTask.getmHeader();
        if (mHeader != null && mHeader.size() > 0) {
            Iterator iterator = mHeader.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mHeader.get(key))) {
                    mMttRequest.addHeader(key, mHeader.get(key));
                }
            }
        }
        //当不支持断点续传的时候需要每次下载都是从头开始下载
        if (!mTask.getIsSupportResume()) {
            mCurrentPos = 0;
        }
        // mRetryTimes is one counter shared by the 403/404 reparse retries, the socket-error
        // retries and the generic exception retries. Example: two 403 retries leave only one
        // socket retry under its limit of 3. Redirects are counted separately.
        mRetryTimes = 0;
        int redirects = 0;
        while (true) {
            // A fresh requester is created for each attempt and takes mReadTimeout as the previous
            // failure left it.
            mRequester = RequesterFactory.getRequester();
            mRequester.setIsWWWRequest(mTask.getIsWWW());
            mRequester.setReadTimeout(mReadTimeout);
            MttInputStream in;
            try {
                LogUtil.e(TAG, "[Downloader] 开始下载 [" + mCurrentPos + "] to  [" + mEndPos + "] url = " + mMttRequest.getUrl());
                //增加重试时候不带range的逻辑
                if (!isRangeNotSupported()) {
                    if (mEndPos == -1) {
                        mMttRequest.addHeader("Range", "bytes=" + mCurrentPos + "-");
                    } else {
                        mMttRequest.addHeader("Range", "bytes=" + mCurrentPos + "-" + mEndPos);
                    }
                } else {
                    mMttRequest.removeHeader("Range");
                    mCurrentPos = 0;
                    LogUtil.e(TAG, "[Downloader] start no range request");
                }

                MttResponse response = mRequester.execute(mMttRequest);
                setMttResponse(response);
                int code = response.getStatusCode();
                mHttpResponseCode = code;

                // Checked right after the blocking execute, so a cancel that arrives while
                // connecting stops the attempt before any body is read.
                if (mCanceled) {
                    taskCanceled();
                    return;
                }

                if (code != 200 && code != 206) {
                    // 300 to 307 follow Location and retry at once, at most 5 times; one without
                    // Location fails. Redirects do not count
                    // against mRetryTimes.
                    if (code >= 300 && code <= 307) {
                        String location = response.getLocation();
                        if (!TextUtils.isEmpty(location) && redirects++ < 5) {
                            LogUtil.e(TAG, "[Downloader] Download Task request old url:" + mMttRequest.getUrl());
                            mMttRequest.setUrl(location);
                            LogUtil.e(TAG, "[Downloader] Download Task 302,location:" + location);
                            LogUtil.e(TAG, "[Downloader] Download Task request new url:" + mMttRequest.getUrl());
                            continue;
                        }
                    }
                    // Both 403 and 404 request a new parse of the video address and retry at most
                    // twice, using the shared counter.
                    if (code == 403 && mRetryTimes < 2) {
                        FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error CODE :" + code, mVideoId);
                        sendVideoParser();
                        mRetryTimes++;
                        continue;
                    }
                    if (code == 404 && mRetryTimes < 2) {
                        FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error CODE :" + code, mVideoId);
                        sendVideoParser();
                        mRetryTimes++;
                        continue;
                    }
                    // Example: end 999, current 999 and a 416 count as done. With an unknown end,
                    // a 416 or 406 gives error 10, the same code the outer catch sets when it
                    // marks mHasTryNoRange.
                    if (code == 416 && mEndPos == mCurrentPos && mEndPos > 0) {
                        mStatus = STATUS_COMPLETED;
                    } else if ((code == 416 || code == 406) && mEndPos == -1) {
                        mErrorCode = 10;
                        mStatus = STATUS_FAILED;
                    } else {
                        LogUtil.e(TAG, "[Downloader] download fail status code:" + code);
                        mErrorCode = 6;
                        mStatus = STATUS_FAILED;
                    }
                    fireObserverEvent();
                    return;
                } else {
                    LogUtil.e(TAG, "[Downloader] 连接成功 !" + code);
                    LogUtil.e(TAG, "content-type: " + response.getContentType().getType() + "/" + response.getContentType().getTypeValue());
                    LogUtil.e(TAG, "content-disposition: " + response.getContentDisposition());

                    // Only the detecting downloader hands its first good response to the task. If
                    // the task returns false, the method returns without reading the body or
                    // firing an event, and the finally block still closes the connection.
                    if (isFirstDetectDownloader()) {
                        LogUtil.e(TAG, "[Downloader] first detect complete.");
                        boolean cont = mTask.onFirstM3U8RequestFinished(this, response, mDownloaderId);
                        if (!cont) return;
                    }
                }

                try {
                    in = response.getInputStream();
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        int len;
                        boolean isByPart = false;
                        // readLen starts at the buffer size and shrinks near the section end so
                        // that reads do not overshoot it.
                        int readLen = 8192;
                        while (!mCanceled) {
                            len = in.read(buffer, 0, readLen);
                            if (len > 0 && !mCanceled) {
                                try {
                                    // The chunk is written at mCurrentPos before the position
                                    // advances, so the task receives the offset of the chunk's
                                    // first byte.
                                    mTask.writeDataFromNet(mDownloaderId, mCurrentPos, buffer, len);
                                } catch (IOException e) {
                                    // A write failure gives error 5, or error 2 when
                                    // getSdcardFreeSpace reports less than 2024. No retry is
                                    // attempted.
                                    mErrorCode = 5;
                                    //check sdcard if full
                                    if (com.evvenix.dowaload.multiplex.download.extension.FileUtils.getSdcardFreeSpace() < 2024) {
                                        mErrorCode = 2;
                                    }
                                    mStatus = STATUS_FAILED;
                                    LogUtil.e(TAG, "[Downloader] Error status code:" + code, e);
                                    fireObserverEvent();
                                    return;
                                }
                                if (mEndPos > 0) {
                                    if (mCurrentPos > mEndPos) {
                                        break;
                                    }
                                    //少于一次的读取内容，则读取最后部分，在下一个循环不进行读取
                                    if (mCurrentPos + len > mEndPos + 1) {
                                        isByPart = true;
                                        len = (int) (len - (mCurrentPos + len - mEndPos - 1));
                                    }
                                    mCurrentPos += len;
                                    // Example: end 9999 and current 5000 give remain 4999, so the
                                    // next read asks for at most 4999 bytes.
                                    long remain = mEndPos - mCurrentPos;
                                    if (remain > 0 && remain < 8192) {
                                        readLen = (int) remain;
                                    }
                                } else {
                                    mCurrentPos += len;
                                }
                                // Receives the trimmed length, after mCurrentPos has moved past
                                // the chunk.
                                mTask.updateM3u8File(mDownloaderId, mCurrentPos, len, mM3u8DownloadFileSize);
                                //刷新进度
                                long curTime = System.currentTimeMillis();
                                // Progress events are limited to one per second for each
                                // downloader; completion and failure events are not limited.
                                if (!mCanceled && curTime - mLastFireTime > 1000L) {
                                    mLastFireTime = curTime;
                                    mStatus = STATUS_PROGRESS;
                                    fireObserverEvent();
                                }
                                if (isByPart) {  //连接读完
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        // A bounded section that stopped before mEndPos + 1 is turned into an
                        // IOException and handled like a read error. Example: end 1999 and the
                        // stream closes at 1500. Because it is neither a socket error nor a 404,
                        // it ends as a failure rather than a retry.
                        in.close();
                        if (!mCanceled && mEndPos > 0 && mCurrentPos <= mEndPos) {
                            throw new IOException("stream ended at " + mCurrentPos + " before range end " + mEndPos);
                        }
                    }
                } catch (IOException e) {
                    // Socket errors retry while the network is up and mRetryTimes is below 3. Each
                    // such retry increments mRetryTimes.
                    if (e instanceof SocketTimeoutException || e instanceof SocketException) {
                        if (Apn.isNetworkConnected()) {
                            if (mRetryTimes < 3) {
                                mRetryTimes++;
                                continue;
                            }
                        }
                    }
                    if (code == 404) {
                        // 重试下载
                        if (mRetryTimes < 2) {
                            FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error msg :" + e.getMessage(), mVideoId);
                            sendVideoParser();
                            mRetryTimes++;
                            continue;
                        }
                    }
                    // Error 3 is the default. It becomes 2 when free space is below 2 * 1024 *
                    // 1024 by getSdcardFreeSpace, and 7 when the network is up and task progress
                    // is under 10.
                    mErrorCode = 3;

                    if (com.evvenix.dowaload.multiplex.download.extension.FileUtils.getSdcardFreeSpace() < 2 * 1024 * 1024) {
                        mErrorCode = 2;
                    }

                    if (e instanceof IOException && mErrorCode == 3 && Apn.isNetworkConnected()
                            && mTask.getProgress() < 10) {
                        mErrorCode = 7;
                    }

                    mStatus = STATUS_FAILED;
                    LogUtil.e(TAG, "[Downloader] Error status code:" + code, e);
                    fireObserverEvent();
                    return;
                }
                // A read stopped by cancel ends here as CANCELED, even if cancel has already fired
                // PAUSED.
                if (mCanceled) {
                    taskCanceled();
                    return;
                } else {
                    // If the stream completes but the target file is missing, the section fails
                    // with error 4 and mCurrentPos is reset to mStartPos.
                    if (!mTask.isFileExist()) {
                        LogUtil.e(TAG, "[Downloader] File not exist after downloading.");
                        mCurrentPos = mStartPos;
                        mErrorCode = 4;
                        mStatus = STATUS_FAILED;
                        fireObserverEvent();
                        return;
                    }
                    mFinish = true;
                    LogUtil.e(TAG, "[Downloader] , [id:" + mDownloaderId + "]");
                    mStatus = STATUS_COMPLETED;
                    fireObserverEvent();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mCanceled) {
                    taskCanceled();
                    return;
                }
                LogUtil.e(TAG, "[Downloader] Download task " + mRetryTimes + " failed - ", e);
                if (mRetryTimes < 2) {
                    if (mCanceled) {
                        taskCanceled();
                        return;
                    }
                    FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error msg :" + e.getMessage(), mVideoId);
                    sendVideoParser();
                    mRetryTimes++;
                    //重试之前确认一下网络状态
                    if (!Apn.isNetworkConnected()) continue;
                    // mRetryTimes has already been incremented, so 1 means the first retry. A
                    // timeout at that point with range unsupported raises the read timeout to
                    // 100000 for the next requester; otherwise 30000 is set.
                    if (mTask != null && mTask.isRangeNotSupported() && mRetryTimes == 1
                            && e instanceof SocketTimeoutException) {
                        LogUtil.d(TAG, "[Downloader] reset read timeout to 100000");
                        mReadTimeout = 100000;
                        continue;
                    }
                    mReadTimeout = 30000;
                } else {
                    LogUtil.e(TAG, "[Downloader] request file length error, change the request without range!");
                    // 如果有网路但仍没有HTTP response，则设置更换无range请求重试
                    if (mEndPos == -1 && Apn.isNetworkConnected() && mTask != null && !mTask.isRangeNotSupported() && !mHasTryNoRange) {
                        mErrorCode = 10;
                        mHasTryNoRange = true; //保证不带range请求的只请求一次
                    } else if (e instanceof IOException && Apn.isNetworkConnected()) {
                        mErrorCode = 7;
                    } else {
                        mErrorCode = 3;
                    }
                    mStatus = STATUS_FAILED;
                    fireObserverEvent();
                    return;
                }
            } finally {
                LogUtil.e(TAG, "[Downloader] close connect [id:" + mDownloaderId + "]");
                // Runs on every exit from an attempt, including continue and return, so each retry
                // opens a new connection.
                closeQuietly();
            }
        }
    }

    @Override
    protected boolean isFirstDetectDownloader() {
        // An unknown end (-1) marks the detecting downloader, whose first response is passed to
        // the task.
        return mEndPos == -1;
    }

    @Override
    protected boolean isRangeNotSupported() {
        return mTask.isRangeNotSupported();
    }

    @Override
    public boolean getIsCancelled() {
        return mCanceled;
    }

    private void notifyFileChanged() {
        mErrorCode = 8;
        mStatus = STATUS_FAILED;
        LogUtil.d(TAG, "etag has changed!downloading from beginning again...");
        fireObserverEvent();
    }

    private void taskCanceled() {
        mStatus = STATUS_CANCELED;
        fireObserverEvent();
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }

    @Override
    public boolean isPending() {
        return false;
    }

    /**
     * 取消：设置取消标志，并根据当前状态通知观察者
     */
    @Override
    public void cancel() {
        LogUtil.e(TAG, "[Downloader] Cancel task.");
        if (!mCanceled) {
            LogUtil.e(TAG, "[Downloader] Cancel task implemented.");
            mCanceled = true;
            if (!isPending()) {
                // While connecting or reading, observers see PAUSED; from any other status they
                // see CANCELED. isPending is always false here, so the first cancel always fires
                // one of the two, and repeated calls do nothing.
                if (mStatus == STATUS_STARTED || mStatus == STATUS_PROGRESS) {
                    mStatus = STATUS_PAUSED;
                    fireObserverEvent();
                } else {
                    taskCanceled();
                }
            }
        }
    }

    @Override
    public void handMultiVideoResult(String mutilurl) {
        String url = mTask.MutilReparseUrl(mutilurl);
        if (!TextUtils.isEmpty(url)) {
            mMttRequest.setUrl(url);
            mTask.updateTaskbyUrl(url);
        }
    }

    /**
     * For each quality the direct URL wins. Otherwise the multi-part list is saved through
     * saveMultiVideoDownloadUrl and the returned path is used. All three qualities are resolved
     * even though only one is returned.
     */
    private String handVideoUrl(VideoParseBean videoParseBean) {
        VideoBean mVideoBean = videoParseBean.getData().getVideoInfo();

        String url = "";
        String sd_url = "";
        String hd_url = "";
        String shd_url = "";
        String path;

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getSd())) {
            sd_url = mVideoBean.getVideo_urls().getSd();
        } else {
            path = FileUtils.saveMultiVideoDownloadUrl(mVideoBean.getVideo_urls().getMulti_mp4_sd(), "sh", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(path)) {
                sd_url = path;
            }
        }

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getHd())) {
            hd_url = mVideoBean.getVideo_urls().getHd();
        } else {
            path = FileUtils.saveMultiVideoDownloadUrl(mVideoBean.getVideo_urls().getMulti_mp4_hd(), "hd", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(path)) {
                hd_url = path;
            }
        }

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getShd())) {
            shd_url = mVideoBean.getVideo_urls().getShd();
        } else {
            path = FileUtils.saveMultiVideoDownloadUrl(mVideoBean.getVideo_urls().getMulti_mp4_shd(), "shd", mVideoBean.getId(), "index.concat");
            if (!TextUtils.isEmpty(path)) {
                shd_url = path;
            }
        }

        // 根据请求的清晰度来区分下载地址；
        if (mTask.isSd()) {
            url = sd_url;
        } else if (mTask.isShd()) {
            url = shd_url;
        } else if (mTask.isHd()) {
            url = hd_url;
        }

        return url;
    }


    @Override
    public void handM3u8VideoResult(VideoParseBean videoParseBean) {
        LogUtil.e(TAG, "======== [Downloader] handM3u8VideoResult ");
        if (mTask != null) {
            String url = handVideoUrl(videoParseBean);
            LogUtil.e(TAG, "======== [Downloader] handM3u8VideoResult url :" + url);

            url = mTask.M3u8ReparseUrl(url);

            LogUtil.e(TAG, "======== [Downloader] download url :" + url);

            if (!TextUtils.isEmpty(url)) {
                mMttRequest.setUrl(url);
                mTask.updateTaskbyUrl(url);
            }
        }
    }
}
