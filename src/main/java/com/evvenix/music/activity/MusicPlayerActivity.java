/*
 * Shows a full-screen player for one album of songs passed in the launching Intent, starts or
 * resumes its playback through MusicPlayer, and keeps cover, title, lyrics, progress bar, times,
 * play mode, sleep timer, download state and album favourite in step with the player. onCreate
 * reads the extras first, then registers the quit-timer callback and the player and download
 * listeners, then binds and fills the views, so mMusicDataBean and mPlayPos are set before any
 * view code reads them. Track changes reported by the player are re-posted as
 * MusicPlayerStateEvent on EventBus and handled in initPlayUi. A self-reposting Handler refreshes
 * progress and time once a second while playing. Favourite changes are applied to the bean and
 * view at once and rolled back when the server call fails.
 */
package com.evvenix.music.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.music.MusicContanst;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.R;
import com.evvenix.music.SongPlayManager;
import com.evvenix.music.bean.MusicPlaybackTrack;
import com.evvenix.music.dialog.PlayqueueDialog;
import com.evvenix.music.dialog.TimeScheduleDialog;
import com.evvenix.music.event.ChangeModeEvent;
import com.evvenix.music.event.MusicPlayerStateEvent;
import com.evvenix.music.service.EventCallback;
import com.evvenix.music.service.QuitTimer;
import com.evvenix.player.utils.CommonUtil;
import com.evvenix.music.utils.MusicSettingUtils;
import com.evvenix.push.PushInitHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.bean.SuccessBooleanBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.base.event.CollectionEvent;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as a MusicPlayer action listener so the player reports prepare, play, pause, next,
 * previous, completion and timer end here. It also handles every click on the player screen
 * through one onClick.
 */
