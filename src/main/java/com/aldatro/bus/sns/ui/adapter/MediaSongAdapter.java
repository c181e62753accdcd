/*
 * Binds an album's songs into RecyclerView rows showing a numbered title, duration, a download
 * indicator and a play indicator, and sends taps to download, play/pause or the full player
 * screen. Download state comes from a map of DownRecordInfo keyed by song id. setControl loads the
 * map, and download callbacks either reload it with a full rebind or patch single rows through
 * notifyItemChanged payloads. Play state is read live from MusicPlayer at bind time, and player
 * callbacks schedule a delayed full rebind through a weakly-referencing Handler. setSongListData
 * and setControl must run before binding, and each startObserve call pairs with its stopObserve.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.SongPlayManager;
import com.evvenix.music.activity.MusicPlayerActivity;
import com.evvenix.music.bean.MusicPlaybackTrack;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.SongAlbumControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each row carries two view tags that the shared click listener reads instead of looking the row
 * up again: tag_first holds the adapter position and tag_second holds one of the status constants
 * below.
 */
public class MediaSongAdapter extends RecyclerView.Adapter<MediaSongAdapter.MediaSongHolder> {

    /**
     * 下载状态
     */
    private final int DOWNLOAD_STATUS_EMPTY = -1;
    /**
     * 下载状态
     */
    private final int DOWNLOAD_STATUS_DOING = 0;
    /**
     * 下载状态
     */
    private final int DOWNLOAD_STATUS_SAVED = 1;
    /**
     * 音乐播放状态
     */
    private final int PLAYER_STATUS_INIT = 1001;
    /**
     * 音乐播放状态
     */
    private final int PLAYER_STATUS_PLAYING = 1002;
    /**
     * 音乐播放状态
     */
    private final int PLAYER_STATUS_PAUSE = 1003;

    /**
     * Held by reference, not copied. List index is the row position, and changeDownloadStatus
     * relies on the song at index i having album position i+1.
     */
    private List<SongAlbumSingle> mSongList;
    /**
     * Click handlers call getSongAlbumInfo on this control again each time rather than using
     * mMediaAlbumDetail.
     */
    private SongAlbumControl mControl;
    private MediaAlbumBean.MediaAlbumDetail mMediaAlbumDetail;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created. Glide and the click paths use it, and opening the player casts it to Activity.
     */
    private Context mContext;
    private MediaSongHandler mHandler;
    /**
     * Maps song id to download record for this album. It is null until setControl runs, and then
     * every row shows the not-downloaded icon. Partial binds write incoming records into it, so
     * later full binds keep the newer state.
     */
    private Map<String, DownRecordInfo> mDownLoadMap;

    /**
     * The listeners are only built here. They are registered solely through the startObserve
     * methods, and each holder needs mClickListener to exist already when it is constructed.
     */
    public MediaSongAdapter() {
        createListener();
        mHandler = new MediaSongHandler(this);
    }

    public void setSongListData(List<SongAlbumSingle> list) {
        this.mSongList = list;
    }

    /**
     * Also snapshots the album's downloaded records. A null control leaves the previous album
     * detail and map as they were.
     */
    public void setControl(SongAlbumControl control) {
        this.mControl = control;
        if (mControl != null) {
            mMediaAlbumDetail = mControl.getSongAlbumInfo();
            mDownLoadMap = MediaDownloadManager.getInstance().getDownLoadedMedia(mMediaAlbumDetail.getId(), DownloadGlobal.MEDIA_TYPE_SONG);
        }
    }

    /**
     * Holds the adapter weakly, so pending delayed messages don't keep it reachable. On
     * MSG_CODE_ONE it rebinds every row on the looper of the thread that constructed the adapter.
     */
    static class MediaSongHandler extends Handler {

        WeakReference<MediaSongAdapter> mSongAdapter;
        final int MSG_CODE_ONE = 1001;

