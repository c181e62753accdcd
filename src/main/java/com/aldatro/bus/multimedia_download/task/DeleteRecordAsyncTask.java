/*
 * Deletes a chosen set of download records in the background, then decides whether their album
 * should go too. A record with status 1 or 3 causes all downloads of the type to be paused and
 * removed from the manager's downloading map. isDownloadingDeleted then ensures startAll runs when
 * the task finishes or is cancelled. Each record whose database delete returns a non-negative
 * result has its download data cleared, lowers the album's cached count by one without going below
 * zero, and is published to MediaDownloadListeners. Afterwards the album, if given, is checked,
 * and a true result makes onPostExecute send a whole-album onDelete before deleteFinish.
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
 * 功  能:删除多个音频或视频
 */
public class DeleteRecordAsyncTask extends AsyncTask<Void, DownRecordInfo, Boolean> {
    private List<DownRecordInfo> recordList;
    /**
     * May be null; then no counts are updated, no album check is done and the result is false.
     */
    private DownAlbumInfo albumInfo;
    private int type;
    private DeleteListener deleteListener;
    /**
     * Set on the background thread and read on the UI thread in onPostExecute or onCancelled to
     * resume paused downloads.
     */
    private boolean isDownloadingDeleted;

    public DeleteRecordAsyncTask(List<DownRecordInfo> recordList, int type, DownAlbumInfo albumInfo, DeleteListener deleteListener) {
        this.recordList = recordList;
        this.type = type;
        this.albumInfo = albumInfo;
        this.deleteListener = deleteListener;
    }

    @Override
    protected void onPreExecute() {
        if (null != deleteListener) {
            deleteListener.deleteStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (DownRecordInfo recordInfo : recordList) {
            if (isCancelled()) {
                return false;
            }
            // The pause is repeated for each such record, not just the first.
            if (recordInfo.getDownloadStatus() == 1
                    || recordInfo.getDownloadStatus() == 3) {
                isDownloadingDeleted = true;
                MediaDownloadManager.getInstance().pauseAll(type);
                MediaDownloadManager.getInstance().getDownloadingMap().remove(Integer.valueOf(type));
            }
            // A negative result skips the record entirely: no download is cleared, no count
            // changes and nothing is published.
            int result = MediaDbTask.deleteRecord(MediaDownloadManager.getInstance().getContext(), recordInfo.getId());
            if (result >= 0) {
                if (recordInfo.getDownloadId() != 0) {
                    if (recordInfo.isOuterVideo()) {
                        OuterVideoDownloader.getInstance().deleteDownload(recordInfo);
                    } else {
                        String filePath = DownloadGlobal.getMediaCachedDir(type)
                                + FileUtils.urlToName(recordInfo.getUrl());
                        FileDownloader.getImpl().clear(recordInfo.getDownloadId(), filePath);
                    }
                }
                if (null != albumInfo) {
                    // Example: a cached count of 2 goes to 1, then 0, and further deletes keep it
                    // at 0.
                    albumInfo.setCountCached(albumInfo.getCountCached() - 1 >= 0 ? albumInfo.getCountCached() - 1 : 0);
                }
                publishProgress(recordInfo);
            }
        }

        // Stays false when albumInfo is null, so no album-level callback follows.
        boolean albumDeleted = false;
        if (null != albumInfo) {
            // For the "$" queue entry the album counts as deleted only when no media are left in
            // the queue for this type.
            if ("$".equals(albumInfo.getAlbumId())) {
                List<DownRecordInfo> recordList = MediaDbTask.readAllMediaInQueue(
                        MediaDownloadManager.getInstance().getContext(), type);
                if (null == recordList || recordList.size() <= 0) {
                    albumDeleted = true;
                }
            } else {
                // The result follows the in-memory count, while whether the album row is updated
                // or deleted follows the records left in the database.
                albumDeleted = albumInfo.getCountCached() <= 0;
                List<DownRecordInfo> recordList = MediaDbTask.readRecordByAlbumId(
                        MediaDownloadManager.getInstance().getContext(), albumInfo.getAlbumId(), type);
                if (null != recordList && recordList.size() > 0) {
                    MediaDbTask.updateAlbumCachedCount(MediaDownloadManager.getInstance().getContext(), String.valueOf(albumInfo.getId()),
                            albumInfo.getCountCached());
                } else {
                    MediaDbTask.deleteAlbum(MediaDownloadManager.getInstance().getContext(), String.valueOf(albumInfo.getId()));
                }
            }
        }
        // A cancelled run returns false earlier, before any album check.
        return albumDeleted;
    }

    @Override
    protected void onProgressUpdate(DownRecordInfo... values) {
        List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
        if (null != listeners) {
            for (MediaDownloadListener item : listeners) {
                // Listeners get the album with its already lowered count and albumDeleted false,
                // once per deleted record.
                item.onDelete(type, values[0], albumInfo, false);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean albumDeleted) {
        if (isCancelled()) {
            if (null != deleteListener) {
                deleteListener.deleteCancel();
            }
            return;
        }
        // Sent after all per-record callbacks, as a second notification telling listeners to drop
        // the album itself.
        if (albumDeleted) {
            List<MediaDownloadListener> listeners = MediaDownloadManager.getInstance().getListeners();
            if (null != listeners) {
                for (MediaDownloadListener item : listeners) {
                    item.onDelete(type, null, albumInfo, true);
                }
            }
        }
        // Downloads are restarted before deleteFinish is reported.
        if (isDownloadingDeleted) {
            MediaDownloadManager.getInstance().startAll(type);
        }
        if (null != deleteListener) {
            deleteListener.deleteFinish();
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        // Paused downloads are resumed even when the task is cancelled partway.
        if (isDownloadingDeleted) {
            MediaDownloadManager.getInstance().startAll(type);
        }
        if (null != deleteListener) {
            deleteListener.deleteCancel();
        }
    }
}
