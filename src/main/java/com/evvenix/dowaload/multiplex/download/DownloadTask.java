/*
 * Downloads one video on worker threads. A plain file (flag other than 1 or 2) is fetched as one
 * section resuming from the length already on disk; an M3U8 task parses a fetched or stored
 * playlist, queues segments whose .ts file is missing, downloads each into a .tmp file renamed on
 * success, and finally writes a local playlist. Downloader callbacks drive the sequence: a
 * completed section starts the next segment or completes the task, and a failure pauses it,
 * retries once without range, or fails it. completed and failed both report to
 * DownloadManager.onTaskFinished so the next task can be scheduled.
 */
package com.evvenix.dowaload.multiplex.download;

import android.text.TextUtils;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.Requester;
import com.evvenix.dowaload.multiplex.http.RequesterFactory;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;
import com.evvenix.m3u8.parse.Element;
import com.evvenix.m3u8.parse.M3U8Parser;
import com.evvenix.m3u8.parse.SbrM3U8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 一个视频的下载任务。普通视频（flag 0）整文件断点续传下载到 folder/fileName；
 * M3U8 视频（flag 1/2）先取播放列表，再逐个下载分段到 folder，最后写本地播放列表 folder/index.m3u8。
 * It observes its Downloader (one at a time) and is observed by the screens (TaskObserver).
 */
public class DownloadTask extends Task implements TaskObserver {
    private static final String TAG = "DownloadTask";
    /**
     * Not prefixed with the file name, so M3U8 tasks sharing a folder write the same playlist
     * file, and deleteFiles of any of them removes it.
     */
    public static final String LOCAL_M3U8_NAME = "index.m3u8";

    private final DownloadManager mManager;
    private final int mTaskId;
    private String mUrl;
    private final String mFileName;
    private final String mFolder;
    private long mTotalSize;
    private long mDownloadedSize;
    private final Map<String, String> mHeader;
    private VideoDownloadInfo mVideoDownloadInfo;
    private final int mFlag;
    /**
     * Set once error code 10 triggers the no-range retry; it stays set, so later starts begin at
     * byte 0 and the retry is not taken again.
     */
    private boolean mRangeNotSupported = false;
    /**
     * Written by cancel on the caller's thread and read on the worker threads.
     */
    private volatile boolean mUserCanceled = false;
    /**
     * Holds the playlist text; when non-empty, loadPlaylist parses it instead of fetching the
     * playlist again.
     */
    private String mVideoM3u8ResposeStr = "";

    /** M3U8 segments of the playlist. */
    public List<Element> mElements = new ArrayList<Element>();
    /** Segments still to download. */
    public Queue<Element> mM3U8DownQueue = new LinkedList<Element>();

    /**
     * Head of mM3U8DownQueue while its segment downloads; null once the queue is empty.
     */
    private Element mCurrentElement;
    private Downloader mDownloader;
    /**
     * Opened lazily by the first write and released by closeOutput; both are synchronized on the
     * task.
     */
    private RandomAccessFile mOutput;
    private File mOutputFile;

    public DownloadTask(DownloadManager manager, int taskId, String url, String fileName, String folder,
                        long totalSize, int flag, Map<String, String> header, VideoDownloadInfo info) {
        mManager = manager;
        mTaskId = taskId;
        mUrl = url;
        // An empty name falls back to the task id: task 7 writes 7, or segments 7_0.ts, 7_1.ts and
        // so on.
        mFileName = TextUtils.isEmpty(fileName) ? String.valueOf(taskId) : fileName;
        mFolder = folder;
        mTotalSize = totalSize;
        mFlag = flag;
        mHeader = header;
        mVideoDownloadInfo = info;
        // Without a download record the url serves as the video id that DownloadManager matches
        // on.
        mVideoId = info != null ? info.mVideoId : url;
        if (info != null && !TextUtils.isEmpty(info.mM3u8FileStr)) {
            mVideoM3u8ResposeStr = info.mM3u8FileStr;
        }
    }

    public int getTaskId() {
        return mTaskId;
    }

    public int getFlag() {
        return mFlag;
    }

    public boolean isM3u8() {
        return mFlag == 1 || mFlag == 2;
    }