        MediaSongHandler(MediaSongAdapter songAdapter) {
            mSongAdapter = new WeakReference<MediaSongAdapter>(songAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the adapter has already been collected, the message is simply dropped.
            MediaSongAdapter myAdapter = mSongAdapter.get();
            if (myAdapter != null) {
                switch (msg.what) {
                    case MSG_CODE_ONE:
                        myAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public MediaSongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the RecyclerView here and kept for clicks and Glide.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_media_song, parent, false);
        return new MediaSongHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaSongHolder holder, int position) {
        // A null entry leaves the recycled holder with its previous text and tags.
        SongAlbumSingle songInfo = mSongList.get(position);
        if (songInfo != null) {
            // For example, posInAlbum 3 and name Intro display as 3.Intro.
            holder.mNameTv.setText(songInfo.getPosInAlbum() + "." + songInfo.getName());
            holder.mTimeTv.setText(DateUtils.convertTimeBySecond(songInfo.getDuration()));
            setDownLoadStatus(holder, songInfo.getId());
            setMusicPlayerStatus(holder, songInfo.getId());
            // Position tags are rewritten on every full bind because holders are recycled across
            // positions. Partial binds do not touch them.
            holder.mPlayStatusIv.setTag(R.string.tag_first, position);
            holder.mDownLoadLayout.setTag(R.string.tag_first, position);
            holder.itemView.setTag(R.string.tag_first, position);
        }
    }

    /**
     * Partial refresh path. A DownRecordInfo payload updates only the download indicator and
     * stores the record in the map, while an empty payload list falls back to the full bind. When
     * several payloads were merged, only the last one is used.
     */
    @Override
    public void onBindViewHolder(MediaSongHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            try {
                // A payload of any other type throws ClassCastException, which the catch below
                // swallows, leaving the row unchanged.
                DownRecordInfo downInfo = (DownRecordInfo) payloads.get(payloads.size() - 1);
                if (downInfo != null) {
                    // Uses the same mapping as setDownLoadStatus: -2, 0 and 3 show the spinner, -3
                    // shows the saved icon, and any other value shows the download icon.
                    switch (downInfo.getDownloadStatus()) {
                        case -2:
                        case 0:
                        case 3:
                            holder.mDownPb.setVisibility(View.VISIBLE);
                            holder.mDownStatusIv.setVisibility(View.GONE);
                            holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_DOING);
                            break;
                        case -3:
                            holder.mDownPb.setVisibility(View.GONE);
                            holder.mDownStatusIv.setVisibility(View.VISIBLE);
                            holder.mDownStatusIv.setImageResource(R.drawable.list_xz_wc);
                            holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_SAVED);
                            break;
                        default:
                            holder.mDownPb.setVisibility(View.GONE);
                            holder.mDownStatusIv.setVisibility(View.VISIBLE);
                            holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
                            holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
                            break;
                    }
                    // Records built by the download click carry no record id, so they are stored
                    // under the bound song's id. Tapping download on row 2, for example, stores
                    // the status-3 placeholder under mSongList.get(2).getId().
                    String recordId = TextUtils.isEmpty(downInfo.getRecordId())
                            ? mSongList.get(position).getId() : downInfo.getRecordId();
                    mDownLoadMap.put(recordId, downInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mSongList == null ? 0 : mSongList.size();
    }

    /**
     * With no map or no record, the row shows the download icon. Otherwise the record's status
     * picks spinner or icon. tag_second gets the matching DOWNLOAD_STATUS value, which the click
     * handler checks before starting a download.
     */
    private void setDownLoadStatus(MediaSongHolder holder, String songId) {
        if (mDownLoadMap == null) {
            holder.mDownPb.setVisibility(View.GONE);
            holder.mDownStatusIv.setVisibility(View.VISIBLE);
            holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
            holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
        } else {
            DownRecordInfo recordInfo = mDownLoadMap.get(songId);
            if (recordInfo == null) {
                holder.mDownPb.setVisibility(View.GONE);
                holder.mDownStatusIv.setVisibility(View.VISIBLE);
                holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
                holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
            } else {
                switch (recordInfo.getDownloadStatus()) {
                    case -2:
                    case 0:
                    case 3:
                        holder.mDownPb.setVisibility(View.VISIBLE);
                        holder.mDownStatusIv.setVisibility(View.GONE);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_DOING);
                        break;
                    case -3:
                        holder.mDownPb.setVisibility(View.GONE);
                        holder.mDownStatusIv.setVisibility(View.VISIBLE);
                        holder.mDownStatusIv.setImageResource(R.drawable.list_xz_wc);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_SAVED);
                        break;
                    default:
                        holder.mDownPb.setVisibility(View.GONE);
                        holder.mDownStatusIv.setVisibility(View.VISIBLE);
                        holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
                        break;
                }
            }
        }

    }

    /**
     * Only the row whose song id equals the current track's id gets the t_7 color plus either the
     * animated GIF (playing) or the bfz image (paused). Every other row gets t_3 and the play
     * icon. tag_second records which case applied, so the play-icon click knows what to do.
     */
    public void setMusicPlayerStatus(MediaSongHolder holder, String songId) {
        MusicPlaybackTrack musicTrack = MusicPlayer.getCurrentTrack();
        if (musicTrack == null) {
            ThemeUtil.setTextColor(R.attr.t_3, holder.mNameTv);
            holder.mPlayStatusIv.setImageResource(R.drawable.list_bf);
            holder.mPlayStatusIv.setTag(R.string.tag_second, PLAYER_STATUS_INIT);
        } else {
            // The numeric track id is compared as text, so a track id of 42 matches only a song id
            // of exactly "42".
            String playId = String.valueOf(musicTrack.mId);
            if (!playId.equals(songId)) {
                ThemeUtil.setTextColor(R.attr.t_3, holder.mNameTv);
                holder.mPlayStatusIv.setImageResource(R.drawable.list_bf);
                holder.mPlayStatusIv.setTag(R.string.tag_second, PLAYER_STATUS_INIT);
            } else {
                ThemeUtil.setTextColor(R.attr.t_7, holder.mNameTv);
                if (MusicPlayer.isPlaying()) {
                    // The -1 passed to the Glide target is the loop count, so the GIF keeps
                    // repeating.
                    Glide.with(mContext).load(R.drawable.gif).into(new GlideDrawableImageViewTarget(holder.mPlayStatusIv, -1));
                    holder.mPlayStatusIv.setTag(R.string.tag_second, PLAYER_STATUS_PLAYING);
                } else {
                    holder.mPlayStatusIv.setImageResource(R.drawable.bfz);
                    holder.mPlayStatusIv.setTag(R.string.tag_second, PLAYER_STATUS_PAUSE);
                }
            }
        }
    }

    /**********************************图集音乐播放状态相关*****************************************/
    private MusicPlayer.MusicPlayerActionInterface mMusicPlayerListener;

    /**
     * All three clickable parts share one listener, which tells them apart by view id.
     */
    public class MediaSongHolder extends RecyclerView.ViewHolder {

        private TextView mNameTv;
        private TextView mTimeTv;
        private ProgressBar mDownPb;
        private ImageView mPlayStatusIv;
        private ImageView mDownStatusIv;
        private FrameLayout mDownLoadLayout;

        public MediaSongHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.song_play_title);
            mTimeTv = itemView.findViewById(R.id.song_play_duration);
            mDownPb = itemView.findViewById(R.id.song_down_pb);
            mDownStatusIv = itemView.findViewById(R.id.song_down_status);
            mPlayStatusIv = itemView.findViewById(R.id.song_play_status);
            mDownLoadLayout = itemView.findViewById(R.id.song_down_status_layout);

            // Any view that is neither the download layout nor the play icon is handled as a row
            // tap.
            itemView.setOnClickListener(mClickListener);
            mDownLoadLayout.setOnClickListener(mClickListener);
            mPlayStatusIv.setOnClickListener(mClickListener);
        }
    }

