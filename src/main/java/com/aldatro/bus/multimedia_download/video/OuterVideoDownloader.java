/*
 * Bridges outer video downloads between callers and an external download engine, and reports each
 * task's life cycle through its OuterDownloadListener. A task passed to start is kept in taskMap
 * under its video id. If the engine already knows that id, the task is restarted there; otherwise
 * a stored download record for the same source URL marks it done, and failing that the URL is
 * parsed into a playable address and handed to the engine. Engine messages arrive through
 * VideoDownloadHandler, which looks the task up in taskMap, copies its sizes and forwards pending,
 * progress, pause and completion events. Tasks leave taskMap when they complete, pause or fail, or
 * when all downloads are paused; later callbacks for a missing id are dropped, and init must run
 * first because it creates taskMap.
 */
package com.aldatro.bus.multimedia_download.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;
import com.evvenix.component.TContext;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.parser.video.VideoData;
import com.evvenix.parser.video.VideoParserManager;
import com.evvenix.parser.video.VideoParserStatusListener;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OuterVideoDownloader {

    private static final String            TAG = OuterVideoDownloader.class.getSimpleName();

    private              Context           mContext;
    /**
     * Active tasks keyed by video id, read by the handler, the parser callbacks and
     * pauseAllDownload; an id absent here means events for it are ignored, and calling init again
     * replaces the map and drops every tracked task.
     */
    private Map<Integer, OuterDownloadTask> taskMap;

    /**
     * Built when the singleton is constructed, so it handles messages on the Looper of the thread
     * that first calls getInstance, and that thread must have a Looper.
     */
    private VideoDownloadHandler videoDownloadHandler = new VideoDownloadHandler();
    private static OuterVideoDownloader sInstance;

    /**
     * Creates the single instance lazily, with a second null check under a lock on
     * MediaDownloadManager.class so that two racing threads construct it only once.
     */
    public static OuterVideoDownloader getInstance() {
        if (sInstance == null) {
            synchronized (MediaDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new OuterVideoDownloader();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        taskMap = new HashMap<Integer, OuterDownloadTask>();
        //初始化一些下载框架的东西
        ComponentContext.setContext(context);
        DownLoadLogicCtrl.download.addVideoDownloadHandler(videoDownloadHandler);
    }

    /**
     * 暂停下载所有文件
     */
    public void pauseAllDownload() {
        // Clearing taskMap is queued on the manager's handler, while the engine pause below runs
        // at once on the caller's thread, so the listeners' pause calls can arrive after the
        // engine has already stopped.
        MediaDownloadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Iterator<Integer> iter = taskMap.keySet().iterator();
                while (iter.hasNext()) {
                    int key = iter.next();
                    OuterDownloadTask task = taskMap.get(key);
                    if (task != null) {
                        // Removing through the iterator avoids a ConcurrentModificationException,
                        // and once the task is gone any engine pause message handled afterwards
                        // finds nothing and is not reported again.
                        iter.remove();
                        if (task.getListener() != null) {
                            // Sizes are passed as long, so values above 2147483647 bytes keep
                            // their value.
                            task.getListener().pause(task.getVideoId(), task.getDownloadSize(), task.getTotalSize());
                        }
                    }
                }
            }
        });
        DownLoadLogicCtrl.pauseAllDownloadingTask();
    }
    /**
     * 开始下载所有文件
     */
    public void startAllDownload() {
        DownLoadLogicCtrl.download.startAllDownloadTask(null, true);
    }
    /**
     * 删除已经下载的文件
     */
    public void deleteDownload(DownRecordInfo info) {
        // The record id serves as the engine's video id, matching the String.valueOf(videoId) key
        // used when tasks are started.
        VideoDownloadInfo downloadInfo = new VideoDownloadInfo();
        downloadInfo.setmVideoId(String.valueOf(info.getRecordId()));
        downloadInfo.setPath(info.getOuterVideoPath());
        downloadInfo.setmName(info.getOuterVideoFileName());
        DownLoadLogicCtrl.download.delDownloadedFile(downloadInfo);
    }
    /**
     * 创建一个下载任务
     */
    public OuterDownloadTask create(String sourceUrl) {
        return new OuterDownloadTask(sourceUrl);
    }

    /**
     * 开始下载任务
     */
    public void start(OuterDownloadTask task) {
        // A null task or one with an empty source URL is ignored silently; otherwise its listener
        // must be non-null, since pending is called on it without a check.
        if(task != null && !TextUtils.isEmpty(task.getSourceUrl())) {
            taskMap.put(task.getVideoId(), task);
            // Reports zero downloaded bytes against the task's expected size before any engine or
            // database work.
            task.getListener().pending(task.getVideoId(), 0L, task.getSize());
            File file = new File(task.getPath());
            if(file != null && !file.exists()) {
                file.mkdirs();
            }
            // An engine entry for this id means the video was resolved before, so it is resumed
            // into the task's path and file name without parsing again.
            VideoDownloadInfo videoDownloadInfo = DownLoadLogicCtrl.download.getDownloadInfoFromVideoId(String.valueOf(task.getVideoId()));
            if(videoDownloadInfo != null) {
                DownLoadLogicCtrl.download.startDownloadTaskWithCheck(videoDownloadInfo, null, true, task.getPath(), task.getFileName());
            } else {
                startCheckTask(task);
            }
        }
    }
    /**
     * 检测开始任务
     */
    private void startCheckTask(OuterDownloadTask task) {
        String sourceUrl = task.getSourceUrl();
        // Looks for an earlier download record of the same source URL with the animation media
        // type; only the first match is used.
        List<DownRecordInfo> list = MediaDbTask.readRecordDownloadByUrl(mContext, sourceUrl, DownloadGlobal.MEDIA_TYPE_ANIM);
        if(list != null && list.size() > 0) {
            DownRecordInfo recordInfo = list.get(0);
            final OuterDownloadListener loadListener = task.getListener();
            // With no listener the task stays in taskMap and nothing is reported.
            if(loadListener != null) {
                // A stored record counts as already downloaded: the listener gets its saved byte
                // counts and then completion, and the task leaves taskMap before completed is
                // called.
                loadListener.pending(task.getVideoId(), recordInfo.getSoFarBytes(), recordInfo.getTotalBytes());
                taskMap.remove(task.getVideoId());
                loadListener.completed(task.getVideoId());
            }
        } else {
            parseOuterVideo(task);
        }
    }
    /**
     * 解析外部视频
     */
    private void parseOuterVideo(final OuterDownloadTask originTask) {
        // Parsing is asynchronous, and both callbacks look the task up again by id, so a task
        // paused or finished in the meantime is skipped.
        VideoParserManager.getInstance().parser(originTask.getSourceUrl(), new VideoParserStatusListener() {

            @Override
            public void parserVideoData(VideoData videoData) {

                final OuterDownloadTask task = taskMap.get(originTask.getVideoId());

                if (task != null && task.getListener() != null) {
                    final OuterDownloadListener loadListener = task.getListener();
                    VideoDownloadInfo info = null;
                    if (videoData != null && videoData.getList() != null && videoData.getList().size() > 0) {
                        List<VideoQualityModel> videoModelList = videoData.getList();
                        // The last entry in the quality list and the first URL of its lines are
                        // chosen; no other quality or line is tried.
                        VideoQualityModel qualityModel = videoModelList.get(videoModelList.size() - 1);
                        if (qualityModel != null && qualityModel.getVideoLineUrls() != null && qualityModel
                                .getVideoLineUrls().size() > 0) {
                            WQVideoModel videoModel = qualityModel.getVideoLineUrls().get(0);
                            if (videoModel != null && videoModel.getUrl() != null) {
                                info = createVideoDownloadInfo(task.getVideoId(), videoModel);
                            }
                        }
                    }

                    // The count grows on each parse result, including re-parses started by failed
                    // downloads through startCheckTask; if it starts at 0, the first and second
                    // parses can start a download while the third ends in error even with a valid
                    // URL.
                    task.setRetryTimes(task.getRetryTimes() + 1);

                    if (info == null || task.getRetryTimes() >= 3) {
                        Log.e(TAG, "parseVideoByEngine failed, sourceUrl=" + task.getSourceUrl() + " parseUrl=" + (info == null ? null : info.getURL()));
                        taskMap.remove(task.getVideoId());
                        if(loadListener != null) {
                            loadListener.error(task.getVideoId());
                        }
                    } else {
                        Log.e(TAG, "parseVideoByEngine success, sourceUrl=" + task.getSourceUrl() + " parseUrl=" + info.getURL());
                        // Any earlier engine entry for this id is removed first, so the download
                        // starts again from the newly resolved URL.
                        VideoDownloadInfo videoDownloadInfo = DownLoadLogicCtrl.download.getDownloadInfoFromVideoId(String.valueOf(task.getVideoId()));
                        if(videoDownloadInfo != null) {
                            DownLoadLogicCtrl.download.removeDownloadInfo(videoDownloadInfo);
                        }
                        DownLoadLogicCtrl.download.startDownloadTaskWithCheck(info, null, true, task.getPath(), task.getFileName());
                    }
                }
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                Log.e(TAG, "parseVideoByEngine error=" + errorCode + " errorMessage=" + errorMessage);
                // A parser error ends the task at once, without consulting the retry count.
                OuterDownloadTask task = taskMap.get(originTask.getVideoId());
                if (task != null && task.getListener() != null) {
                    taskMap.remove(task.getVideoId());
                    final OuterDownloadListener loadListener = task.getListener();
                    if(loadListener != null) {
                        loadListener.error(task.getVideoId());
                    }
                }
            }
        });
    }
    /**
     * 根据解析出的视频地址创建下载信息
     */
    private VideoDownloadInfo createVideoDownloadInfo(int videoId, WQVideoModel videoModel) {
        // Both the download URL and the source URL are set to the resolved address, and the parsed
        // header is passed along.
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.setmVideoId(String.valueOf(videoId));
        info.setURL(videoModel.getUrl());
        info.setmSourceUrl(videoModel.getUrl());
        info.setmHeader(videoModel.getHeader());
        // A size that is missing or not a number leaves the total size unset instead of failing
        // the task.
        try {
            info.setmTotalSize(Long.parseLong(videoModel
                    .getmSize()));
        } catch (Exception e) {
        }
        return info;
    }

    private class VideoDownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries a VideoDownloadInfo; messages whose id is not in taskMap are
            // ignored.
            VideoDownloadInfo info = (VideoDownloadInfo) msg.obj;
            int videoId = 0;
            try {
                // An id that is not an integer falls back to 0 and so can only match a task stored
                // under id 0.
                videoId = Integer.parseInt(info.getmVideoId());
            } catch (Exception e) {
            }
            OuterDownloadTask task = taskMap.get(videoId);
            if(task != null && task.getListener() != null) {
                Log.e(TAG, "VideoDownloadHandler videoId=" + videoId + " what=" + msg.what + " status=" +
                        info.getmState() + " downloadSize=" + info.getdlSize() + " totalSize=" + info
                        .getmTotalSize());
                // Sizes are copied into the task before dispatch so that pauseAllDownload reports
                // the latest counts.
                task.setDownloadSize(info.getdlSize());
                task.setTotalSize(info.getTotalSize());
                final OuterDownloadListener loadListener = task.getListener();
                switch (msg.what) {
                // 下载状态变化
                case DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE:
                    if(info.getmState() == VideoDownloadInfo.STATE_DOWNLOADING) {
                        loadListener.pending(videoId, info.getdlSize(), info.getmTotalSize());
                    } else if(info.getmState() == VideoDownloadInfo.STATE_COMPLE) {
                        taskMap.remove(videoId);
                        loadListener.completed(videoId);
                    } else if(info.getmState() == VideoDownloadInfo.STATE_PAUSE) {
                        taskMap.remove(videoId);
                        loadListener.pause(videoId, info.getdlSize(), info.getmTotalSize());
                    } else if(info.getmState() == VideoDownloadInfo.STATE_DOWNLOAD_FAILED) {
                        // A failed download goes back through the database check and parsing,
                        // which is how retries happen until the parse callback's limit is hit; the
                        // task stays in taskMap meanwhile.
                        startCheckTask(task);
                    }
                    break;
                // 下载进度更新
                case DownLoadLogicCtrl.MSG_UPDATE_PROGRESS:
                    // The percentage is capped at 99, so for example a raw 100 is reported as 99,
                    // and only the completion state signals that the download is finished.
                    int percent = TContext.calcListDownloadingProcess(info.getdlSize(),
                            info.getmTotalSize(), info);
                    if(percent > 99) {
                        percent = 99;
                    }
                    // Speed is reduced by integer division by 1024, so for example 2560 becomes 2.
                    loadListener.progress(videoId, info.getdlSize(), info.getmTotalSize(), percent, (int) (info.curSpeed / 1024L));
                    break;
                default:
                    break;
                }
            }
        }
    }
}
