/*
 * Keeps the in-memory and stored record of video downloads and turns download-task callbacks into
 * record state changes and Handler messages. One instance, built when the class loads, reads every
 * stored record, sets interrupted ones back to waiting, registers itself as task observer for each
 * video id, and sorts the records into finished and unfinished maps and lists; a background thread
 * then deletes old index entries that no stored record points into. Callers add, update, reset or
 * remove records through the public methods. Task callbacks find a record by video id in the
 * cache, change its state, persist it and post a message to every registered Handler.
 */
package com.evvenix.component.controler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;
import com.evvenix.component.db.table.DownloadInfoTable;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.component.utils.collections.WeakArrayList;
import com.evvenix.database.StatusDBTask;
import com.evvenix.dowaload.multiplex.FileDownload;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered with FileDownload per video id, so the onTask methods below run for those ids.
 */
public class VideoDownloadInfoDataManager implements TaskObserver {

    /**
     * Eager singleton; the string only selects the private constructor that loads records and
     * starts cleanup, which the public no-argument constructor does not do.
     */
    private static final VideoDownloadInfoDataManager mInstance = new VideoDownloadInfoDataManager("1");

    private       String                         TAG               = "VideoDownloadInfoDataManager";
    /**
     * Keyed by video id, and every task callback looks records up here, so a record missing from
     * this map is not updated by callbacks.
     */
    private       Map<String, VideoDownloadInfo> urlDownloadCache  = new ConcurrentHashMap<String, VideoDownloadInfo>();
    /**
     * Duplicates are rejected with contains, so what counts as the same record depends on
     * VideoDownloadInfo's equals.
     */
    private       List<VideoDownloadInfo>        downloads         = new ArrayList<VideoDownloadInfo>();
    /**
     * Holds records whose state is complete, deleted or need-redownload; the map guards its list
     * against a second entry for the same id.
     */
    private       Map<String, VideoDownloadInfo> downloaded        = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private       List<VideoDownloadInfo>        downloadedList    = Collections.synchronizedList(new ArrayList<VideoDownloadInfo>());
    /**
     * Holds every record not in the finished states, again with the map guarding its list against
     * repeats.
     */
    private       Map<String, VideoDownloadInfo> downloading       = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private       List<VideoDownloadInfo>        downloadingList   = Collections.synchronizedList(new ArrayList<VideoDownloadInfo>());
    /**
     * Handlers added by regHandler; notifyEvent skips null entries while iterating.
     */
    private       WeakArrayList<Handler>         downloadHandler   = new WeakArrayList<Handler>();
    /**
     * Milliseconds; speed is scaled by this value, so it comes out in bytes per second.
     */
    private static final int                     SPEED_INTERVAL    = 1000;
    private Runnable cleanupCallable = new Runnable() {
        public void run() {

            try {
                long now = System.currentTimeMillis();
                // 6*24*60*60*1000 is 518,400,000, which still fits in an int, so the product does
                // not overflow.
                long intval = 6 * 24 * 60 * 60 * 1000;    //6 days
                File[] dirs = new File(GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR).listFiles();

                if (dirs != null) {
                    VideoDownloadInfo[] downloadlist = DownloadInfoTable.getAllDownloadFileInfo();

                    for (File f : dirs) {
                        // Math.abs also treats timestamps far in the future as old.
                        if (Math.abs(f.lastModified() - now) > intval) {
                            boolean use = false;
                            if (downloadlist != null) {
                                for (VideoDownloadInfo di : downloadlist) {
                                    // Any stored record whose path begins with this entry's path
                                    // keeps the entry.
                                    if (di.getPath().startsWith(f.getAbsolutePath())) {
                                        use = true;
                                        break;
                                    }
                                }
                            }

                            if (!use) {
                                // Failures are swallowed per entry so one bad entry does not stop
                                // the loop; the outer catch silently ends the whole pass.
                                try {
                                    if (f.isDirectory()) {
                                        deleteContents(f);
                                    } else {
                                        f.delete();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    public VideoDownloadInfoDataManager() {

    }

    private VideoDownloadInfoDataManager(String flag) {

        // Records load on the thread that first touches the class, before the cleanup thread
        // starts.
        loadDownloadInfo();
        new Thread(cleanupCallable).start();
    }

    synchronized private void loadDownloadInfo() {

        VideoDownloadInfo[] downloadlist = DownloadInfoTable.getAllDownloadFileInfo();

        if (downloadlist != null) {
            for (VideoDownloadInfo info : downloadlist) {
                // No task is running right after loading, so a record saved mid-download is set
                // back to waiting.
                if (info != null && info.mState == VideoDownloadInfo.STATE_DOWNLOADING) {
                    info.mState = VideoDownloadInfo.STATE_WAITTING;
                }

                if (info != null) {
                    LogUtil.e(TAG, "loadDownloadInfo info.downloadsize=" + info.mDownloadSize + "name=" + info.mName);
                    urlDownloadCache.put(info.mVideoId, info);
                    if (!downloads.contains(info)) {
                        downloads.add(info);
                    }
                    // Without this registration, no task callbacks would reach this record.
                    FileDownload.addTaskObsever(info.mVideoId, this);
                    updateLoadedAndLoadingMapInfo(info);
                }
            }
        }
    }

    /**
     * Recursive delete that ignores each delete result; when listFiles returns null the entry is
     * deleted directly, otherwise children go first because a non-empty directory cannot be
     * deleted.
     */
    public static void deleteContents(File dir) throws IOException {

        File[] files = dir.listFiles();
        if (files == null) {
            dir.delete();
        } else {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                if (!file.delete()) {
                }
            }

            dir.delete();
        }
    }

    private void updateLoadedAndLoadingMapInfo(VideoDownloadInfo d) {

        String videoId = d.mVideoId;
        // Finished, deleted and need-redownload records belong in the downloaded group; all other
        // states go to the downloading group.
        if (d.getmState() == VideoDownloadInfo.STATE_COMPLE
                || d.getmState() == VideoDownloadInfo.STATE_DELETED
                || d.getmState() == VideoDownloadInfo.STATE_NEED_REDOWNLOAD) {
            if (downloaded.containsKey(videoId) == false) {
                downloaded.put(videoId, d);
                // Inserting at index 0 puts the most recently finished record first.
                downloadedList.add(0, d);
            }
            downloading.remove(d.mVideoId);
            if (downloadedList.size() > 0) {
                // Removes from the unfinished list each downloaded-list entry carrying this id, so
                // the record leaves that list even when the call comes from a callback.
                for (int i = 0; i < downloadedList.size(); i++) {
                    if (d.mVideoId.equals(downloadedList.get(i).mVideoId)) {
                        downloadingList.remove(downloadedList.get(i));
                    }
                }
            }
        } else {
            // A record that left the finished states, such as one being downloaded again, moves
            // back to the unfinished group.
            downloaded.remove(videoId);
            downloadedList.remove(d);
            if (!downloading.containsKey(videoId)) {
                downloading.put(videoId, d);
                downloadingList.add(d);
            }
        }
    }

    /**
     * Writes the record to the database and registers the observer in both branches, then
     * reclassifies it by its current state.
     */
    public void addDownloadInfo(VideoDownloadInfo di) {

        if (di != null) {
            if (downloads.contains(di) == false) {
                urlDownloadCache.put(di.mVideoId, di);
                downloads.add(di);
                // Putting it in the map here makes updateLoadedAndLoadingMapInfo skip a second
                // list add; if its state is finished, that call moves it to the downloaded group
                // instead.
                downloadingList.add(di);
                downloading.put(di.mVideoId, di);
                DownloadInfoTable.addDownloadInfo(di);
                FileDownload.addTaskObsever(di.mVideoId, this);
                updateLoadedAndLoadingMapInfo(di);
            } else {
                urlDownloadCache.put(di.mVideoId, di);
                if (downloads.size() > 0) {
                    for (int i = 0; i < downloads.size(); i++) {
                        if (di.mVideoId.equals(downloads.get(i).mVideoId)) {
                            downloads.get(i).mVideoUrl = di.mVideoUrl;
                        }
                    }
                }
                if (downloadingList.size() > 0) {
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (di.mVideoId.equals(downloadingList.get(i).mVideoId)) {
                            downloadingList.get(i).mVideoUrl = di.mVideoUrl;
                        }
                    }
                }
                downloading.put(di.mVideoId, di);
                DownloadInfoTable.addDownloadInfo(di);
                FileDownload.addTaskObsever(di.mVideoId, this);
                updateLoadedAndLoadingMapInfo(di);
            }
        }
    }

    public void addDownloadInfo2(VideoDownloadInfo di) {
        if (di != null) {
            // Appends with no duplicate check and no observer registration. The id cache is set,
            // so callbacks of a resumed existing task find this entry after removeDownloadInfo.
            urlDownloadCache.put(di.mVideoId, di);
            // The downloading map is not set here, so a later updateLoadedAndLoadingMapInfo on an
            // unfinished record would add it to the unfinished list again.
            downloads.add(di);
            downloadingList.add(di);
            DownloadInfoTable.addDownloadInfo(di);
        }
    }

    /**
     * Same as the known-record branch of addDownloadInfo but without writing to the database.
     */
    public void updateDownloadInfo2(VideoDownloadInfo di) {

        if (di != null) {
            urlDownloadCache.put(di.mVideoId, di);
            if (downloads.size() > 0) {
                for (int i = 0; i < downloads.size(); i++) {
                    if (di.mVideoId.equals(downloads.get(i).mVideoId)) {
                        downloads.get(i).mVideoUrl = di.mVideoUrl;
                    }
                }
            }
            if (downloadingList.size() > 0) {
                for (int i = 0; i < downloadingList.size(); i++) {
                    if (di.mVideoId.equals(downloadingList.get(i).mVideoId)) {
                        downloadingList.get(i).mVideoUrl = di.mVideoUrl;
                    }
                }
            }
            downloading.put(di.mVideoId, di);
            FileDownload.addTaskObsever(di.mVideoId, this);
            updateLoadedAndLoadingMapInfo(di);
        }
    }

    public int getDownloadingTaskCount() {

        int count = 0;
        if (downloads != null) {
            for (VideoDownloadInfo info : downloads) {
                // Waiting records are counted along with active ones.
                if (info.getmState() == VideoDownloadInfo.STATE_DOWNLOADING ||
                        info.getmState() == VideoDownloadInfo.STATE_WAITTING) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getAllDownloadTaskCount() {

        return downloads.size();
    }

    public VideoDownloadInfo getDownloadingInfo() {

        if (downloads != null) {
            for (VideoDownloadInfo info : downloads) {
                // Returns the first downloading record in insertion order, or null when none is
                // active.
                if (info.getmState() == VideoDownloadInfo.STATE_DOWNLOADING) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Clears the record from every collection, then notifies with zero sizes before deleting its
     * database row.
     */
    public synchronized void removeDownloadInfo(VideoDownloadInfo di) {

        if (di != null) {
            downloadedList.remove(di);
            downloadingList.remove(di);
            downloads.remove(di);
            urlDownloadCache.remove(di.mVideoId);
            downloaded.remove(di.mVideoId);
            downloading.remove(di.mVideoId);
            di.mState = VideoDownloadInfo.STATE_DELETED;
            notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, 0L, 0L, di);
            DownloadInfoTable.deleteDownloadInfo(di.mVideoId);
        }
    }

    public synchronized void resetDownloadInfo(VideoDownloadInfo di) {

        if (di != null) {
            // Copies URL, sizes, quality and flag into each list entry with the same id, which may
            // be a different object from the argument.
            for (int i = 0; i < downloadingList.size(); i++) {
                if (downloadingList.get(i).mVideoId.equals(di.mVideoId)) {
                    downloadingList.get(i).setURL(di.getURL());
                    downloadingList.get(i).setmTotalSize(di.mTotalSize);
                    downloadingList.get(i).setdlSize(di.mDownloadSize);
                    downloadingList.get(i).setQuality(di.getQuality());
                    downloadingList.get(i).setmFlag(di.mFlag);
                }
            }
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).mVideoId.equals(di.mVideoId)) {
                    downloads.get(i).setURL(di.getURL());
                    downloads.get(i).setmTotalSize(di.mTotalSize);
                    downloads.get(i).setdlSize(di.mDownloadSize);
                    downloads.get(i).setQuality(di.getQuality());
                    downloads.get(i).setmFlag(di.mFlag);
                }
            }
            // The database row is written before notifyEvent below zeroes the argument's sizes, so
            // the row keeps the sizes passed in.
            DownloadInfoTable.updateDownloadInfo(di);
            di.mState = VideoDownloadInfo.STATE_DELETED;
            notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, 0L, 0L, di);
        }
    }

    public void updateDownloadInfo(VideoDownloadInfo d) {
        // Null is ignored, which matters because onTaskProgress calls this even when no record was
        // found.
        if (d != null)
            SqlAdapter.getInstance().updateDownloadInfo(d);
    }

    public boolean isDownloadedByVideoId(String videoId) {
        // Null or empty ids return false without a database query.
        if (!TextUtils.isEmpty(videoId)) {
            return SqlAdapter.getInstance().isDownloadedByVideoId(videoId);
        }
        return false;
    }

    public VideoDownloadInfo getDownloadInfoByVideoId(String videoId) {

        return urlDownloadCache.get(videoId);
    }

    public static final VideoDownloadInfoDataManager getInstance() {

        return mInstance;
    }

    public List<VideoDownloadInfo> getAllDownload() {

        return new ArrayList<VideoDownloadInfo>(this.downloads);
    }

    public void regHandler(Handler handler) {

        if (handler != null && !downloadHandler.contains(handler)) {
            downloadHandler.add(handler);
        }
    }

    public void unRegHandler(Handler handler) {

        if (handler != null) {
            downloadHandler.remove(handler);
        }
    }

    public void refreshDownloadInfoState() {
    }

    public void updateState(String url, int state) {

        // The cache is keyed by video id, so the value passed as url must be a video id to match.
        VideoDownloadInfo d = urlDownloadCache.get(url);
        if (d != null && d.getmState() != state) {
            d.setState(state);
        }
    }

    public void notifyEvent(int what, long totalSize, long downloadSize,
                            VideoDownloadInfo di) {
        if (di != null) {
            // Overwrites the record's sizes with the reported ones, so notifying a record also
            // updates its progress.
            di.mDownloadSize = downloadSize;
            di.mTotalSize = totalSize;

            for (Handler handler : downloadHandler) {
                if (handler != null) {
                    // Each Handler gets its own Message carrying the same record object; the int
                    // casts wrap for sizes above Integer.MAX_VALUE, and the record itself holds
                    // the full long values.
                    Message msg = Message.obtain(handler);
                    msg.what = what;
                    msg.arg1 = (int) totalSize;
                    msg.arg2 = (int) downloadSize;
                    msg.obj = di;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onTaskCreated(Task task) {

        DownloadTask dt = (DownloadTask) task;
        VideoDownloadInfo di = getDownloadInfoByVideoId(task.getVideoId());
        if (di != null) {
            // A created task has not started transferring, so the record is marked waiting and its
            // folder path and playlist text are saved.
            di.mState = VideoDownloadInfo.STATE_WAITTING;
            di.mPath = dt.getFileFolderPath();
            notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, dt.getTotalSize(), dt.getDownloadedSize(), di);
            di.mM3u8FileStr = ((DownloadTask) task).getmVideoM3u8ResposeStr();
            updateDownloadInfo(di);
        }
    }

    @Override
    public void onTaskStarted(Task task) {

        DownloadTask dt = (DownloadTask) task;
        VideoDownloadInfo di = getDownloadInfoByVideoId(task.getVideoId());

        if (di != null) {
            di.mState = VideoDownloadInfo.STATE_DOWNLOADING;
            // Baseline for cacluateSpeed, taken from the stored size before notifyEvent replaces
            // it with the task's size.
            di.mStarttime = System.currentTimeMillis();
            di.lastTime = di.mStarttime;
            di.lastDownloadSize = di.mDownloadSize;
            notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, dt.getTotalSize(), dt.getDownloadedSize(), di);
        }
    }

    @Override
    public void onTaskProgress(Task task) {

        DownloadTask dt = (DownloadTask) task;
        VideoDownloadInfo di = getDownloadInfoByVideoId(task.getVideoId());

        if (di != null) {
            // Reclassifies on every progress tick, so a record whose state changed elsewhere moves
            // to the right group.
            updateLoadedAndLoadingMapInfo(di);
            // Speed uses the size stored by the previous notification, so it trails the task by
            // one callback.
            cacluateSpeed(di);
            try {
                if (dt.mElements != null && dt.mElements.size() >0
                        && dt.mM3U8DownQueue != null && dt.mM3U8DownQueue.size() > 0) {

                    di.downloadM3u8FileCount = dt.mElements.size();
                    di.mParseType = String.valueOf(dt.getFlag());
                    // Segment index is total segments minus those still queued; with 10 elements
                    // and 3 queued it is 7.
                    di.currentDownloadM3u8Index = dt.mElements.size() - dt.mM3U8DownQueue.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (di.mState != VideoDownloadInfo.STATE_DOWNLOADING) {
                di.mState = VideoDownloadInfo.STATE_DOWNLOADING;
                notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, dt.getTotalSize(), dt.getDownloadedSize(), di);
            }

            notifyEvent(DownLoadLogicCtrl.MSG_UPDATE_PROGRESS, dt.getTotalSize(), dt.getDownloadedSize(), di);
        }
        // Runs even when no record was found; updateDownloadInfo ignores null.
        updateDownloadInfo(di);
    }

    /**
     * For example, 2,000,000 new bytes over 1,600 ms give 2,000,000*1000/1600 = 1,250,000 bytes
     * per second.
     */
    private void cacluateSpeed(VideoDownloadInfo di) {

        long cur = System.currentTimeMillis();
        long interval = cur - di.lastTime;
        // Under one second the baseline stays put, so short ticks add up until a full interval
        // passes.
        if (interval >= SPEED_INTERVAL) {
            long deltabytes = di.mDownloadSize - di.lastDownloadSize;
            long speed = ((deltabytes * SPEED_INTERVAL) / interval);
            // A negative delta, as when the size went down, keeps the previous speed but still
            // moves the baseline.
            if (speed >= 0) {
                di.curSpeed = speed;
            }
            di.lastTime = cur;
            di.lastDownloadSize = di.mDownloadSize;
        }
    }

    @Override
    public void onTaskCompleted(Task task) {

        final VideoDownloadInfo di = getDownloadInfoByVideoId(task.getVideoId());

        if (di != null) {
            // Complete state is set before reclassifying below, so the record moves to the
            // downloaded group.
            di.mState = VideoDownloadInfo.STATE_COMPLE;
            // Records a status entry under a key built from the video id.
            StatusDBTask.addVideoStatus(AppEngine.getInstance().getApp(),
                    "video_status_" + di.getmVideoId());

            DownloadTask dt = (DownloadTask) task;
            // Progress message first, then onFinish sends the state change after the record is
            // saved and regrouped.
            notifyEvent(DownLoadLogicCtrl.MSG_UPDATE_PROGRESS, dt.getTotalSize(), dt.getDownloadedSize(), di);
            di.mM3u8FileStr = ((DownloadTask) task).getmVideoM3u8ResposeStr();

            LogUtil.e(TAG, "[DownloadManager] onTaskCompleted() mM3u8FileStr= " + di.mM3u8FileStr);
            LogUtil.e(TAG, "[DownloadManager] onTaskCompleted() videoid= " + di.mVideoId + "id"+di.mId);

            updateDownloadInfo(di);
            updateLoadedAndLoadingMapInfo(di);

            LogUtil.e(TAG, "[DownloadManager] onTaskCompleted() state= " + di.mState);

            onFinish(di, (DownloadTask) task);

            if (di.isM3u8Download()) {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
            }
        }
    }

    private void onFinish(VideoDownloadInfo info, DownloadTask task) {

        notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, task.getTotalSize(), task.getDownloadedSize(), info);
    }

    @Override
    public void onTaskFailed(Task task) {

        VideoDownloadInfo di = getDownloadInfoByVideoId(task.getVideoId());

        if (di != null) {
            // Status codes 4 and 5 map to failed, 6 and 7 to paused, and any other code leaves the
            // state unchanged while still saving and notifying.
            if (task.mStatus == 5 || task.mStatus == 4) {
                di.mState = VideoDownloadInfo.STATE_DOWNLOAD_FAILED;
            } else if (task.mStatus == 7) {
                di.mState = VideoDownloadInfo.STATE_PAUSE;
            } else if (task.mStatus == 6) {
                di.mState = VideoDownloadInfo.STATE_PAUSE;
            }
            // save m3u8 file to the di
            di.mM3u8FileStr = ((DownloadTask) task).getmVideoM3u8ResposeStr();
            DownloadTask dt = (DownloadTask) task;
            updateDownloadInfo(di);
            notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, dt.getTotalSize(), dt.getDownloadedSize(), di);
        }
    }

    @Override
    public void onTaskExtEvent(Task task) {

    }

    public List<VideoDownloadInfo> getDownloaded() {
        // Returns a copy, so callers can iterate while callbacks change the list.
        return new ArrayList<VideoDownloadInfo>(this.downloadedList);
    }

    public List<VideoDownloadInfo> getDownloading() {
        return new ArrayList<VideoDownloadInfo>(this.downloadingList);
    }
}