    private View.OnClickListener mClickListener;

    /**
     * Also called from the play-icon and row-tap click paths, so it can run while the listener is
     * already added.
     */
    public void startObserveMusicPlayer() {
        MusicPlayer.addMusicPlayerActionListener(mMusicPlayerListener);
        LogUtil.v("MediaSongAdapter", "startObserveMusicPlayer");
    }

    public void stopObserveMusicPlayer() {
        MusicPlayer.removeMusicPlayerActionListener(mMusicPlayerListener);
        LogUtil.v("MediaSongAdapter", "stopObserveMusicPlayer");
    }

    public void startObserveDownTask() {
        MediaDownloadManager.getInstance().addMediaDownloadListener(mDownloadListener);
        LogUtil.v("MediaSongAdapter", "startObserveDownTask");
    }

    public void stopObserveDownTask() {
        MediaDownloadManager.getInstance().removeMediaDownloadListener(mDownloadListener);
        LogUtil.v("MediaSongAdapter", "stopObserveDownTask");
    }

    /**
     * Posts a full rebind after delay milliseconds. Messages are not merged, so several calls
     * within the window each cause their own rebind.
     */
    public void setNotifyDataChangedDelay(int delay) {
        mHandler.sendEmptyMessageDelayed(mHandler.MSG_CODE_ONE, delay);
    }

