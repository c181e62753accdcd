/*
 * Callbacks for a video album screen: a loading state, album detail, the video list, error
 * messages, and collect and plan flag changes.
 */
package com.aldatro.bus.sns.control;

import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;

import java.util.List;

public interface IVideoAlbumListener {
    void showLoadingView();

    void showAlbumDetailView(MediaAlbumBean.MediaAlbumDetail detail);

    void showMediaListView(List<VideoAlbumListBean.VideoAlbumSingle> data);

    void showErrorView(String message);

    void changeCollectView(int isColl);

    void changePlanView(int isPlan);
}
