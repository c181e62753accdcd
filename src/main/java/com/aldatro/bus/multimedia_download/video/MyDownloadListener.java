/*
 * Bridges FileDownloader callbacks for one record and media type into DownloadStateControl. After
 * a finish or a real error it asks the manager to download the next queued item, unless
 * autoDownloadNext was turned off. Errors are handled 500 ms later on the manager's handler, where
 * a positive cache pause reason for the type turns the error into a pause instead.
 */
package com.aldatro.bus.multimedia_download.video;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;

public class MyDownloadListener extends FileDownloadListener {
    private DownRecordInfo recordInfo;
    private int type;
    private boolean autoDownloadNext = true;

    private DownloadStateControl control;

    public MyDownloadListener(DownRecordInfo recordInfo,int type){
        this.recordInfo = recordInfo;
        this.type = type;

        control = new DownloadStateControl();
    }

    /**
     * Set this before the task finishes; when false, neither completion nor an error calls
     * downloadNextMedia.
     */
    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.e("tang","MyDownloadListener onPending...");
        control.onPending(recordInfo, type, task.getId(), soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The 100L forces long arithmetic so large files don't overflow int; 30,000,000 of
        // 60,000,000 bytes gives 3,000,000,000/60,000,000 = 50, where int math would have
        // overflowed past 2,147,483,647.
        control.onProgress(recordInfo, type, task.getId(), soFarBytes, totalBytes,
                (int)(soFarBytes*100L/totalBytes), task.getSpeed());
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        control.onCompleted(recordInfo, type, task.getId());
        if (autoDownloadNext) {
            // The id handed to downloadNextMedia is the child id for books and the record id
            // otherwise, with 1000 as the last argument here and 0 after an error.
            int id = recordInfo.getId();
            if (type == DownloadGlobal.MEDIA_TYPE_BOOK) {
                id = recordInfo.getDownloadChildId();
            }

            MediaDownloadManager.getInstance().downloadNextMedia(type, id,1000);
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        control.onPause(recordInfo, type, task.getId(), soFarBytes, totalBytes);
    }

    @Override
    protected void error(final BaseDownloadTask task, Throwable e) {
        //有暂停原因时按暂停处理，否则记为出错并继续下一个
       MediaDownloadManager.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int cachePauseReason = MediaDownloadManager.getInstance().getCachePauseReason(type);
                        if(cachePauseReason>0){
                            // A pause reason turns the error into a pause with 0 sizes, and
                            // downloadNextMedia is not called.
                            control.onPause(recordInfo, type, task.getId(),0,0);
                        }else {
                            control.onError(recordInfo, type, task.getId());

                            if (autoDownloadNext) {
                                int id = recordInfo.getId();
                                if (type == DownloadGlobal.MEDIA_TYPE_BOOK) {
                                    id = recordInfo.getDownloadChildId();
                                }

                                MediaDownloadManager.getInstance().downloadNextMedia(type, id, 0);
                            }
                        }
                    }
                }
                ,500);
    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }
}