    private MediaDownloadListener mDownloadListener;

    /**
     * Turns a download callback into a single-row update, considering only song-type records from
     * this album. Row index is album position minus one, so position 1 updates row 0, and
     * positions 0 or beyond the item count are ignored. The record becomes the payload, so only
     * the download indicator rebinds.
     */
    private void changeDownloadStatus(DownRecordInfo recordInfo, int type) {
        if (type == DownloadGlobal.MEDIA_TYPE_SONG && recordInfo != null && mMediaAlbumDetail != null) {
            String downAlbumId = recordInfo.getAlbumId();
            if (!TextUtils.isEmpty(downAlbumId) && downAlbumId.equals(mMediaAlbumDetail.getId())) {
                int posInList = recordInfo.getPositionInAlbum() - 1;
                if (posInList >= 0 && posInList < getItemCount()) {
                    notifyItemChanged(posInList, recordInfo);
                }
            }
        }
    }

    /**
     * 先获取正在运行的Activity
     */
    public String getAppTopClassName(Context context) {
        // 获取Activity管理者
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 一般获取最新的Activity是List 0索引的数据。
        ActivityManager.RunningTaskInfo runTask = am.getRunningTasks(1).get(0);

        // 获取栈顶Activity对应的组件对象
        ComponentName cn = runTask.topActivity;
        // 获取包名+类名
        return cn.getClassName();
    }