public class MusicPlayerActivity extends PlayerBindBaseActivity implements View.OnClickListener,
        MusicPlayer.MusicPlayerActionInterface {
    private static final String TAG = "MusicPlayerActivity";
    private ImageView mBackIv, mPreIv, mPlayIv, mNextIv, mModeIv, mDownloadIv, mTimeIv, mListIv;
    private View mModeLayout, mTimeLayout, mDownloadLayout, mListLayout, mBottomLayout, lyricsLayout, mNonlyricslayout;

    /**
     * Holds one of MusicContanst.PLAY_ORDER, PLAY_SINGLE or PLAY_RANDOM. It is loaded from
     * MusicSettingUtils and advanced by changePlayMode.
     */
    private int mCurrentMode;
    private RoundedImageView mAlbumCoverIv;
    private TextView mCurrentTimeView, mTotalTimeView, mAlbumNameView, mTitleTextView, mFavView, mMusiClyricsView,
            mPlayModeTextView, mScheduleTimeView, mDownloadTextView;
    private PlayqueueDialog mPlayListDialog;
    private TimeScheduleDialog mTimerListDialog;

    /**
     * Album taken from the extras. Only initViews checks it for null; the other methods
     * dereference it directly.
     */
    private DayListBean.DataBean mMusicDataBean;
    private TaskDetailDataBean mTaskDetail;
    /**
     * Album favourite type from the bean, sent as the "type" parameter of every favourite request.
     */
    private int mFavType;
    /**
     * True when the starting track is already in the local download cache; handDataAndPlay then
     * skips the no-network toast.
     */
    private boolean isDownload;
    /**
     * Index of the shown track in the album's audio list. -1 means not yet set; initPlayUi moves
     * it when the player changes track.
     */
    private int mPlayPos = -1;

    /**
     * Assigned in handDataAndPlay to the same list returned by mMusicDataBean.getAudioList();
     * initPlayUi reads track data from it.
     */
    List<SongAlbumSingle> mCurrentAudioListBeanList;
    private SeekBar mProgressBar;
    private final Handler mTimeHandler = new Handler();

    private boolean mIsShowBottom = true;
    /**
     * What code the update-time Handler posts and removes; changePlayStateUi and onDestroy remove
     * by this code to stop the ticker.
     */
    private int MSG_WHAT_UPDATE_TIME = 1;
    /**
     * True asks handDataAndPlay to start the album with playAll. getIntentData clears it when the
     * player is already on the requested track, so that track is not restarted.
     */
    private boolean isNeedPlay = false;
    /**
     * The seek bar runs from 0 to this value, so progress is a thousandth of the track: 250 means
     * a quarter of the way through.
     */
    private int PROGERSS_MAX_VALUE = 1000;
    /**
     * Chooses what tapping the bottom info bar does: 2 only closes the screen, 3 opens an album or
     * task page and then closes. Other values do nothing on that tap.
     */
    private int mFromPage = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alterStatusBarColor = false;//不设置状态栏颜色
        // The translucent status flag needs KITKAT or later and is added only when PushInitHelper
        // reports the system it checks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PushInitHelper.getInstance().isXiaomiSys()) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player);
        // Extras must be read first: findViews restores progress for mPlayPos and initViews reads
        // mMusicDataBean, so both need these values.
        getIntentData();
        initListener();
        findViews();
        initViews();
        // The @Subscribe methods below (next/prev screen refresh, mode change) need this.
        EventBus.getDefault().register(this);
    }

    public void initListener() {
        // The callback can arrive off the main thread, hence the runOnUiThread hop before touching
        // mScheduleTimeView.
        QuitTimer.getInstance().init(new EventCallback<Long>() {
            @Override
            public void onEvent(final Long time) {

                MusicPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//由于在子线程中更新UI，所以放到了主线程中
                        // Above 1000 the remaining time is shown, e.g. 65000 is formatted by
                        // stringForTime. At 1000 or less the timer is treated as expired: the play
                        // icon and ticker are refreshed from the player and the label shows
                        // timer_close.
                        if (time > 1000) {
                            mScheduleTimeView.setText(CommonUtil.stringForTime(time.intValue()));
                        } else {
                            changePlayStateUi();
                            mScheduleTimeView.setText(getString(R.string.timer_close));
                        }
                    }
                });

            }
        });
        // Both listeners are removed again in onDestroy.
        MusicPlayer.addMusicPlayerActionListener(this);
        MediaDownloadManager.getInstance().addMediaDownloadListener(downloadListener);
    }


    /**
     * Reads album, task, display flags and start index from the extras; with no extras every field
     * keeps its default.
     */
    private void getIntentData() {
        Intent mIntent = getIntent();
        Bundle mBundle = null;
        if (null != mIntent) {
            mBundle = mIntent.getExtras();
        }
        if (null != mBundle) {
            mMusicDataBean = (DayListBean.DataBean) mBundle.getSerializable("music_data_bean");
            // getSerializableExtra reads the same extras bundle, so this matches
            // mBundle.getSerializable("task_detail").
            mTaskDetail = (TaskDetailDataBean) getIntent().getSerializableExtra("task_detail");
            mIsShowBottom = mBundle.getBoolean("music_show_bottom");
            isNeedPlay = mBundle.getBoolean("music_is_need_play");
            // Bundle.getInt returns 0 for a missing key, so without music_from_page the default 3
            // is replaced by 0.
            mFromPage = mBundle.getInt("music_from_page");
            LogTool.e("mFromPage="+mFromPage);
            mFavType = mMusicDataBean.getFavType();
            int songPlayPos = mBundle.getInt("music_play_pos");
            // When playback is requested the passed index always wins; otherwise it is taken only
            // while mPlayPos is still unset at -1.
            if (!isNeedPlay) {
                if (mPlayPos == -1) {
                    mPlayPos = songPlayPos;
                }
            } else {
                mPlayPos = songPlayPos;
            }
            // The size check runs before get(mPlayPos) to avoid an index error. The track ids are
            // compared as strings because the player's id is numeric and the bean's is text.
            if (mMusicDataBean.getAudioList().size()>mPlayPos&&MusicPlayer.getCurrentTrack() != null
                    && String.valueOf(MusicPlayer.getCurrentTrack().mId).equals(
                    mMusicDataBean.getAudioList().get(mPlayPos).getId())) {
                isNeedPlay = false;
            }
        }
    }

    /**
     * Binds views, wires click handlers, sizes the lyrics area, sets up seeking and restores the
     * progress of a track already playing.
     */
    private void findViews() {
        mMusiClyricsView = (TextView) findViewById(R.id.music_lyrics);
        mPlayModeTextView = (TextView) findViewById(R.id.action_play_mode_text);
        mDownloadTextView = (TextView) findViewById(R.id.action_download_text);
        mScheduleTimeView = (TextView) findViewById(R.id.action_timing_text);

        mCurrentTimeView = (TextView) findViewById(R.id.play_time);
        mTotalTimeView = (TextView) findViewById(R.id.total_time);
        mAlbumNameView = (TextView) findViewById(R.id.album_name);
        mFavView = (TextView) findViewById(R.id.album_fav);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mFavView.setOnClickListener(this);

        mBackIv = (ImageView) findViewById(R.id.image_back);
        mPreIv = (ImageView) findViewById(R.id.action_pre);
        mPlayIv = (ImageView) findViewById(R.id.action_play);
        mNextIv = (ImageView) findViewById(R.id.action_next);
        mModeIv = (ImageView) findViewById(R.id.action_play_mode);
        mDownloadIv = (ImageView) findViewById(R.id.action_download);
        mTimeIv = (ImageView) findViewById(R.id.action_timing);
        mListIv = (ImageView) findViewById(R.id.action_list);
        mAlbumCoverIv = (RoundedImageView) findViewById(R.id.album_cover);

        mBackIv.setOnClickListener(this);
        mPlayIv.setOnClickListener(this);
        mPreIv.setOnClickListener(this);
        mNextIv.setOnClickListener(this);
        mDownloadIv.setOnClickListener(this);

        mTimeIv.setOnClickListener(this);
        mListIv.setOnClickListener(this);

        mModeLayout = findViewById(R.id.play_mode_layout);
        mDownloadLayout = findViewById(R.id.play_download_layout);
        mTimeLayout = findViewById(R.id.play_timing_layout);
        mListLayout = findViewById(R.id.play_list_layout);
        mBottomLayout = findViewById(R.id.bottom_play_info);

        mNonlyricslayout = findViewById(R.id.no_lyrics_layout);
        lyricsLayout = findViewById(R.id.music_lyrics_layout);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.lyrics_layout);

        mModeLayout.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mListLayout.setOnClickListener(this);
        mBottomLayout.setOnClickListener(this);

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The lyrics frame takes 630/1280 of the screen height; on a 1920-pixel screen that is
        // 1920 * 630 / 1280 = 945 pixels.
        int height = AndroidApiUtils.getScreenHeight(this) * 630 / 1280;
        imageLayoutParams.height = height;
        imageLayoutParams.width = LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(imageLayoutParams);

        FrameLayout.LayoutParams noLyricsParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        noLyricsParams.height = height;
        noLyricsParams.width = LayoutParams.MATCH_PARENT;
        // The no-lyrics placeholder gets the same height, pushed down by 100 dp.
        noLyricsParams.topMargin = AndroidApiUtils.DipToPixels(getApplicationContext(), 100);
        mNonlyricslayout.setLayoutParams(noLyricsParams);

        mProgressBar = (SeekBar) findViewById(R.id.progress);
        //以0-1000设置进度
        mProgressBar.setMax(PROGERSS_MAX_VALUE);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //按进度换算播放位置
                final long currentPos = MusicPlayer.duration()*seekBar.getProgress()/PROGERSS_MAX_VALUE;
                // Example: duration 200000 and progress 500 give 200000 * 500 / 1000 = 100000.
                // After seeking, a paused player is resumed, so releasing the bar always leads to
                // playback, and changePlayStateUi then updates the icon and ticker.
                MusicPlayer.seek(currentPos);
                if(!MusicPlayer.isPlaying()){
                    MusicPlayer.playOrPause();
                    changePlayStateUi();
                }
            }
        });

        // Any exception here is swallowed so a player that is not ready cannot stop the screen
        // from opening. The long cast keeps position * 1000 from overflowing int once position
        // passes about 2.1 million. Example: position 30000 of 120000 gives 250; a duration of 0
        // is replaced by 1 to avoid dividing by zero.
        try {
            int position = (int) MusicPlayer.position();
            int totalTime= (int) MusicPlayer.duration();
            //按照当前的播放位置与总时长计算当前进度
            int progress = (int) ((long) position * PROGERSS_MAX_VALUE / ( 0 == totalTime ? 1 : totalTime));
            //只有传入的播放位置与当前播放的音乐相同才显示 进度
            if (mMusicDataBean.getAudioList().size()>mPlayPos&&MusicPlayer.getCurrentTrack() != null
                    && String.valueOf(MusicPlayer.getCurrentTrack().mId).equals(mMusicDataBean.getAudioList().get(mPlayPos).getId())) {
                // Progress is restored only when the player is on the same track the screen opens
                // with; otherwise the bar stays at its start.
                mProgressBar.setProgress(progress);
                //设置 当前播放时间
                mCurrentTimeView.setText(CommonUtil.stringForTime(position));
            }
        }catch (Exception e){
        }
    }

    /**
     * Fills the screen for the current track, queues or starts playback, and loads play mode,
     * favourite state, lyrics and download state.
     */
    private void initViews() {
        if (null != mMusicDataBean) {
            // Both branches show the bottom bar. Only when mIsShowBottom is true is the album and
            // index also pushed to SongPlayManager.
            if (!mIsShowBottom) {
                mBottomLayout.setVisibility(View.VISIBLE);
            } else {// 跳转到播放器，显示小部件时进行同步
                SongPlayManager.getInstance(getBaseContext()).synDataToPlayerView(mMusicDataBean, mPlayPos);
                mBottomLayout.setVisibility(View.VISIBLE);

            }
            SongAlbumSingle audioBean = mMusicDataBean.getAudioList().get(mPlayPos);

            // Must be set before handDataAndPlay, which reads isDownload to decide whether to warn
            // about a missing network.
            isDownload = MediaDownloadManager.getInstance().isMediaDownload(DownloadGlobal.MEDIA_TYPE_SONG, audioBean.getId(), mMusicDataBean.getId());
            handDataAndPlay();
            mTitleTextView.setText(audioBean.getName());
            mAlbumNameView.setText(mMusicDataBean.getName());
            BtnStyleUtils.setNormalBackground(this, mAlbumCoverIv,
                    com.aldatro.bus.multimedia_download.R.color.b_1, 5);
            ImageLoader.getInstance().displayImage(this, mMusicDataBean.getCover(), mAlbumCoverIv,
                    GlobalDefine.emptyOption, DownloadGlobal.getImageLoadingListenerForEmtpy());

            mCurrentMode = MusicSettingUtils.getPlayMode();//获取本地保存的播放模式
            MusicSettingUtils.initPlayModeState(mCurrentMode, mModeIv, mPlayModeTextView, 1);
            // Asynchronous; the favourite button is redrawn only when the server answers.
            getFavTask();
            mMusiClyricsView.setText(audioBean.getLyrics());
            mTotalTimeView.setText(DateUtils.convertTimeBySecond(audioBean.getDuration()));
            // Empty or null lyrics show the placeholder instead of the lyrics text.
            if (TextUtils.isEmpty(audioBean.getLyrics())) {
                mNonlyricslayout.setVisibility(View.VISIBLE);
                lyricsLayout.setVisibility(View.GONE);
            } else {
                mNonlyricslayout.setVisibility(View.GONE);
                lyricsLayout.setVisibility(View.VISIBLE);
            }
            // When playback is not started here, the icon and ticker follow whatever the player is
            // already doing.
            if (!isNeedPlay) {
                changePlayStateUi();
            }
            // Only the downloaded look is set here; otherwise the layout's default icon and text
            // stay.
            if (isDownload) {
                mDownloadIv.setImageResource(R.drawable.yp_download_o);
                mDownloadTextView.setText(R.string.music_download);
            }
        }
    }

    /**
     * The argument is the state before a toggle, not the one to show: 1 draws yp_collection_d with
     * un_fav, any other value draws xq_collection_p with fav. getFavTask therefore passes 0 when
     * the server says the album is favourited.
     */
    private void changeFavState(final int isFav) {

        if (isFav == 1) {//显示喜欢
            Drawable leftDrawable = getResources().getDrawable(R.drawable.yp_collection_d);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mFavView.setCompoundDrawables(leftDrawable, null, null, null);
            mFavView.setText(getString(R.string.un_fav));
        } else {
            Drawable leftDrawable = getResources().getDrawable(R.drawable.xq_collection_p);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mFavView.setCompoundDrawables(leftDrawable, null, null, null);
            mFavView.setText(getString(R.string.fav));
        }
    }

    /**
     * Converts each song to a MusicPlaybackTrack of id, url and duration, starts the once-a-second
     * ticker, and calls playAll only when isNeedPlay is set. An empty or null list gives an empty
     * track list.
     */
    private void handDataAndPlay() {
        mCurrentAudioListBeanList = mMusicDataBean.getAudioList();
        List<MusicPlaybackTrack> list = new ArrayList<MusicPlaybackTrack>();
        if (null != mCurrentAudioListBeanList && mCurrentAudioListBeanList.size() > 0) {
            for (int i = 0; i < mCurrentAudioListBeanList.size(); i++) {//将音频数据拼装到列表中
                list.add(new MusicPlaybackTrack(mCurrentAudioListBeanList.get(i).getId(), mCurrentAudioListBeanList
                        .get(i).getUrl(), mCurrentAudioListBeanList.get(i).getDuration()));
            }
        }
        //发送消息，更新时间显示
        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);

        // Both branches call playAll with the same list and index; offline, the toast is shown
        // only when the current track is not downloaded, since a downloaded one can still play.
        if (isNeedPlay) {
            //播放所有音频
            if (!NetworkUtils.isConnect(this.getBaseContext())) {//检查网络
                if (!isDownload) {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.network_error_tip));
                }
                //添加播放轨道
                MusicPlayer.playAll(list, mPlayPos);
            } else {
                MusicPlayer.playAll(list, mPlayPos);
            }
            mPlayIv.setImageResource(R.drawable.yp_pause);
        } else {
            mPlayIv.setImageResource(R.drawable.yp_play);
        }
    }

    /**
     * Reposts itself every 1000 ms, so one message keeps it running until removeMessages is called
     * in changePlayStateUi, onTimeComplete or onDestroy.
     */
    private Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = (int) MusicPlayer.position();//当前播放进度
            int duration = (int) MusicPlayer.duration();//总时长
            //按照当前的播放位置与总时长计算当前进度
            int progress = (int) ((long) position * PROGERSS_MAX_VALUE / (duration == 0 ? 1 : duration));
            // A zero result leaves the bar where it is rather than resetting it.
            if (progress > 0) {
                //设置进度
                mProgressBar.setProgress(progress);
            }
            //延迟一秒后继续发送消息
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
            // In QuitTimer's complete-time mode the countdown is the rest of the current track
            // plus 1000 instead of a fixed time.
            if (QuitTimer.getInstance().isCompleteTime()) {//定时
                // Example: duration 180000 at position 179500 gives 1500, so the countdown stays;
                // at position 180000 it gives 1000, which fails the check, and the timer shows as
                // closed with the current time set to the full duration.
                long leftPos = duration - position + 1000;
                if (leftPos > 1000) {
                    QuitTimer.getInstance().setTimerRemain(leftPos);
                    //如果弹出dialog，不空就通知列表更新
                    if (mTimerListDialog != null&&mTimerListDialog.getTimeAdapter()!=null) {
                        mTimerListDialog.getTimeAdapter().notifyDataSetChanged();
                    }
                    mScheduleTimeView.setText(CommonUtil.stringForTime((int)leftPos));
                    mCurrentTimeView.setText(CommonUtil.stringForTime(position));
                } else {
                    changePlayStateUi();
                    mScheduleTimeView.setText(getString(R.string.timer_close));
                    mCurrentTimeView.setText(CommonUtil.stringForTime(duration));
                    LogTool.e(TAG,"timer_close" +CommonUtil.stringForTime(duration));

                }
            } else {
                mCurrentTimeView.setText(CommonUtil.stringForTime(position));
                LogTool.e(TAG,CommonUtil.stringForTime(duration));

            }
        }
    };

    /**
     * Matches both an icon and its surrounding layout id for mode, download, timer and list, so a
     * tap on either works.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            UMengAgent.onEvent(this,getResources().getString(R.string.g_yybtj_songplayer_down));
            finishActivityWithAnim();
        } else if (v.getId() == R.id.action_pre) {
            //播放上一首
            MusicPlayer.prev(true);
        } else if (v.getId() == R.id.action_play) {
            //播放或停止
            //如果当前seekbar已经到最大，点击播放则播放下一首
            if (mProgressBar.getProgress()==PROGERSS_MAX_VALUE) {
                // Progress at 1000 means the track has ended, so the play button moves on to the
                // next track rather than toggling a finished one.
                MusicPlayer.next(true);
            }else{
                MusicPlayer.playOrPause();
            }
            changePlayStateUi();
        } else if (v.getId() == R.id.action_next) {
            //播放下一首
            MusicPlayer.next(true);
        } else if (v.getId() == R.id.action_play_mode || v.getId() == R.id.play_mode_layout) {
            //播放模式
            changePlayMode();
            // SongPlayManager re-reads the play mode after changePlayMode has set it on the
            // player.
            SongPlayManager.getInstance(getBaseContext()).initMode();
        } else if (v.getId() == R.id.action_download || v.getId() == R.id.play_download_layout) {
            //下载
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, "当前网络不可用，请检查网络设置");
            } else {
                // The download state is looked up again at click time because a download may have
                // finished or started since the screen opened.
                SongAlbumSingle audioBean = mMusicDataBean.getAudioList().get(mPlayPos);
                boolean isDownload = MediaDownloadManager.getInstance().isMediaDownload(DownloadGlobal.MEDIA_TYPE_SONG,
                        audioBean.getId(), mMusicDataBean.getId());
                boolean isDownloading = MediaDownloadManager.getInstance().isMediaDownloading(DownloadGlobal.MEDIA_TYPE_SONG,
                        audioBean.getId(), mMusicDataBean.getId());
                if (isDownloading) {
                    ToastUtil.showToast(getBaseContext(), "正在下载");
                } else {
                    if (!isDownload) {
                        SongAlbumSingle currentSong = null;
                        if (mMusicDataBean.getAudioList().size()>mPlayPos) {
                            currentSong = mMusicDataBean.getAudioList().get(mPlayPos);
                        }
                        List<SongAlbumSingle> songAlbumSingles = new ArrayList<>();
                        MediaAlbumBean.MediaAlbumDetail albumBean = new MediaAlbumBean.MediaAlbumDetail();
                        albumBean.setCount(mMusicDataBean.getAudioList().size());
                        albumBean.setCover(mMusicDataBean.getCover());
                        albumBean.setName(mMusicDataBean.getName());
                        albumBean.setId(mMusicDataBean.getId());
                        albumBean.setFavType(mMusicDataBean.getFavType());
                        songAlbumSingles.add(currentSong);
                        MediaDownloadManager.getInstance().downloadSong(songAlbumSingles, albumBean);
                        // Icon and label stop taking clicks after queuing so the same song is not
                        // queued twice from this screen.
                        mDownloadIv.setClickable(false);
                        mDownloadTextView.setClickable(false);
                        ToastUtil.showToast(getBaseContext(), "加入缓存");
                        UMengAgent.onEvent(this,getResources().getString(R.string.g_yybtj_songplayer_download));
                    } else {
                        ToastUtil.showToast(getBaseContext(), "已缓存");
                    }
                }
            }
        } else if (v.getId() == R.id.action_timing || v.getId() == R.id.play_timing_layout) {
            //定时
            showTimerListDialog();
            UMengAgent.onEvent(this,getResources().getString(R.string.g_yybtj_songplayer_timing));
        } else if (v.getId() == R.id.action_list || v.getId() == R.id.play_list_layout) {
            //列表
            showPlayListDialog();
            UMengAgent.onEvent(this,getResources().getString(R.string.g_yybtj_songplayer_playlist));
        } else if (v.getId() == R.id.album_fav) {
            //专辑喜欢
            int isFav = mMusicDataBean.getIsFav();
            // The view is redrawn from the old value before favOrUnFav flips it, so the button
            // changes at once while the request is in flight.
            changeFavState(isFav);
            favOrUnFav(isFav);
        } else if (v.getId() == R.id.bottom_play_info) {
            // From page 2 the screen only closes. From page 3 it opens the album page, or the task
            // detail page when a task was passed in, then closes.
            if (2 == mFromPage) {
                finishActivityWithAnim();
            } else if (3 == mFromPage) {
                if (null == mTaskDetail) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content_id", mMusicDataBean.getId());
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_SONG_ALBUM, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("content_id", mMusicDataBean.getId());
                    if (null != mTaskDetail) {
                        bundle.putSerializable("task_detail", mTaskDetail);
                    }
                    bundle.putInt("media_type", 0);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(getCurrentActivity(), TopicHelper.EXTERNAL_PAGE_TASK_DETAIL, bundle);
                }
                finishActivityWithAnim();
            }
        }
    }

    /**
     * The slide-down transition is set right after finish so the screen leaves toward the bottom.
     */
    private void finishActivityWithAnim() {
        finish();
        overridePendingTransition(R.anim.slide_up_bottom, R.anim.slide_down_bottom);
    }

    /**
     * Flips isFav on the bean before the request is sent; favTask and unFavTask restore it when
     * the server does not confirm. Values other than 0 or 1 send nothing.
     */
    public void favOrUnFav(int isFav) {
        String courseId = mMusicDataBean.getId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(mFavType));
        params.put("id", courseId);
        if (isFav == 0) {
            mMusicDataBean.setIsFav(1);
            favTask(params, 110, TAG);
        } else if (1 == isFav) {
            mMusicDataBean.setIsFav(0);
            unFavTask(params, 111, TAG);
        }
    }

    /**
     * Runs the same closing animation as the back icon after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivityWithAnim();
    }

    /**
     * 设置专辑喜欢
     */
    public void favTask(HashMap<String, String> params, int requestCode, final String Tag) {
        // Success needs a parsed body whose data is true; then a CollectionEvent marks the album
        // as collected for other EventBus subscribers. An unparseable body or false data rolls
        // isFav back to 0 and restores the not-favourited look.
        params.put("api", EducationUrlHelper.METHOD_COMMON_FAV);
        GameApiClient.post(params, Tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                SuccessBooleanBean bean = null;
                try {
                    bean = JSON.parseObject(response, SuccessBooleanBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != bean && bean.getData()) {
                    ToastUtil.showToast(getBaseContext(), "收藏成功");
                    CollectionEvent event = new CollectionEvent();
                    event.changeCollect(mMusicDataBean.getId(), mFavType, true);
                    EventBus.getDefault().post(event);
                } else {
                    mMusicDataBean.setIsFav(0);
                    changeFavState(1);
                }
            }

            @Override
            public void onStart() {

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error does the same rollback as a false answer, plus a failure toast.
                ToastUtil.showToast(getBaseContext(), "收藏失败");
                mMusicDataBean.setIsFav(0);
                Drawable leftDrawable = getResources().getDrawable(R.drawable.yp_collection_d);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                mFavView.setCompoundDrawables(leftDrawable, null, null, null);
                mFavView.setText(getString(R.string.un_fav));
            }

        }, false);
    }

    /**
     * 取消专辑喜欢
     */
    public void unFavTask(HashMap<String, String> params, int requestCode, final String Tag) {
        // Mirror of favTask: on confirmed success it posts a CollectionEvent with false; otherwise
        // isFav is set back to 1 and the favourited look restored.
        params.put("api", EducationUrlHelper.METHOD_COMMON_FAV_CANCEL);
        GameApiClient.post(params, Tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SuccessBooleanBean bean = null;
                try {
                    bean = JSON.parseObject(response, SuccessBooleanBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != bean && bean.getData()) {
                    CollectionEvent event = new CollectionEvent();
                    event.changeCollect(mMusicDataBean.getId(), mFavType, false);
                    EventBus.getDefault().post(event);
                    ToastUtil.showToast(getBaseContext(), "收藏取消");
                } else {
                    mMusicDataBean.setIsFav(1);
                    changeFavState(0);
                }
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(getBaseContext(), "取消收藏失败");
                mMusicDataBean.setIsFav(1);
                Drawable leftDrawable = getResources().getDrawable(R.drawable.xq_collection_p);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                mFavView.setCompoundDrawables(leftDrawable, null, null, null);
                mFavView.setText(getString(R.string.fav));
            }
        }, false);
    }

    /**
     * 获取喜欢
     */
    public void getFavTask() {
        // Asks the server for the album's favourite status and syncs both the view and the bean's
        // isFav; a response that cannot be parsed changes nothing.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(mFavType));
        params.put("id", mMusicDataBean.getId());
        params.put("api", EducationUrlHelper.METHOD_COMMON_FAV_STATUS);
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SuccessBooleanBean bean = null;
                try {
                    bean = JSON.parseObject(response, SuccessBooleanBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != bean) {
                    boolean bFav = bean.getData();
                    {//是否为喜欢
                        // true from the server maps to changeFavState(0), which shows the
                        // favourited look, and false to changeFavState(1).
                        changeFavState(bFav ? 0 : 1);
                    }
                    //0不喜欢，1为喜欢
                    mMusicDataBean.setIsFav(!bean.getData() ? 0 : 1);
                }
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the bean is reset to not favourited; the button keeps whatever it
                // showed.
                mMusicDataBean.setIsFav(0);
            }
        }, false);
    }

    /**
     * Posted to the main thread so player callbacks from other threads can call it. While playing,
     * pending ticks are removed before one is sent at once, so only one ticker loop runs; when
     * paused the ticker stops.
     */
    private void changePlayStateUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MusicPlayer.isPlaying()) {
                    mUpdateTimeHandler.removeMessages(MSG_WHAT_UPDATE_TIME);//移除旧的消息
                    mUpdateTimeHandler.sendEmptyMessage(MSG_WHAT_UPDATE_TIME);//发送消息
                    mPlayIv.setImageResource(R.drawable.yp_pause);
                } else {
                    mUpdateTimeHandler.removeMessages(MSG_WHAT_UPDATE_TIME);//移除旧的消息
                    mPlayIv.setImageResource(R.drawable.yp_play);
                }
            }
        });
    }

    /**
     * Only a change of index refreshes the UI. A repeated event for the same track does not reset
     * the bar or the time. An index outside the list only refreshes the play state.
     */
    private void initPlayUi(int pos) {
        if (mPlayPos != pos) {
            mPlayPos = pos;
            if (null != mCurrentAudioListBeanList
                    && mCurrentAudioListBeanList.size() > pos
                    && pos > -1) {
                SongAlbumSingle audioBean = mCurrentAudioListBeanList.get(pos);
                mTitleTextView.setText(audioBean.getName());
                if (TextUtils.isEmpty(audioBean.getLyrics())) {
                    mNonlyricslayout.setVisibility(View.VISIBLE);
                    lyricsLayout.setVisibility(View.GONE);
                } else {
                    mNonlyricslayout.setVisibility(View.GONE);
                    lyricsLayout.setVisibility(View.VISIBLE);
                }
                mMusiClyricsView.setText(audioBean.getLyrics());
                //设置进度条
                mProgressBar.setProgress(0);
                //设置时间
                mCurrentTimeView.setText("00:00");
                mTotalTimeView.setText(DateUtils.convertTimeBySecond(audioBean.getDuration()));
            }
            // A position outside the list skips the download check, which would otherwise index
            // past the list, and only refreshes the play state.
            if (mPlayPos < 0 || mMusicDataBean.getAudioList().size() <= mPlayPos) {
                changePlayStateUi();
                return;
            }
            SongAlbumSingle audioBean = mMusicDataBean.getAudioList().get(mPlayPos);
            // The download icon is reset for each track, so a track that is not cached loses the
            // downloaded look of the one before.
            boolean isDownload = MediaDownloadManager.getInstance().isMediaDownload(
                    DownloadGlobal.MEDIA_TYPE_SONG, audioBean.getId(), mMusicDataBean.getId());
            if (isDownload) {
                mDownloadIv.setImageResource(R.drawable.yp_download_o);
                mDownloadTextView.setText(R.string.music_download);
            } else {
                mDownloadIv.setImageResource(R.drawable.yp_download);
                mDownloadTextView.setText(R.string.music_not_download);
                if (!NetworkUtils.isConnect(this.getBaseContext())) {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.network_error_tip));
                }
            }
            changePlayStateUi();
        }
    }

    /**
     * The dialog is kept in a field so the update-time handler and onTimeComplete can refresh its
     * list while it is shown.
     */
    private void showTimerListDialog() {
        mTimerListDialog = new TimeScheduleDialog();
        if (!mTimerListDialog.isAdded()) {
            mTimerListDialog.show(getSupportFragmentManager(), "fragment_bottom_dialog");
        }
    }

    /**
     * The play queue dialog gets the album's full audio list before it is shown.
     */
    private void showPlayListDialog() {
        mPlayListDialog = new PlayqueueDialog();
        if (!mPlayListDialog.isAdded()) {
            mPlayListDialog.setAutoList(mMusicDataBean.getAudioList());
            mPlayListDialog.show(getSupportFragmentManager(), "fragment_bottom_dialog");
        }
    }

    /**
     * Another screen changed the play mode: the saved mode is reloaded and the mode icon and label
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeModeEvent(ChangeModeEvent changeModeEvent) {
        mCurrentMode = MusicSettingUtils.getPlayMode();// 初始化状态
        MusicSettingUtils.initPlayModeState(mCurrentMode, mModeIv, mPlayModeTextView, 1);
        SongPlayManager.getInstance(getBaseContext()).initMode();
    }

    /**
     * Receives the events that sendUpdateEvent posts from onNext and onPre, on the main thread, so
     * initPlayUi can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitPlayStateEvent(MusicPlayerStateEvent playEvent) {
        initPlayUi(playEvent.getPos());
    }

    /**
     * Stops the ticker, releases the quit timer's handler, cancels pending favourite requests
     * tagged with TAG, and removes the player and download listeners added in initListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpdateTimeHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        QuitTimer.getInstance().releaseHandler();
        GameApiClient.cancelPost(TAG);
        MusicPlayer.removeMusicPlayerActionListener(this);
        MediaDownloadManager.getInstance().removeMediaDownloadListener(downloadListener);
    }

    /**
     * 改变播放模式
     */
    private void changePlayMode() {
        // Cycles order, then single, then random, then back to order, setting the player mode,
        // label and icon together. Any other stored value leaves everything unchanged.
        if (mCurrentMode == MusicContanst.PLAY_ORDER) { // 顺序模式
            MusicPlayer.setPlayMode(MusicContanst.PLAY_SINGLE);
            mPlayModeTextView.setText(getString(R.string.mode_single));
            mModeIv.setImageResource(R.drawable.yp_single);
            mCurrentMode = MusicContanst.PLAY_SINGLE;
        } else if (mCurrentMode == MusicContanst.PLAY_SINGLE) {// 单曲模式
            MusicPlayer.setPlayMode(MusicContanst.PLAY_RANDOM);
            mPlayModeTextView.setText(getString(R.string.mode_random));
            mModeIv.setImageResource(R.drawable.yp_random);
            mCurrentMode = MusicContanst.PLAY_RANDOM;
        } else if (mCurrentMode == MusicContanst.PLAY_RANDOM) {// 随机
            MusicPlayer.setPlayMode(MusicContanst.PLAY_ORDER);
            mPlayModeTextView.setText(getString(R.string.mode_order));
            mModeIv.setImageResource(R.drawable.yp_order);
            mCurrentMode = MusicContanst.PLAY_ORDER;
        }
    }

    /**
     * Posts a type-1 MusicPlayerStateEvent with the new index; this activity's own
     * onInitPlayStateEvent picks it up and refreshes the screen.
     */
    public void sendUpdateEvent(int pos) {
        MusicPlayerStateEvent musicPlayerStateEvent = new MusicPlayerStateEvent();
        musicPlayerStateEvent.setType(1);
        musicPlayerStateEvent.setPos(pos);
        EventBus.getDefault().post(musicPlayerStateEvent);
    }

    /**
     * Tells PlayerBindBaseActivity false for this screen.
     */
    @Override
    public boolean isAddPlayer() {
        return false;
    }

    /**
     * At track end the bar and current time are reset to zero on the main thread.
     */
    @Override
    public void onComplete(int playPos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(0);
                mCurrentTimeView.setText("00:00");

            }
        });
    }

    /**
     * Next and previous both go through EventBus rather than updating views here, so the refresh
     * always runs on the main thread.
     */
    @Override
    public void onNext(int playPos) {
        sendUpdateEvent(playPos);
    }

    @Override
    public void onPre(int playPos) {
        sendUpdateEvent(playPos);
    }

    @Override
    public void onError(int playPos) {

    }

    /**
     * Only the icon changes; the ticker is stopped through changePlayStateUi elsewhere.
     */
    @Override
    public void onPause(int playPos) {
        mPlayIv.setImageResource(R.drawable.yp_play);
    }

    @Override
    public void onPlay(int playPos) {
        mPlayIv.setImageResource(R.drawable.yp_pause);
    }

    /**
     * Once prepared the player is queried again, which restarts the ticker if it is playing.
     */
    @Override
    public void onPrepared(int playPos) {
        changePlayStateUi();
    }

    @Override
    public void onRelease(int playPos) {

    }

    /**
     * When the sleep timer ends: the ticker stops, the remaining time is zeroed, QuitTimer's
     * complete flag is reset, the current time shows the full duration, and an open timer dialog
     * is refreshed.
     */
    @Override public void onTimeComplete(int playPos) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                mUpdateTimeHandler.removeMessages(MSG_WHAT_UPDATE_TIME);//移除旧的消息
                mPlayIv.setImageResource(R.drawable.yp_play);
                QuitTimer.getInstance().setTimerRemain(0);
                mScheduleTimeView.setText(getString(R.string.timer_close));
                //修改定时器状态
                QuitTimer.getInstance().resetComplete();
                int duration = (int)MusicPlayer.duration();//总时长
                LogTool.e(TAG,"onTimeComplete" + CommonUtil.stringForTime(duration));
                mCurrentTimeView.setText(CommonUtil.stringForTime(duration));
                if (mTimerListDialog != null) {
                    mTimerListDialog.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 下载监听
     */
    private MediaDownloadListener downloadListener = new MediaDownloadListener() {

        @Override
        public void onStart(DownRecordInfo downRecordInfo, int type) {

        }

        @Override
        public void onProgress(DownRecordInfo downRecordInfo, int type) {
        }

        @Override
        public void onCompleted(DownRecordInfo downRecordInfo, int type) {
            // Only song downloads are handled, and only the one matching the track now shown
            // switches the icon to the downloaded look.
            if (type == DownloadGlobal.MEDIA_TYPE_SONG) {
                if (null != downRecordInfo && downRecordInfo.getRecordId().equals(mMusicDataBean.getAudioList().get(mPlayPos).getId())) {
                    mDownloadIv.setImageResource(R.drawable.yp_download_o);
                    mDownloadTextView.setText(R.string.music_download);
                }
            }
        }

        @Override
        public void onPaused(DownRecordInfo downRecordInfo, int type) {
        }

        @Override
        public void onError(DownRecordInfo downRecordInfo, int type) {
        }

        @Override
        public void onDelete(int type, DownRecordInfo downRecordInfo, DownAlbumInfo downAlbumInfo, boolean isAlbumDelete) {
        }

        @Override
        public void onWait(int type, String albumId) {

        }
    };

}
