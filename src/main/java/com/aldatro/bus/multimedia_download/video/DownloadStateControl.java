/*
 * Turns download lifecycle events into record state, database rows, the shared per-media-type
 * downloading map and listener callbacks, in that order, so listeners see the record after its
 * status is written. Status codes are 3 for pending, -2 for paused, -3 for completed and -1 for
 * error; progress only touches the in-memory record. A book whose record has a positive child id
 * goes through the read-book update, which takes no byte counts; every other record goes through
 * the record update with sizes. Pending and pause only replace an existing map entry for the media
 * type, while completed and error remove it.
 */
package com.aldatro.bus.multimedia_download.video;

import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;

import java.util.List;

/**
 * 下载的状态分发
 */
public class DownloadStateControl {

    public void onPending(DownRecordInfo recordInfo, int mediaType, int id, long downSize, long fileSize) {

        //在准备的状态 先把任务ID提供出来
        recordInfo.setDownloadId(id);
        recordInfo.setDownloadStatus(3);
        //更新数据库中的队列数据
        if(mediaType == DownloadGlobal.MEDIA_TYPE_BOOK && recordInfo.getDownloadChildId()>0 ){
            MediaDbTask.updateReadBookDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getDownloadChildId(),id, 3);
        }else {
            MediaDbTask.updateRecordDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getId(),id, 3,downSize,fileSize);
        }

        // Only refreshes an entry already present for this media type; a type missing from the map
        // stays missing, so this never starts tracking a download.
        if (MediaDownloadManager.getInstance().getDownloadingMap().containsKey(mediaType)) {
            MediaDownloadManager.getInstance().getDownloadingMap().put(mediaType, recordInfo);
        }

        List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                // Listeners get onStart here, so pending is the start signal they see.
                listener.onStart(recordInfo, mediaType);
            }
        }
    }

    /**
     * 下载进度
     */
    public void onProgress(DownRecordInfo recordInfo, int mediaType, int id, long soFarBytes, long totalBytes, int progress, int speed) {
        recordInfo.setSoFarBytes(soFarBytes);
        recordInfo.setTotalBytes(totalBytes);
        // The percent is capped at 100 before listeners read it; the byte counts stored here are
        // what onCompleted and onError later persist.
        recordInfo.setDownloadPercent(progress>100?100:progress);
        recordInfo.setDownloadSpeed(speed);

        List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                listener.onProgress(recordInfo, mediaType);
            }
        }
    }


    //下载完成
    public void onCompleted(DownRecordInfo recordInfo, int mediaType, int id) {
        recordInfo.setDownloadStatus(-3);
        if(mediaType == DownloadGlobal.MEDIA_TYPE_BOOK&& recordInfo.getDownloadChildId()>0){
            MediaDbTask.updateReadBookDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getDownloadChildId(),id, -3);
        }else {
            // Sizes come from the last progress event, and the album's cached count is raised only
            // on this branch, not for a book chapter with a child id.
            MediaDbTask.updateRecordDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getId(),id, -3,recordInfo.getSoFarBytes(),recordInfo.getTotalBytes());
            //增加专辑缓存数
            MediaDbTask.increamAlbumCachedCount(MediaDownloadManager.getInstance().getContext(), recordInfo.getAlbumId(), mediaType);
        }

        // Removing the entry marks the media type as no longer downloading before listeners are
        // told.
        MediaDownloadManager.getInstance().getDownloadingMap().remove(mediaType);

        List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                listener.onCompleted(recordInfo, mediaType);
            }
        }
    }


    //停止
    public void onPause(DownRecordInfo recordInfo, int mediaType, int id, long downSize, long fileSize) {
        recordInfo.setDownloadStatus(-2);

        //更新数据库中的队列数据
        if(mediaType == DownloadGlobal.MEDIA_TYPE_BOOK && recordInfo.getDownloadChildId()>0 ){
            MediaDbTask.updateReadBookDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getDownloadChildId(),id, -2);
        }else {
            // Unlike onError, the pause sizes come from the caller, and both listeners pass 0 and
            // 0 when they turn an error into a pause.
            MediaDbTask.updateRecordDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getId(),id, -2,downSize,fileSize);
        }

        if (MediaDownloadManager.getInstance().getDownloadingMap().containsKey(mediaType)) {
            MediaDownloadManager.getInstance().getDownloadingMap().put(mediaType, recordInfo);
        }

        List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                listener.onPaused(recordInfo, mediaType);
            }
        }
    }

    /**
     * Persists the last byte counts that onProgress left on the record (the read-book row keeps no
     * sizes), then removes the downloading entry.
     */
    public void onError(DownRecordInfo recordInfo, int mediaType, int id) {
        recordInfo.setDownloadStatus(-1);

        //更新数据库中的队列数据
        if(mediaType == DownloadGlobal.MEDIA_TYPE_BOOK && recordInfo.getDownloadChildId()>0 ){
            MediaDbTask.updateReadBookDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getDownloadChildId(),id, -1);
        }else {
            MediaDbTask.updateRecordDownloadStatus(MediaDownloadManager.getInstance().getContext(), recordInfo.getId(),id, -1,recordInfo.getSoFarBytes(),recordInfo.getTotalBytes());
        }

        MediaDownloadManager.getInstance().getDownloadingMap().remove(mediaType);

        List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                listener.onError(recordInfo, mediaType);
            }
        }
    }
}
