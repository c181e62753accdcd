/*
 * Opens the song or animation selection screen for an album. Each method puts the album details
 * and the matching track list into a Bundle under the extra keys defined in DownloadGlobal. It
 * then starts the activity with bottom in and out animations.
 */
package com.aldatro.bus.multimedia_download;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumListBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.ui.activity.AnimSelectActivity;
import com.aldatro.bus.multimedia_download.ui.activity.SongSelectActivity;

public class MediaDownloadAcitivityProxy {

    public static void jumpToSongSelectPage(Activity activity, MediaAlbumBean.MediaAlbumDetail mediaInfo, SongAlbumListBean songListInfo) {
        Bundle bundle = new Bundle();
        // Both methods store the album under the same EXTRA_ALBUM_INFO key; only the list key and
        // the target activity differ.
        bundle.putSerializable(DownloadGlobal.EXTRA_ALBUM_INFO, mediaInfo);
        bundle.putSerializable(DownloadGlobal.EXTRA_SONG_LIST, songListInfo);
        ActivityUtils.next(activity, SongSelectActivity.class, bundle, -1, R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }

    public static void jumpToAnimSelectPage(Activity activity, MediaAlbumBean.MediaAlbumDetail mediaInfo, VideoAlbumListBean videoListInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DownloadGlobal.EXTRA_ALBUM_INFO, mediaInfo);
        bundle.putSerializable(DownloadGlobal.EXTRA_ANIM_LIST, videoListInfo);
        ActivityUtils.next(activity, AnimSelectActivity.class, bundle, -1, R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }
}
