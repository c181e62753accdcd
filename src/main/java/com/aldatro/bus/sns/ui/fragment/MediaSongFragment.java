/*
 * Shows an album's songs with a play-all button and a download-all button. The song list and a
 * SongAlbumControl are pushed in through setters that can run before or after the view exists.
 * Each setter and onViewCreated re-run the matching binding step, so the order of calls does not
 * matter. Both click paths log an event and then need the control's album info. Download-all opens
 * the song selection page with the current list. Play-all builds a play list bean from the album
 * and songs and starts playback from the first song. The adapter's observers start once songs are
 * bound and stop in onDestroy.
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
import com.evvenix.music.SongPlayManager;
import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.multimedia_download.MediaDownloadAcitivityProxy;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.SongAlbumControl;
import com.aldatro.bus.sns.ui.adapter.MediaSongAdapter;

import java.util.List;

public class MediaSongFragment extends BaseFragment {

    private List<SongAlbumSingle> mSongList;
    private String mAlbumId;
    private MediaSongAdapter mAdapter;
    private Activity mActivity;
    private SongAlbumControl mControl;
    private View.OnClickListener mClickListener;


    private TextView mListTitleTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The click listener is built here, before onViewCreated attaches it to both buttons, so
        // it is never null when attached.
        createListener();
        Bundle songBundle = getArguments();
        if (songBundle != null) {
            mAlbumId = songBundle.getString("content_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_song, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListTitleTv = (TextView) view.findViewById(R.id.media_song_play_all);

        mAdapter = new MediaSongAdapter();
        RecyclerView songRecycler = (RecyclerView) view.findViewById(R.id.media_song_recycler);
        songRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // With nested scrolling turned off, the recycler does not take part in a parent's nested
        // scrolling.
        songRecycler.setNestedScrollingEnabled(false);
        songRecycler.setAdapter(mAdapter);
        view.findViewById(R.id.media_song_numbers_down).setOnClickListener(mClickListener);
        mListTitleTv.setOnClickListener(mClickListener);
        // Both binding steps run here and again from the setters, so a control or song list set
        // before the view existed is applied now.
        setAdapterControl();
        setSongListInfo();
    }

    private void setSongListInfo() {
        // mAdapter is null until onViewCreated and mSongList until setSongListData. The title puts
        // the count between a fixed prefix and suffix, so 12 songs show 12 in the label.
        if (mAdapter == null || mSongList == null) {
            return;
        }
        mListTitleTv.setText("播放全部" + mSongList.size() + "首");
        mAdapter.setSongListData(mSongList);
        // Observation of the music player and of download tasks starts whenever a list is bound;
        // onDestroy stops both.
        mAdapter.startObserveMusicPlayer();
        mAdapter.startObserveDownTask();
        mAdapter.notifyDataSetChanged();
    }

    private void setAdapterControl() {
        if (mAdapter != null && mControl != null) {
            mAdapter.setControl(mControl);
        }
    }

    public void setSongListData(List<SongAlbumSingle> dataList) {
        this.mSongList = dataList;
        setSongListInfo();
    }

    public void setSongAlbumControl(SongAlbumControl control) {
        this.mControl = control;
        setAdapterControl();
    }

    private void createListener() {
        mClickListener = view -> {
            int id = view.getId();
            if (id == R.id.media_song_numbers_down) {
                UMengAgent.onEvent(mActivity, getResources().getString(R.string.f_yybtj_explore_songlist_downall));

                // 跳转下载
                if (mControl == null) {
                    return;
                }
                MediaAlbumBean.MediaAlbumDetail albumDetail = mControl.getSongAlbumInfo();
                SongAlbumListBean listBean = new SongAlbumListBean();
                // The current song list is wrapped in a SongAlbumListBean because the song
                // selection page takes that type.
                listBean.setData(mSongList);
                MediaDownloadAcitivityProxy.jumpToSongSelectPage(mActivity, albumDetail, listBean);

            } else if (id == R.id.media_song_play_all) {
                UMengAgent.onEvent(mActivity, getResources().getString(R.string.f_yybtj_explore_songlist_playall));

                // 播放全部
                if (mControl == null || mControl.getSongAlbumInfo() == null) {
                    return;
                }
                mAdapter.startObserveMusicPlayer();
                DayListBean.DataBean mDataBean = new DayListBean.DataBean();
                MediaAlbumBean.MediaAlbumDetail mediaAlbumDetail = mControl.getSongAlbumInfo();
                // The album's name, favourite flag, cover and id are copied into the play list
                // bean along with the songs. playAllMusic then starts at index 0 of that list.
                mDataBean.setName(mediaAlbumDetail.getName());
                mDataBean.setIsFav(mediaAlbumDetail.getIsFav());
                mDataBean.setCover(mediaAlbumDetail.getCover());
                mDataBean.setId(mediaAlbumDetail.getId());
                mDataBean.setAudioList(mSongList);
                SongPlayManager.getInstance(getContext()).playAllMusic(mDataBean, 0);
                mAdapter.setNotifyDataChangedDelay(1000);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // The adapter is null only if onViewCreated never ran, in which case no observer was
            // ever started.
            mAdapter.stopObserveMusicPlayer();
            mAdapter.stopObserveDownTask();
        }
    }
}
