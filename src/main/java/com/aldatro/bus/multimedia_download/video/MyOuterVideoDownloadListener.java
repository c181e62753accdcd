/*
 * Same bridge as MyDownloadListener, but for the outer video downloader's callbacks, which already
 * supply percent and speed. It always moves to the next item after completion or a non-pause
 * error, using the record id for every media type. After an error it waits 500 ms and treats only
 * the WiFi-disconnect pause reason as a pause; any other reason, or none, is recorded as an error.
 */
package com.aldatro.bus.multimedia_download.video;

import android.util.Log;

import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;

/**
 * 其他下载器的代理
 */
public class MyOuterVideoDownloadListener extends OuterDownloadListener {

    private DownRecordInfo recordInfo;
    private int type;

    private DownloadStateControl control;

    public MyOuterVideoDownloadListener(DownRecordInfo recordInfo,int type){
        this.recordInfo = recordInfo;
        this.type = type;

        control = new DownloadStateControl();
    }


    @Override
    protected void pending(int taskId,long soFarBytes,long totalSize) {
        control.onPending(recordInfo, type, taskId, soFarBytes, totalSize);
    }

    @Override
    protected void progress(int taskId, long soFarBytes, long totalBytes, int percent, int kbPerSecond) {
        control.onProgress(recordInfo, type, taskId, soFarBytes, totalBytes,percent, kbPerSecond);
    }

    @Override
    protected void completed(int taskId) {
        control.onCompleted(recordInfo, type, taskId);
        // No flag can stop this: the next item is always requested, with 1000 as the last argument
        // versus 0 after an error.
        MediaDownloadManager.getInstance().downloadNextMedia(type, recordInfo.getId(),1000);
    }

    @Override
    protected void pause(int taskId,long soFarBytes,long totalBytes) {
        Log.e("tang","MyOuterVideoDownloadListener onpause .... taskId="+taskId);
        control.onPause(recordInfo, type, taskId, soFarBytes, totalBytes);
    }

    @Override
    protected void error(final int taskId) {
        Log.e("tang","MyOuterVideoDownloadListener error .... taskId="+taskId);
        MediaDownloadManager.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if( MediaDownloadManager.getInstance().getCachePauseReason(type)==DownloadGlobal.PAUSE_REASON_WIFI_DISCONNECT ){
                            // Sizes are passed as 0, so onPause hands 0 and 0 to the database
                            // update.
                            control.onPause(recordInfo, type, taskId,0,0);
                        }else {
                            control.onError(recordInfo, type, taskId);
                            MediaDownloadManager.getInstance().downloadNextMedia(type, recordInfo.getId(),0);
                        }
                    }
                }
                ,500);
    }
}