    public void setmVideoDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
        mVideoDownloadInfo = videoDownloadInfo;
    }

    public VideoDownloadInfo getmVideoDownloadInfo() {
        return mVideoDownloadInfo;
    }

    public String getFileFolderPath() {
        return mFolder;
    }

    public String getmVideoM3u8ResposeStr() {
        return mVideoM3u8ResposeStr;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public String getM3u8TaskUrl() {
        // While an M3U8 segment is downloading this is that segment's uri; otherwise the task url.
        if (isM3u8() && mCurrentElement != null && mCurrentElement.uri != null) {
            return mCurrentElement.uri.toString();
        }
        return mUrl;
    }

    public boolean isForground() {
        return true;
    }

    public String getReferer() {
        return mHeader == null ? null : mHeader.get("Referer");
    }

    public Map<String, String> getmHeader() {
        return mHeader;
    }

    public boolean getIsSupportResume() {
        return !mRangeNotSupported;
    }

    public boolean getIsWWW() {
        return false;
    }

    public boolean isRangeNotSupported() {
        return mRangeNotSupported;
    }

    private String quality() {
        return mVideoDownloadInfo == null || mVideoDownloadInfo.mQuality == null ? "" : mVideoDownloadInfo.mQuality;
    }

    public boolean isSd() {
        return "sd".equals(quality());
    }

    public boolean isHd() {
        return "hd".equals(quality());
    }

    public boolean isShd() {
        return "shd".equals(quality());
    }

    public String MutilReparseUrl(String url) {
        return url;
    }

    public String M3u8ReparseUrl(String url) {
        return url;
    }

    public void updateTaskbyUrl(String url) {
        if (!isM3u8()) {
            mUrl = url;
        }
    }

    /**
     * 0 - 100
     */
    public int getProgress() {
        // Example: 10 segments with 4 still queued gives (10-4)*100/10 = 60; a plain file with 300
        // of 1200 bytes gives 25; an unknown total gives 0.
        if (isM3u8()) {
            int size = mElements.size();
            return size == 0 ? 0 : (size - mM3U8DownQueue.size()) * 100 / size;
        }
        return mTotalSize > 0 ? (int) (mDownloadedSize * 100 / mTotalSize) : 0;
    }

    public boolean isFileExist() {
        return mOutputFile != null && mOutputFile.exists();
    }

    // ---------------------------------------------------------------- run

    /**
     * Starts (or resumes) the task on a worker thread. Called by DownloadManager.
     */
    void start() {
        // Cleared before the worker starts so a pause from an earlier run does not stop this one.
        mUserCanceled = false;
        new Thread("DownloadTask:" + mTaskId) {
            @Override
            public void run() {
                File folder = new File(mFolder);
                if (!folder.exists() && !folder.mkdirs()) {
                    failed(STATUS_FAILED);
                    return;
                }
                if (isM3u8()) {
                    if (!loadPlaylist()) {
                        if (!mUserCanceled) {
                            failed(STATUS_FAILED);
                        }
                        return;
                    }
                    nextSegment();
                } else {
                    mOutputFile = new File(folder, mFileName);
                    // Resume offset: a 5,000,000 byte partial file gives a section at currentPos
                    // 5,000,000 and endPos -1; once ranges are known unsupported it restarts from
                    // 0.
                    long done = mOutputFile.exists() && getIsSupportResume() ? mOutputFile.length() : 0;
                    mDownloadedSize = done;
                    startDownloader(new DownloadSections.DownloadSection(0, done, -1));
                }
            }
        }.start();
    }

    private void startDownloader(DownloadSections.DownloadSection section) {
        // A cancel that lands between segments ends the task as PAUSED instead of starting another
        // downloader.
        if (mUserCanceled) {
            failed(STATUS_PAUSED);
            return;
        }
        // Every section, plain or M3U8, uses an M3U8Downloader with id 0, replacing the previous
        // mDownloader.
        mDownloader = new M3U8Downloader(this, section, mTaskId, 0);
        mDownloader.start();
    }

    /**
     * Gets the playlist (or reuses the one stored with the download record) and queues the
     * segments not yet on disk.
     */
    private boolean loadPlaylist() {
        // The playlist is parsed once per task object; later starts only rebuild the queue.
        if (mElements.isEmpty()) {
            try {
                if (TextUtils.isEmpty(mVideoM3u8ResposeStr)) {
                    mVideoM3u8ResposeStr = fetchText(mUrl);
                }
                SbrM3U8 m3u8 = M3U8Parser.string2SbrM3U8(mVideoM3u8ResposeStr, mUrl);
                for (Element element : m3u8.elements) {
                    // Only kept elements get indices, and those indices are the numbers in the
                    // segment file names.
                    if (!element.discontinuity && element.uri != null) {
                        mElements.add(element);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "[DownloadTask] playlist failed: " + mUrl + " " + e);
                return false;
            }
        }
        // Finished segments exist as .ts files, partial ones only as .tmp: with _0.ts to _3.ts
        // present out of 10, six segments are queued and progress starts at 40.
        mM3U8DownQueue.clear();
        for (int i = 0; i < mElements.size(); i++) {
            if (!segmentFile(i).exists()) {
                mM3U8DownQueue.add(mElements.get(i));
            }
        }
        // An empty playlist counts as a failure.
        return !mElements.isEmpty();
    }

    private String fetchText(String url) throws IOException {
        MttRequest request = new MttRequest();
        request.setUrl(url);
        if (mHeader != null) {
            for (Map.Entry<String, String> header : mHeader.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        // Up to five requests: a 300 to 307 answer with a Location is followed, any other non-200
        // code throws, and a fifth redirect ends in the too-many-redirects error.
        for (int redirects = 0; redirects < 5; redirects++) {
            Requester requester = RequesterFactory.getRequester();
            MttResponse response = requester.execute(request);
            try {
                int code = response.getStatusCode();
                if (code >= 300 && code <= 307 && response.getLocation() != null) {
                    request.setUrl(response.getLocation());
                    continue;
                }
                if (code != 200) {
                    throw new IOException("playlist http " + code);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                // Reads until read returns 0 or -1; the body is then decoded as UTF-8.
                while ((len = response.getInputStream().read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                // Runs on every path, including redirects and errors, so each attempt's requester
                // is closed.
                requester.close();
            }
        }
        throw new IOException("too many redirects");
    }

    private File segmentFile(int index) {
        return new File(mFolder, mFileName + "_" + index + ".ts");
    }

    private void nextSegment() {
        // peek leaves the segment queued until onTaskCompleted polls it, so progress counts it as
        // pending while it downloads.
        mCurrentElement = mM3U8DownQueue.peek();
        if (mCurrentElement == null) {
            if (writeLocalPlaylist()) {
                completed();
            } else {
                failed(STATUS_FAILED);
            }
            return;
        }
        // The stale .tmp of an earlier attempt is deleted because each segment restarts at byte 0.
        mOutputFile = new File(mFolder, mFileName + "_" + mElements.indexOf(mCurrentElement) + ".ts.tmp");
        if (mOutputFile.exists()) {
            mOutputFile.delete();
        }
        startDownloader(new DownloadSections.DownloadSection(0, 0, -1));
    }

    private boolean writeLocalPlaylist() {
        // Target duration is the largest rounded-up duration: 9.6, 10.0 and 4.2 seconds give 10.
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        int target = 0;
        for (Element element : mElements) {
            target = Math.max(target, (int) Math.ceil(element.duration));
        }
        sb.append("#EXT-X-TARGETDURATION:").append(target).append('\n');
        for (int i = 0; i < mElements.size(); i++) {
            sb.append("#EXTINF:").append(mElements.get(i).duration).append(",\n");
            // Entries are absolute .ts paths, so the local playlist refers to this folder's
            // current location.
            sb.append(segmentFile(i).getAbsolutePath()).append('\n');
        }
        sb.append("#EXT-X-ENDLIST\n");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(mFolder, LOCAL_M3U8_NAME));
            out.write(sb.toString().getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "[DownloadTask] write local playlist failed " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closing only
                }
            }
        }
    }

    /**
     * The first answer of a section: learns the file length and whether ranges are honoured.
     */
    public boolean onFirstM3U8RequestFinished(Downloader downloader, MttResponse response, int downloaderId) {
        long length = response.getContentLength();
        if (!isM3u8()) {
            if (response.getStatusCode() == 200 && downloader.getCurrentPos() > 0) {
                // Range ignored: the server sends the whole file again.
                closeOutput();
                mOutputFile.delete();
                downloader.setCurrentPos(0);
                mDownloadedSize = 0;
            }
            // Total is offset plus remaining length: resuming at 5,000,000 with a content length
            // of 3,000,000 gives 8,000,000. For M3U8 the total is left alone here.
            if (length > 0) {
                mTotalSize = downloader.getCurrentPos() + length;
            }
        }
        return true;
    }

    public synchronized void writeDataFromNet(int downloaderId, long pos, byte[] buffer, int len) throws IOException {
        if (mOutput == null) {
            // Mode rw keeps existing bytes, so a resumed file is extended at the seek position
            // rather than truncated.
            mOutput = new RandomAccessFile(mOutputFile, "rw");
        }
        mOutput.seek(pos);
        mOutput.write(buffer, 0, len);
    }

    public synchronized void updateM3u8File(int downloaderId, long currentPos, int len, long m3u8DownloadFileSize) {
        if (isM3u8()) {
            // M3U8 adds each chunk length, so the count spans all segments of this run; a plain
            // download takes the absolute position.
            mDownloadedSize += len;
        } else {
            mDownloadedSize = currentPos;
        }
    }

    public synchronized void update(int downloaderId, long currentPos, long downloadedSize) {
        mDownloadedSize = downloadedSize;
    }

    private synchronized void closeOutput() {
        if (mOutput != null) {
            try {
                mOutput.close();
            } catch (IOException e) {
                // closing only
            }
            mOutput = null;
        }
    }

    /**
     * 暂停（取消正在下载的分段）
     */
    void cancel() {
        // Set first so startDownloader refuses to launch a new downloader even when none is active
        // yet.
        mUserCanceled = true;
        Downloader downloader = mDownloader;
        if (downloader != null && !downloader.isFinish()) {
            downloader.cancel();
        } else if (mStatus == STATUS_CREATED) {
            mStatus = STATUS_CANCELED;
            fireObserverEvent();
        }
    }

    private void completed() {
        closeOutput();
        // M3U8 totals become the bytes counted; a plain file keeps the server's total when one was
        // learned.
        if (mTotalSize <= 0 || isM3u8()) {
            mTotalSize = mDownloadedSize;
        }
        mStatus = STATUS_COMPLETED;
        fireObserverEvent();
        mManager.onTaskFinished(this);
    }

    private void failed(int status) {
        closeOutput();
        mStatus = status;
        fireObserverEvent();
        mManager.onTaskFinished(this);
    }

    /**
     * Removes what this task wrote.
     */
    void deleteFiles() {
        closeOutput();
        File folder = new File(mFolder);
        if (isM3u8()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Removes every file starting with the name plus an underscore, including .tmp
                    // leftovers, and the shared local playlist.
                    if (file.getName().startsWith(mFileName + "_") || file.getName().equals(LOCAL_M3U8_NAME)) {
                        file.delete();
                    }
                }
            }
        } else {
            new File(folder, mFileName).delete();
        }
    }

    // ---------------------------------------------------------------- downloader events

    @Override
    public void onTaskCreated(Task task) {
    }

    @Override
    public void onTaskStarted(Task task) {
        // Only the first start of the task fires an event; later segments starting do not revert
        // PROGRESS to STARTED.
        if (mStatus != STATUS_STARTED && mStatus != STATUS_PROGRESS) {
            mStatus = STATUS_STARTED;
            fireObserverEvent();
        }
    }

    @Override
    public void onTaskProgress(Task task) {
        mStatus = STATUS_PROGRESS;
        fireObserverEvent();
    }

    @Override
    public void onTaskCompleted(Task task) {
        // The output is closed before the rename so the .tmp file is no longer held open.
        closeOutput();
        if (isM3u8()) {
            int index = mElements.indexOf(mCurrentElement);
            mOutputFile.renameTo(segmentFile(index));
            // The segment leaves the queue only after its rename, and the next one is started from
            // within this callback.
            mM3U8DownQueue.poll();
            mStatus = STATUS_PROGRESS;
            fireObserverEvent();
            nextSegment();
        } else {
            completed();
        }
    }

    @Override
    public void onTaskFailed(Task task) {
        closeOutput();
        Downloader downloader = (Downloader) task;
        // A cancel takes priority over any error code, so a cancelled task always ends as PAUSED.
        if (downloader.mStatus == STATUS_CANCELED || downloader.mStatus == STATUS_PAUSED || mUserCanceled) {
            failed(STATUS_PAUSED);
        } else if (downloader.getErrorCode() == 10 && !mRangeNotSupported) {
            // The server refused the range request: once more without range from the start.
            mRangeNotSupported = true;
            // A plain file restarts from 0, while an M3U8 count keeps the bytes of segments
            // already done.
            mDownloadedSize = isM3u8() ? mDownloadedSize : 0;
            startDownloader(new DownloadSections.DownloadSection(0, 0, -1));
        } else {
            failed(STATUS_FAILED);
        }
    }

    @Override
    public void onTaskExtEvent(Task task) {
    }
}