    /**
     * The lambdas and anonymous listeners read the adapter's fields when an event arrives, not
     * when they are created.
     */
    private void createListener() {
        mClickListener = (View view) -> {
            if (view.getId() == R.id.song_down_status_layout) {
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_songlist_downone));
                // A missing status tag counts as not downloaded and falls through to start a
                // download. Saved rows only show a toast, and rows still downloading ignore the
                // tap.
                Object statusTag = view.getTag(R.string.tag_second);
                if (statusTag != null) {
                    int downStatus = (int) statusTag;
                    if (DOWNLOAD_STATUS_SAVED == downStatus) {
                        ToastUtil.showToast(mContext, "已缓存");
                        return;
                    } else if (downStatus == DOWNLOAD_STATUS_DOING) {
                        return;
                    }
                }
                // The position comes from the tag set at the row's last full bind.
                int downPos = (int) view.getTag(R.string.tag_first);
                MediaAlbumBean.MediaAlbumDetail albumDetail = mControl.getSongAlbumInfo();
                SongAlbumListBean listBean = new SongAlbumListBean();
                SongAlbumSingle singleSong = mSongList.get(downPos);

                List<SongAlbumSingle> downList = new ArrayList<>(1);
                downList.add(singleSong);
                listBean.setData(downList);
                // Queues one song with the album detail re-read from the control. When the manager
                // accepts it, a placeholder record with status 3 is sent as a payload, so the row
                // shows the spinner before any download callback arrives.
                boolean isAddCache = MediaDownloadManager.getInstance().downloadSong(downList, albumDetail);
                if (isAddCache) {
                    ToastUtil.showToast(mContext, "加入缓存");
                    DownRecordInfo recordInfo = new DownRecordInfo();
                    recordInfo.setDownloadStatus(3);
                    notifyItemChanged(downPos, recordInfo);
                }
            } else if (view.getId() == R.id.song_play_status) {
                // Acts on the status tagged at the last bind. INIT plays the album from this
                // position, PLAYING pauses, and PAUSE calls playOrPause. A stale tag leads to the
                // action for the earlier state.
                int position = (int) view.getTag(R.string.tag_first);
                int playStatus = (int) view.getTag(R.string.tag_second);
                // Registered before acting, so the resulting play or pause callbacks schedule a
                // refresh of the list.
                startObserveMusicPlayer();
                switch (playStatus) {
                    case PLAYER_STATUS_INIT:
                        UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_songlist_playonedown));
                        // The album is wrapped as a DataBean carrying the whole song list and
                        // handed over with the tapped index.
                        DayListBean.DataBean mDataBean = new DayListBean.DataBean();
                        MediaAlbumBean.MediaAlbumDetail mediaAlbumDetail = mControl.getSongAlbumInfo();
                        mDataBean.setName(mediaAlbumDetail.getName());
                        mDataBean.setIsFav(mediaAlbumDetail.getIsFav());
                        mDataBean.setCover(mediaAlbumDetail.getCover());
                        mDataBean.setId(mediaAlbumDetail.getId());
                        mDataBean.setAudioList(mSongList);
                        SongPlayManager.getInstance(mContext).playAllMusic(mDataBean, position);
                        break;
                    case PLAYER_STATUS_PLAYING:
                        MusicPlayer.pause();
                        break;
                    case PLAYER_STATUS_PAUSE:
                        MusicPlayer.playOrPause();
                        UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_songlist_playonedown));
                        break;
                    default:
                        break;
                }
            } else {
                // Row tap. Opens the full player screen for the whole album starting at the tapped
                // song, and does nothing if setControl never supplied album details.
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_songlist_playonefull));
                if (mMediaAlbumDetail != null) {
                    startObserveMusicPlayer();
                    int position = (int) view.getTag(R.string.tag_first);
                    Bundle bundle = new Bundle();
                    DayListBean.DataBean mDataBean = new DayListBean.DataBean();
                    mDataBean.setName(mMediaAlbumDetail.getName());
                    mDataBean.setIsFav(mMediaAlbumDetail.getIsFav());
                    mDataBean.setCover(mMediaAlbumDetail.getCover());
                    mDataBean.setId(mMediaAlbumDetail.getId());
                    mDataBean.setAudioList(mSongList);
                    mDataBean.setFavType(mMediaAlbumDetail.getType());
                    bundle.putSerializable("music_data_bean", mDataBean);
                    bundle.putInt("music_play_pos", position);
                    bundle.putBoolean("music_show_bottom", true);
                    bundle.putBoolean("music_is_need_play", true);
                    // Tells the player where it was opened from by substring match on the top
                    // activity's class name: 1 for TaskDetailActivity, 2 for SongAlbumActivity,
                    // otherwise 3.
                    String className = getAppTopClassName(mContext);
                    if (className.contains("TaskDetailActivity")) {
                        bundle.putInt("music_from_page", 1);
                    } else if (className.contains("SongAlbumActivity")) {
                        bundle.putInt("music_from_page", 2);
                    } else {
                        bundle.putInt("music_from_page", 3);
                    }
                    SongPlayManager.getInstance(mContext).setTaskDetail(null);
                    // Casts mContext to Activity, so this works only when the RecyclerView's
                    // context is an activity.
                    ActivityUtils.next((Activity) mContext, MusicPlayerActivity.class, bundle, -1,
                            com.evvenix.music.R.anim.slide_up_bottom, com.evvenix.music.R.anim.slide_down_bottom);
                    // Schedules a full rebind one second after launching the player screen, so the
                    // rows show the current play state.
                    setNotifyDataChangedDelay(1000);
                }
            }
        };

        // Play, pause, previous, next, complete and release events each schedule a rebind 200 ms
        // later instead of updating rows directly. onPrepared, onError and onTimeComplete leave
        // the list alone.
        mMusicPlayerListener = new MusicPlayer.MusicPlayerActionInterface() {
            @Override
            public void onPrepared(int playPos) {
            }

            @Override
            public void onPlay(int playPos) {
                LogUtil.v("MediaSongAdapter", "music player onPlay");
                setNotifyDataChangedDelay(200);
            }

            @Override
            public void onPause(int playPos) {
                LogUtil.v("MediaSongAdapter", "music player onPause");
                setNotifyDataChangedDelay(200);
            }

            @Override
            public void onPre(int playPos) {
                LogUtil.v("MediaSongAdapter", "music player onPre");
                setNotifyDataChangedDelay(200);
            }

            @Override
            public void onNext(int playPos) {
                LogUtil.v("MediaSongAdapter", "music player onNext");
                setNotifyDataChangedDelay(200);
            }

            @Override
            public void onError(int playPos) {
            }

            @Override
            public void onComplete(int playPos) {
                LogUtil.v("MediaSongAdapter", "music player onComplete");
                setNotifyDataChangedDelay(200);
            }

            @Override
            public void onTimeComplete(int playPos) {
            }

            @Override
            public void onRelease(int playPos) {
                LogUtil.v("MediaSongAdapter", "music player onRelease");
                setNotifyDataChangedDelay(200);
            }
        };

        // Only onWait, onCompleted, onError and onDelete change the list. Start, progress and
        // pause callbacks only log, so a row's spinner stays until one of the others arrives.
        mDownloadListener = new MediaDownloadListener() {
            @Override
            public void onWait(int type, String albumId) {
                // For a waiting event on this album, it reloads the whole record map and rebinds
                // every row rather than patching one row.
                if (type == DownloadGlobal.MEDIA_TYPE_SONG && !TextUtils.isEmpty(albumId)
                        && albumId.equals(mMediaAlbumDetail.getId())) {
                    mDownLoadMap = MediaDownloadManager.getInstance().getDownLoadedMedia(mMediaAlbumDetail.getId(), DownloadGlobal.MEDIA_TYPE_SONG);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onStart(DownRecordInfo recordInfo, int type) {
                LogUtil.v("MediaSongAdapter", "down task onStart type:" + type);
            }

            @Override
            public void onProgress(DownRecordInfo recordInfo, int type) {

            }

            @Override
            public void onCompleted(DownRecordInfo recordInfo, int type) {
                LogUtil.v("MediaSongAdapter", "down task onCompleted type:" + type);
                changeDownloadStatus(recordInfo, type);
            }

            @Override
            public void onPaused(DownRecordInfo recordInfo, int type) {
                LogUtil.v("MediaSongAdapter", "down task onPaused type:" + type);
            }

            @Override
            public void onError(DownRecordInfo recordInfo, int type) {
                LogUtil.v("MediaSongAdapter", "down task onError type:" + type);
                changeDownloadStatus(recordInfo, type);
            }

            @Override
            public void onDelete(int type, DownRecordInfo recordInfo, DownAlbumInfo albumInfo, boolean isAlbumDeleted) {
                LogUtil.v("MediaSongAdapter", "down task onDelete type:" + type);
                // A deleted song updates just its own row. A deleted album with no record reloads
                // the map for the current album and rebinds all rows.
                if (recordInfo != null) {
                    changeDownloadStatus(recordInfo, type);
                } else if (albumInfo != null && isAlbumDeleted) {
                    //一个专辑删除的时候刷新此专辑歌曲列表
                    mDownLoadMap = MediaDownloadManager.getInstance().getDownLoadedMedia(mMediaAlbumDetail.getId(), DownloadGlobal.MEDIA_TYPE_SONG);
                    notifyDataSetChanged();
                }
            }
        };
    }

}
