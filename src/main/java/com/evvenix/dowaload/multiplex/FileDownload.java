/*
 * Static front end to one shared DownloadManager. Every method first reaches it through
 * getDownloadManager, which builds and initializes it on first use, and then passes the work on to
 * it. Tasks are found by a string key through getTask, and that lookup feeds observer attachment
 * and single deletion. downloadTaskToNext switches a task between running and stopped based on its
 * current status.
 */
package com.evvenix.dowaload.multiplex;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.download.DownloadManager;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;

import java.util.ArrayList;
import java.util.Map;

public class FileDownload {

    private static final String TAG = FileDownload.class.getName();
    /**
     * Null until the first getDownloadManager call; after that every method here uses this one
     * instance.
     */
    static DownloadManager downloadManager = null;

    /**
     * On the first call this constructs the manager and runs init() before returning it; later
     * calls return the same object without initializing it again.
     */
    public static DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
            downloadManager.init();
        }
        return downloadManager;
    }

    /**
     * 开始下载文件
     *
     * @param fileUrl       文件URL
     * @param destFolder    文件保存的路径
     * @param destName      文件名称
     * @param totalFileSize 文件大小
     */
    public static boolean startDownloadFile(String fileUrl, String destFolder,
                                            String destName, long totalFileSize,
                                            int appid, Map<String, String> mHeader,
                                            VideoDownloadInfo videoDownloadInfo,
                                            TaskObserver taskObserver) {
        LogUtil.e(TAG, "开始下载 startDownloadFile url" + fileUrl+"totalFileSize="+totalFileSize);
        // The result stays false unless downloadFile returns a task, so a failed start registers
        // no observer.
        boolean isSuccess = false;

        DownloadTask task = getDownloadManager().downloadFile(fileUrl, destName, destFolder,
                appid, true, totalFileSize, mHeader,  videoDownloadInfo);
        if (task != null) {
            LogUtil.e(TAG, "task != null addTaskObserver "+taskObserver);
            // The observer is added to the manager here, whereas addTaskObsever attaches it to a
            // single task.
            getDownloadManager().addTaskObserver(taskObserver);
            isSuccess = true;
        }
        return isSuccess;
    }


    public static void startAllDownloadTask() {
        LogUtil.e(TAG, "======== [FileDonwloader] startAllDownloadTask =========");
        getDownloadManager().startAllDownloadTask();
    }

    public static void pauseAllDownloadTask() {
        LogUtil.e(TAG, "======== [FileDonwloader] pauseAllDownloadTask =========");
        getDownloadManager().pauseAllDownloadTask();
    }

    public static DownloadTask getDownloadTask(String mVideoId) {
        LogUtil.e(TAG, "根据URL获取存储 TASK mVideoId="+mVideoId);
        // The key is passed to getTask unchanged; callers below pass a download URL as this key.
        return getDownloadManager().getTask(mVideoId);
    }

    /**
     * A created, started or in-progress task is cancelled by its id, while a failed, cancelled or
     * paused task is resumed; for example, a paused task goes to resumeTask and the method returns
     * true. A null task or any other status does nothing and returns false.
     */
    public static boolean downloadTaskToNext(DownloadTask dTask, TaskObserver taskObserver) {
        if (dTask != null) {
            switch (dTask.getStatus()) {
                case Task.STATUS_CREATED:
                case Task.STATUS_STARTED:
                case Task.STATUS_PROGRESS:
                    LogUtil.e(TAG, "======== [downloadTaskToNext] 任务取消 ========="+dTask.getTaskId());
                    getDownloadManager().cancelTask(dTask.getTaskId());
                    return true;
                case Task.STATUS_FAILED:
                case Task.STATUS_CANCELED:
                case Task.STATUS_PAUSED:
                    getDownloadManager().resumeTask(dTask);
                    return true;

                default:
                    return false;

            }
        }
        return false;
    }

    /**
     * 添加观察者
     *
     * @param downloadUrl
     * @param taskObserver
     */
    public static void addTaskObsever(String downloadUrl, TaskObserver taskObserver) {
        LogUtil.e(TAG, "======== [FileDonwloader] addTaskObsever =========");
        DownloadTask dTask = getDownloadTask(downloadUrl);
        // When no task matches the key, the observer is dropped without any error.
        if (dTask != null) {
            dTask.addObserver(taskObserver);
        }
    }


    /**
     * 删除下载
     *
     * @param downloadUrl
     * @return
     */
    public static boolean deleteDownloadTask(String downloadUrl) {
        LogUtil.e(TAG, "======== [FileDonwloader] deleteDownloadTask =========");
        DownloadTask dTask = getDownloadTask(downloadUrl);
        if (dTask != null) {
            // Returns the manager's result; false when no task matches the key.
            return getDownloadManager().deleteTask(dTask.getTaskId(), true);
        }
        return false;
    }
    /**
     * 删除已下载好的 文件
     *
     * @param videoDownloadInfo
     * @return
     */
    public static boolean deleteDownloadedFile(VideoDownloadInfo videoDownloadInfo) {
        // Passes the info object straight to the manager and returns its result unchanged.
        return getDownloadManager().deleteFinishFile(videoDownloadInfo);
    }

    /**
     * 批量删除 下载
     *
     * @param deleteIds
     * @param isNeedDeleteCache
     * @param listener
     */
    public static void deleteDownloadTaskBatch(ArrayList<Integer> deleteIds,
                                               boolean isNeedDeleteCache, DownloadManager.FileDeletedListener listener) {
        // No value is returned, so the caller learns the outcome only through the listener passed
        // to the manager.
        getDownloadManager().deleteDownloadTaskBatch(deleteIds, isNeedDeleteCache, listener);
    }


}
