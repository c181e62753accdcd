/*
 * Callbacks for download events, each tagged with a DownloadGlobal media type code. onWait
 * identifies the task by id instead of a record. onDelete also passes the album and whether
 * deleting the item emptied it.
 */
package com.aldatro.bus.multimedia_download;

import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;

/**
 * Download event callbacks. mediaType uses the MEDIA_TYPE_* codes from DownloadGlobal.
 */
public interface MediaDownloadListener {
    void onStart(final DownRecordInfo item, final int mediaType);
    void onWait(final int mediaType, final String taskId);
    void onPaused(final DownRecordInfo item, final int mediaType);
    void onProgress(final DownRecordInfo item, final int mediaType);
    void onError(final DownRecordInfo item, final int mediaType);
    void onCompleted(final DownRecordInfo item, final int mediaType);
    void onDelete(final int mediaType, final DownRecordInfo deletedItem, final DownAlbumInfo albumItem, final boolean isAlbumEmpty);
}
