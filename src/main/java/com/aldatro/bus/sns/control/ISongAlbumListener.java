/*
 * Callbacks for a song album screen: a loading state, album detail, the song list, collect and
 * plan flag changes, and error messages.
 */
package com.aldatro.bus.sns.control;

import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;

import java.util.List;

public interface ISongAlbumListener {
    void showLoadingView();

    void showAlbumDetailView(MediaAlbumBean.MediaAlbumDetail detail);

    void showMediaListView(List<SongAlbumSingle> data);

    void changeCollectView(int isColl);

    void changePlanView(int isPlan);

    void showErrorView(String message);
}
