/*
 * Shows a video album's episode list in a RecyclerView and opens the batch-download page from its
 * download button. The album control and the episode list come in from outside through the two
 * public setters, which may be called before or after the view exists. Each setter stores its
 * value and pushes it to the adapter only once the adapter exists, and onViewCreated repeats both
 * pushes so values set earlier still reach it. The download click reads the same stored control
 * and list.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.MediaDownloadAcitivityProxy;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.VideoAlbumControl;
import com.aldatro.bus.sns.ui.adapter.MediaVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaVideoFragment extends BaseFragment {

    private MediaVideoAdapter mAdapter;
    private Activity mActivity;
    private TextView mCountTv;

    private VideoAlbumControl mControl;
    private View.OnClickListener mClickListener;
    /**
     * Private copy made in setVideoListData; stays null until that setter is first called.
     */
    private ArrayList<VideoAlbumListBean.VideoAlbumSingle> mVideoList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        createListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView videoRecycler = (RecyclerView) view.findViewById(R.id.media_video_recycler);
        mCountTv = (TextView) view.findViewById(R.id.video_count_label);
        videoRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        videoRecycler.setNestedScrollingEnabled(false);
        Bundle videoBundle = getArguments();
        // Stays null when the fragment has no arguments, and the adapter is then built with a null
        // album id.
        String albumId = null;
        if (videoBundle != null) {
            albumId = videoBundle.getString("content_id");
        }
        mAdapter = new MediaVideoAdapter(albumId);
        videoRecycler.setAdapter(mAdapter);

        View btn = view.findViewById(R.id.video_numbers_down);
        btn.setOnClickListener(mClickListener);
        // Replays any control and list set before the view existed, since the setters skip the
        // adapter while it is still null.
        setAdapterControl();
        setVideoAlbumListInfo();
    }

    private void setVideoAlbumListInfo() {
        // Both must be present, so a list set before the view exists waits until onViewCreated
        // calls this again.
        if (mAdapter != null && mVideoList != null) {
            mAdapter.setVideoListData(mVideoList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapterControl() {
        // mCountTv is assigned before the adapter in onViewCreated, so it is non-null whenever
        // this guard passes.
        if (mAdapter != null && mControl != null) {
            mAdapter.setAlbumControl(mControl);
            MediaAlbumBean.MediaAlbumDetail albumDetail = mControl.getVideoAlbumDetail();
            if (albumDetail != null) {
                // For example, a count of 12 gives the text 共12 followed by the unit string from
                // the same detail.
                mCountTv.setText("共" + albumDetail.getCount() + albumDetail.getCountUnit());
            }
        }
    }

    public void setVideoListData(List<VideoAlbumListBean.VideoAlbumSingle> videoList) {
        // Copies the caller's list so later changes to it do not reach the adapter; a null
        // argument makes the ArrayList constructor throw NullPointerException.
        mVideoList = new ArrayList<>(videoList);
        setVideoAlbumListInfo();
    }

    public void setVideoAlbumControl(VideoAlbumControl control) {
        mControl = control;
        setAdapterControl();
    }

    private void createListener() {
        // Does nothing until a control is set; the list it wraps is the stored copy and is null if
        // no list has arrived.
        mClickListener = view -> {
            if (view.getId() == R.id.video_numbers_down && mControl != null) {
                UMengAgent.onEvent(mActivity, getResources().getString(R.string.f_yybtj_explore_anilist_downall));
                MediaAlbumBean.MediaAlbumDetail albumDetail = mControl.getVideoAlbumDetail();
                VideoAlbumListBean listBean = new VideoAlbumListBean();
                listBean.setData(mVideoList);
                MediaDownloadAcitivityProxy.jumpToAnimSelectPage(mActivity, albumDetail, listBean);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Lets the adapter run its own teardown when the fragment is destroyed.
            mAdapter.onDestroy();
        }
    }
}
