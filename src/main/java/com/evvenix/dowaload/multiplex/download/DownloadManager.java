/*
 * Keeps an ordered list of download tasks and lets at most one run. schedule starts the first task
 * in CREATED state when mRunningTask is empty, and each task's completion, failure or pause comes
 * back through onTaskFinished, which frees the slot and schedules again. Pausing, resuming and
 * restarting work by moving tasks into or out of CREATED and firing their observer event.
 * Observers added here go to every existing task and to each task created later. List access runs
 * under the manager's lock, including from the batch delete thread.
 */
package com.evvenix.dowaload.multiplex.download;

import android.text.TextUtils;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频下载任务管理：任务按加入顺序一个接一个下载，可暂停、继续、删除。
 */
public class DownloadManager {
    /**
     * Insertion order is scheduling order: schedule scans from the front, so an older waiting task
     * starts before a newer one.
     */
    private final List<DownloadTask> mTasks = new ArrayList<DownloadTask>();
    private final List<TaskObserver> mObservers = new ArrayList<TaskObserver>();
    private int mNextTaskId = 1;
    /**
     * The only task allowed to run; null lets schedule start another.
     */
    private DownloadTask mRunningTask;

    public interface FileDeletedListener {
        void onFileDeleted(ArrayList<Integer> deletedIds);
    }

    public void init() {
    }

    /**
     * Returns null for an empty url or folder, and returns an existing task with the same video id
     * unchanged, ignoring start. The appid value becomes the task's flag, where 1 or 2 selects the
     * M3U8 path.
     */
    public synchronized DownloadTask downloadFile(String url, String name, String folder, int appid,
                                                  boolean start, long totalSize, Map<String, String> header,
                                                  VideoDownloadInfo videoDownloadInfo) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(folder)) {
            return null;
        }
        if (videoDownloadInfo != null) {
            DownloadTask old = getTask(videoDownloadInfo.mVideoId);
            if (old != null) {
                return old;
            }
        }
        DownloadTask task = new DownloadTask(this, mNextTaskId++, url, name, folder, totalSize, appid, header,
                videoDownloadInfo);
        for (TaskObserver observer : mObservers) {
            task.addObserver(observer);
        }
        mTasks.add(task);
        task.mStatus = Task.STATUS_CREATED;
        task.fireObserverEvent();
        // With start false the task still sits in CREATED, so any later schedule pass, such as one
        // after another task finishes, starts it.
        if (start) {
            schedule();
        }
        return task;
    }

    public synchronized void addTaskObserver(TaskObserver observer) {
        if (observer == null) {
            return;
        }
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
        for (DownloadTask task : mTasks) {
            task.addObserver(observer);
        }
    }

    /**
     * Starts the first waiting task when none is running.
     */
    private synchronized void schedule() {
        if (mRunningTask != null) {
            return;
        }
        for (DownloadTask task : mTasks) {
            // Example: A paused, B created, C created gives B; A needs resumeTask or
            // startAllDownloadTask first.
            if (task.mStatus == Task.STATUS_CREATED) {
                mRunningTask = task;
                task.start();
                return;
            }
        }
    }

    /**
     * A task completed, failed or was paused.
     */
    synchronized void onTaskFinished(DownloadTask task) {
        // A report from a task that is not the running one leaves the slot alone but still runs a
        // schedule pass.
        if (mRunningTask == task) {
            mRunningTask = null;
        }
        schedule();
    }

    public synchronized void startAllDownloadTask() {
        for (DownloadTask task : mTasks) {
            if (task.mStatus == Task.STATUS_FAILED || task.mStatus == Task.STATUS_CANCELED
                    || task.mStatus == Task.STATUS_PAUSED || task.mStatus == Task.STATUS_TIMEOUT) {
                task.mStatus = Task.STATUS_CREATED;
                task.fireObserverEvent();
            }
        }
        schedule();
    }

    public synchronized void pauseAllDownloadTask() {
        // Iterates a copy so changes to mTasks made from inside the pause calls do not disturb the
        // loop.
        for (DownloadTask task : new ArrayList<DownloadTask>(mTasks)) {
            if (task.mStatus == Task.STATUS_CREATED || task.mStatus == Task.STATUS_STARTED
                    || task.mStatus == Task.STATUS_PROGRESS) {
                pause(task);
            }
        }
    }

    private void pause(DownloadTask task) {
        // The running task is stopped through its downloader and frees the slot later when it
        // reports back; a waiting task becomes CANCELED at once, which schedule skips.
        if (task == mRunningTask) {
            task.cancel();
        } else {
            task.mStatus = Task.STATUS_CANCELED;
            task.fireObserverEvent();
        }
    }

    public synchronized DownloadTask getTask(String videoId) {
        if (videoId == null) {
            return null;
        }
        for (DownloadTask task : mTasks) {
            if (videoId.equals(task.getVideoId())) {
                return task;
            }
        }
        return null;
    }

    private DownloadTask getTask(int taskId) {
        for (DownloadTask task : mTasks) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * 暂停
     */
    public synchronized void cancelTask(int taskId) {
        DownloadTask task = getTask(taskId);
        if (task != null) {
            pause(task);
        }
    }

    /**
     * 继续
     */
    public synchronized void resumeTask(DownloadTask task) {
        if (task == null || !mTasks.contains(task)) {
            return;
        }
        task.mStatus = Task.STATUS_CREATED;
        task.fireObserverEvent();
        schedule();
    }

    public synchronized boolean deleteTask(int taskId, boolean deleteFile) {
        DownloadTask task = getTask(taskId);
        if (task == null) {
            return false;
        }
        // onTaskFinished compares by identity, so the slot is still released after the cancelled
        // task has left the list.
        if (task == mRunningTask) {
            task.cancel();
        }
        mTasks.remove(task);
        if (deleteFile) {
            task.deleteFiles();
        }
        return true;
    }

    /**
     * 删除已下载完成的文件（记录的下载目录）
     */
    public boolean deleteFinishFile(VideoDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.mPath)) {
            return false;
        }
        return deleteRecursive(new File(info.mPath));
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, ending the recursion; child results are ignored, so
        // one undeletable child makes the final delete of its folder return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    public void deleteDownloadTaskBatch(final ArrayList<Integer> deleteIds, final boolean deleteFile,
                                        final FileDeletedListener listener) {
        if (deleteIds == null) {
            return;
        }
        // Each deleteTask takes the manager lock separately, so other calls can interleave; the
        // listener runs on this thread and receives the full id list, including ids that matched
        // no task.
        new Thread("DownloadDelete") {
            @Override
            public void run() {
                for (Integer id : deleteIds) {
                    deleteTask(id, deleteFile);
                }
                if (listener != null) {
                    listener.onFileDeleted(deleteIds);
                }
            }
        }.start();
    }
}
