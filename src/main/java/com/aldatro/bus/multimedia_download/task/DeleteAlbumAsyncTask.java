/*
 * Deletes a list of download albums in the background: each album's database records are removed,
 * and their partial downloads are cleared through either OuterVideoDownloader or FileDownloader.
 * When the first album id is "$", the list is treated as including the download queue. In that
 * case, downloads of this type are paused and dropped from the manager's downloading map before
 * work starts, every record's download is cleared, and album rows are deleted. Otherwise only
 * records with status -3 have their downloads cleared, and each album's cached count is reset to
 * zero. Each processed album is published, so MediaDownloadListeners get onDelete with
 * albumDeleted true, while the DeleteListener hears start and then finish or cancel.
 */
package com.aldatro.bus.multimedia_download.task;

import android.os.AsyncTask;

import com.evvenix.utils.FileUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;
import com.aldatro.bus.multimedia_download.ui.listener.DeleteListener;
import com.aldatro.bus.multimedia_download.video.OuterVideoDownloader;

import java.util.List;

/**
 * 功  能:删除专辑
 */
public class DeleteAlbumAsyncTask extends AsyncTask<Void, DownAlbumInfo, Boolean> {
    /**
     * Media type, used for manager calls, database queries, the cache directory and listener
     * callbacks.
     */
    private int type;
    private List<DownAlbumInfo> albumList;
    private DeleteListener deleteListener;
    /**
     * Decided once from the first list element and applied to every album in the run; it stays
     * false for a null or empty list.
     */
    private boolean containQueue;

    public DeleteAlbumAsyncTask(int type, List<DownAlbumInfo> albumList, DeleteListener deleteListener) {
        this.type = type;
        this.albumList = albumList;
        this.deleteListener = deleteListener;
        if (null != albumList && albumList.size() > 0) {
            // Only the first album is checked, so a "$" entry later in the list is still handled
            // as the queue in doInBackground while containQueue stays false.
            containQueue = "$".equals(albumList.get(0).getAlbumId());
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so downloads of this type are paused before
        // their records are removed.
        if (containQueue) {
            MediaDownloadManager.getInstance().pauseAll(type);
            MediaDownloadManager.getInstance().getDownloadingMap().remove(Integer.valueOf(type));
        }
        if (null != deleteListener) {
            deleteListener.deleteStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Requires a non-null albumList; the constructor's null check does not cover this loop.
        for (DownAlbumInfo albumInfo : albumList) {
            // Cancellation is checked once per album, so the album in progress is finished before
            // stopping, and onCancelled runs instead of onPostExecute.
            if (isCancelled()) {
                return false;
            }
            if ("$".equals(albumInfo.getAlbumId())) {
                // 删除队列
                List<DownRecordInfo> recordList = MediaDbTask.readAllMediaInQueue(
                        MediaDownloadManager.getInstance().getContext(), type);
                // The row is deleted first; a record with downloadId 0 has no download state to
                // clear.
                for (DownRecordInfo recordInfo : recordList) {
                    MediaDbTask.deleteRecord(MediaDownloadManager.getInstance().getContext(), recordInfo.getId());
                    if (recordInfo.getDownloadId() != 0) {
                        if (recordInfo.isOuterVideo()) {
                            OuterVideoDownloader.getInstance().deleteDownload(recordInfo);
                        } else {
                            // The target path is the type's cache directory plus a name derived
                            // from the record url, built the same way here and in the album branch
                            // below.
                            String filePath = DownloadGlobal.getMediaCachedDir(type)
                                    + FileUtils.urlToName(recordInfo.getUrl());
                            FileDownloader.getImpl().clear(recordInfo.getDownloadId(), filePath);
                        }
                    }
                }
                publishProgress(albumInfo);
            } else {// 删除专辑
                List<DownRecordInfo> recordList = MediaDbTask.readRecordByAlbumId(
                        MediaDownloadManager.getInstance().getContext(), albumInfo.getAlbumId(), type);
                for (DownRecordInfo recordInfo : recordList) {
                    // With the queue included every record's download is cleared, otherwise only
                    // records whose status is -3.
                    if (containQueue || recordInfo.getDownloadStatus() == -3) {
                        if (recordInfo.getDownloadId() != 0) {
                            if (recordInfo.isOuterVideo()) {
                                OuterVideoDownloader.getInstance().deleteDownload(recordInfo);
                            } else {
                                String filePath = DownloadGlobal.getMediaCachedDir(type)
                                        + FileUtils.urlToName(recordInfo.getUrl());
                                FileDownloader.getImpl().clear(recordInfo.getDownloadId(), filePath);
                            }
                        }
                    }
                }
                // Record rows for the whole album are removed in one call, with containQueue
                // passed through.
                MediaDbTask.deleteRecord(MediaDownloadManager.getInstance().getContext(), albumInfo.getAlbumId(), type,
                        containQueue);
                // The album row is looked up by its row id, not its album id; it is deleted only
                // in the queue case, otherwise kept with a cached count of 0.
                if (containQueue) {
                    MediaDbTask.deleteAlbum(MediaDownloadManager.getInstance().getContext(), String.valueOf(albumInfo.getId()));
                } else {
                    MediaDbTask.updateAlbumCachedCount(MediaDownloadManager.getInstance().getContext(), String.valueOf(albumInfo.getId()), 0);
                }

                // Keeps the in-memory album in step with the database before it is handed to
                // listeners.
                albumInfo.setCountCached(0);
                publishProgress(albumInfo);
            }
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(DownAlbumInfo... values) {
        // Runs on the UI thread once per publishProgress; a null record with albumDeleted true
        // tells listeners the whole album was removed.
        List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
        if (null != listeners) {
            for (MediaDownloadListener item : listeners) {
                item.onDelete(type, null, values[0], true);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (isCancelled()) {
            if (null != deleteListener) {
                deleteListener.deleteCancel();
            }
            return;
        }
        if (null != deleteListener) {
            deleteListener.deleteFinish();
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        if (null != deleteListener) {
            deleteListener.deleteCancel();
        }
    }
}
