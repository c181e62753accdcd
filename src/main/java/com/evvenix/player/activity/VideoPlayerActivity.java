/*
 * Full-screen player for a list of album videos passed in the intent. It takes the entry at the
 * given position and either plays the entry's stored URL or first resolves its source page through
 * VideoParserManager. startPlay then swaps in a downloaded file path when MediaDownloadManager has
 * one, configures the player view and starts it. The completion screen and playNext wrap around
 * the list. mIsUserPause stops onResume/onPause from undoing a pause the user chose. A
 * connectivity receiver, registered after the first start, shows mobile-data, TV-cast and
 * no-network prompts.
 */
package com.evvenix.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.anzoplayer.R;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;
import com.evvenix.parser.video.VideoData;
import com.evvenix.parser.video.VideoParserManager;
import com.evvenix.parser.video.VideoParserStatusListener;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.video.StandardVideoLocalPlayer;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;

import java.util.HashMap;
import java.util.List;

public class VideoPlayerActivity extends FragmentActivity implements View.OnClickListener {
    public static final String TAG = VideoPlayerActivity.class.getName();

    private StandardVideoLocalPlayer mWebPlayer;
    private String mUrl;
    /**
     * Starts empty so the download lookup in startPlay has a value before any entry is chosen.
     * parserAndPlay replaces it with each entry's source page.
     */
    private String mSourceUrl = "";
    //识别用户是否点击了暂停
    private boolean mIsUserPause = false;
    private View mParseLoadingView;
    private View mParseFailView;

    //当前播放的视频
    private VideoAlbumListBean.VideoAlbumSingle videoAlbumSingle;
    //播放列表
    private List<VideoAlbumListBean.VideoAlbumSingle> mVideoList;
    private int mPlayPos;
    /**
     * Matched against getPlayType(): 1 plays the stored URL first and parses only when that URL is
     * empty.
     */
    private int TYPE_USE_CDN = 1;
    /**
     * Matched against getPlayType(): 2 parses the source page first and uses the stored URL only
     * when there is no source page.
     */
    private int TYPE_USE_DL = 2;
    /**
     * True when the intent marks the whole list local or the current entry already has a download.
     * Local entries skip parsing, and startPlay also sets this flag when it finds a download.
     */
    private boolean mIsLocalPlay = false;
    private OrientationUtils orientationUtils;

    @Override
    public void onCreate(Bundle icicle) {
        // Window features have to be requested before the content view is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.video_player_layout);
        mParseLoadingView = findViewById(R.id.loading_layout);
        mParseFailView = findViewById(R.id.parse_fail_layout);
        findViewById(R.id.parse_try).setOnClickListener(this);
        mWebPlayer = (StandardVideoLocalPlayer) findViewById(R.id.vieo_player);
        if (getIntent() != null) {
            mVideoList = getIntent().getParcelableArrayListExtra("video_list");
            mPlayPos = getIntent().getIntExtra("video_play_pos", 0);
            mIsLocalPlay = getIntent().getBooleanExtra("video_is_local", false);
            getIntent().getStringExtra("content_id");
        }

        // Playback only starts when the position is inside the list. A null list or a position at
        // or past the end leaves the screen blank with no network receiver registered.
        if (mVideoList != null && mPlayPos < mVideoList.size()) {
            videoAlbumSingle = mVideoList.get(mPlayPos);
            // Replaces the intent's flag with a per-entry check, so a downloaded entry in an
            // online list still plays from the device.
            mIsLocalPlay = isLocal(videoAlbumSingle);
            parserAndPlay();
            registerListener();
        }
    }

    /**
     * 按播放类型决定直接播放还是先解析源地址
     */
    private void parserAndPlay() {
        // Play type 1 with no stored URL, or play type 2 with a source page, goes through
        // asynchronous parsing. The other branches play at once. An entry whose play type is
        // neither 1 nor 2 and is not local does nothing.
        if (videoAlbumSingle != null) {
            // Kept so startPlay can look a download up by the source page, also after mUrl is
            // replaced by a parsed URL.
            mSourceUrl = videoAlbumSingle.getOriginalUrl();
            if (mIsLocalPlay) {
                mUrl = videoAlbumSingle.getUrl();
                startPlay();
            } else if (TYPE_USE_CDN == videoAlbumSingle.getPlayType()) {
                //CDN优先
                mUrl = videoAlbumSingle.getUrl();
                if (TextUtils.isEmpty(mUrl)) {
                    //cdn url取不到则去解析
                    parseVideoBySourceUrl(videoAlbumSingle.getOriginalUrl());
                } else {
                    startPlay();
                }

            } else if (TYPE_USE_DL == videoAlbumSingle.getPlayType()) {
                //优先解析源地址
                if (TextUtils.isEmpty(videoAlbumSingle.getOriginalUrl())) {
                    mUrl = videoAlbumSingle.getUrl();
                    startPlay();
                } else {
                    parseVideoBySourceUrl(videoAlbumSingle.getOriginalUrl());
                }
            }
        }
    }

    private void parseVideoBySourceUrl(String filePageUrl) {
        mParseLoadingView.setVisibility(View.VISIBLE);
        mParseFailView.setVisibility(View.GONE);
        VideoParserManager.getInstance().parser(filePageUrl, new VideoParserStatusListener() {
            @Override
            public void parserVideoData(VideoData data) {
                // Results that arrive after the activity started finishing are dropped, so no
                // views are touched on a closing screen.
                if (!isFinishing()) {
                    List<VideoQualityModel> videoQualityModels = data.getList();
                    VideoQualityModel videoQualityModel = videoQualityModels.get(videoQualityModels.size() - 1);
                    if (videoQualityModel != null && videoQualityModel.getVideoLineUrls() != null
                            && videoQualityModel.getVideoLineUrls().size() > 0) {
                        WQVideoModel wqVideoModel = videoQualityModel.getVideoLineUrls().get(0);
                        if (wqVideoModel != null && wqVideoModel.getUrl() != null) {
                            mUrl = wqVideoModel.getUrl();
                            startPlay();
                        }
                        // The loading view is hidden even when the first line had no URL. In that
                        // case nothing starts and the failure view stays hidden.
                        mParseLoadingView.setVisibility(View.GONE);
                        mParseFailView.setVisibility(View.GONE);
                    } else {
                        parseFailOnUI();
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
                if (!isFinishing()) {
                    // Logs an analytics event before the failure view is shown.
                    UMengAgent.onEvent(VideoPlayerActivity.this, getBaseContext().getResources().getString(R.string.g_yybtj_videoplayer_fail));
                    parseFailOnUI();
                }
            }
        });
    }

    /**
     * Posts its work to the UI thread, so the parser callbacks can call it whatever thread they
     * run on. Its back button closes the activity instead of retrying.
     */
    private void parseFailOnUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mParseLoadingView.setVisibility(View.GONE);
                mParseFailView.setVisibility(View.VISIBLE);
                mParseFailView.findViewById(R.id.parse_fail_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                // The tip text changes only when there is no connection. Otherwise the layout's
                // own failure text stays.
                if (!NetworkUtils.isConnect(getApplicationContext())) {
                    ((TextView) mParseFailView.findViewById(R.id.fail_tips)).setText(getString(R.string.no_network_tips));
                }
            }
        });
    }

    /**
     * Looks up a download by both the play URL and the source page. When one exists, the local
     * path is played and the entry is marked local. While the player is casting to a TV, local or
     * index.concat URLs are skipped by moving on to the next entry.
     */
    public void startPlay() {
        String localUrl = MediaDownloadManager.getInstance().getLocalVideoPath(mUrl, mSourceUrl);
        if (!TextUtils.isEmpty(localUrl)) {
            mUrl = localUrl;
            mIsLocalPlay = true;
        }
        //正在电视上播放 && （本地播放 || 地址含 index.concat）时直接切到下一个
        if (mWebPlayer != null && mWebPlayer.isPlayOnTv() &&
                (mIsLocalPlay ||
                        mUrl.contains("index.concat"))) {
            playNext();
        } else {
            LogTool.e(TAG, "mUrl:" + mUrl);
            ((TextView) findViewById(R.id.title)).setText(videoAlbumSingle.getName());

            // An empty header map: no extra request headers are sent.
            HashMap<String, String> headData = new HashMap<>();
            mWebPlayer.setIfCurrentIsFullscreen(true);
            // The play URL is passed as both the URL and the second argument. The size and local
            // flag let the player treat a downloaded file differently.
            mWebPlayer.setUp(mUrl, mUrl, headData,
                    videoAlbumSingle.getName(), videoAlbumSingle.getSize(), mIsLocalPlay);
            mWebPlayer.setLocalPlayer(true);
            // A new OrientationUtils is made on every start and kept disabled until onPrepared, so
            // the screen can't rotate before playback begins.
            orientationUtils = new OrientationUtils(this, mWebPlayer);
            orientationUtils.setEnable(false);
            mWebPlayer.setIsTouchWiget(true);
            //关闭自动旋转
            mWebPlayer.setRotateViewAuto(false);
            mWebPlayer.setLockLand(false);
            mWebPlayer.setShowFullAnimation(false);
            //需要锁屏
            mWebPlayer.setNeedLockFull(true);
            mWebPlayer.setIsLive(false);

            // Both the back button and the failure-view back button release the player and the
            // network receiver before closing.
            mWebPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    releaseVideo();
                    finish();
                }
            });

            mWebPlayer.getFailBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    releaseVideo();
                    finish();
                }
            });

            // The orientation change runs before the player switches to the fullscreen window.
            mWebPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationUtils.resolveByClick();
                    mWebPlayer.startWindowFullscreen(VideoPlayerActivity.this, true, true);
                }
            });

            mWebPlayer.setStandardVideoAllCallBack(new SampleListener() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    //开始播放了才能旋转和全屏
                    orientationUtils.setEnable(true);
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    // The next-video prompt is hidden only when the list has a single entry.
                    boolean isShowNext = true;
                    if (mVideoList != null && mPlayPos == (mVideoList.size() - 1) && mVideoList.size() == 1) {
                        isShowNext = false;
                    }
                    String nextName = videoAlbumSingle.getName();
                    // Picks the following entry and wraps to the first. For example, with 3
                    // entries, position 1 shows entry 2 and position 2 shows entry 0.
                    if (isShowNext) {
                        int temp = mPlayPos;
                        if (mVideoList != null && mPlayPos < (mVideoList.size() - 1)) {
                            temp = temp + 1;
                        } else {
                            temp = 0;
                        }
                        nextName = mVideoList.get(temp).getName();
                    }
                    mWebPlayer.showVideoCompletionView(isShowNext, nextName);
                }

                @Override
                public void onClickPlayNext() {
                    super.onClickPlayNext();
                    playNext();
                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    super.onClickResume(url, objects);
                    // Clearing the flag lets onResume/onPause control playback again.
                    mIsUserPause = false;
                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {
                    super.onClickResumeFullscreen(url, objects);
                    mIsUserPause = false;
                }

                @Override
                public void onClickStartError(String url, Object... objects) {
                    super.onClickStartError(url, objects);
                }

                @Override
                public void onClickStop(String url, Object... objects) {
                    super.onClickStop(url, objects);
                    // Once the user has paused, onResume won't restart the video by itself.
                    mIsUserPause = true;
                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {
                    super.onClickStopFullscreen(url, objects);
                    mIsUserPause = true;
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    // Returns the screen to portrait when fullscreen ends, then refreshes the
                    // quality controls.
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo();
                    }
                    mWebPlayer.changeQualityUI();
                }

            });

            // While the screen is locked, rotation is turned off; unlocking turns it back on.
            mWebPlayer.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                }
            });
            mWebPlayer.startPlayLogic();
        }

    }

    /**
     * Moves to the next entry, or back to entry 0 after the last one. For example, with 4 entries,
     * position 3 goes to 0. The local flag is worked out again for each entry so the previous
     * entry's flag doesn't carry over, and parserAndPlay decides again whether to parse.
     */
    private void playNext() {
        if (mVideoList != null && mVideoList.size() > 0) {
            if (mVideoList != null && mPlayPos < (mVideoList.size() - 1)) {
                mPlayPos += 1;
                videoAlbumSingle = mVideoList.get(mPlayPos);
                mIsLocalPlay = isLocal(videoAlbumSingle);
                parserAndPlay();
            } else {
                mPlayPos = 0;
                videoAlbumSingle = mVideoList.get(mPlayPos);
                mIsLocalPlay = isLocal(videoAlbumSingle);
                parserAndPlay();
            }
        }
    }

    /**
     * Returns true when the intent's flag is set or MediaDownloadManager has a path for the
     * entry's URL and source page. A null entry counts as local only when the intent's flag is
     * set.
     */
    private boolean isLocal(VideoAlbumListBean.VideoAlbumSingle single) {
        // The caller's flag covers the whole list; otherwise an entry already downloaded is local.
        return getIntent().getBooleanExtra("video_is_local", false) || (single != null
                && !TextUtils.isEmpty(MediaDownloadManager.getInstance()
                .getLocalVideoPath(single.getUrl(), single.getOriginalUrl())));
    }

    /**
     * Resumes only when the user didn't pause. Any exception from the player is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoResume();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses only when the user hasn't already paused, so the flag still shows the user's
            // own choice.
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoPause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws for a receiver that isn't registered. That happens when the
        // list was invalid or releaseVideo already unregistered it, so the exception is caught.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        // Releases the player whether or not releaseVideo already ran.
        mWebPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stops every video, resets the failure view, exits TV casting and drops the network receiver.
     * It runs from the back buttons and onBackPressed, so onDestroy's later unregister lands in
     * its catch.
     */
    public void releaseVideo() {
        if (mWebPlayer != null) {
            mWebPlayer.releaseAllVideos();
            mWebPlayer.resetFailViewState();
        }
        mWebPlayer.exitOnTv();
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button on the parse-failure layout is wired to this listener, so a click
        // retries the current entry.
        parserAndPlay();
    }

    /**
     * 监听网络变化
     */
    public void registerListener() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only connectivity changes are received, and only after the first entry started in
        // onCreate.
        registerReceiver(mReceiver, mFilter);

    }

    /**
     * 监听切换网络等等
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With an available network: on mobile data, a URL loaded and no Wi-Fi, the data-usage
            // prompt is shown. On Wi-Fi, the TV-cast option is shown.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) VideoPlayerActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {

                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (NetworkUtils.isConnect(VideoPlayerActivity.this.getBaseContext()) && !NetworkUtils.isWifiConnect(VideoPlayerActivity.this.getBaseContext()) && mWebPlayer != null &&
                                !TextUtils.isEmpty(mUrl)) {
                            mWebPlayer.showNetworkChange();
                        }
                    }
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        mWebPlayer.showDlanTv();
                    }
                } else {
                    // With no available network, waits 200 ms on the receiving thread and checks
                    // again. The no-network view appears only if the connection is still down and
                    // a video is playing.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!NetworkUtils.isConnect(VideoPlayerActivity.this.getBaseContext()) && mWebPlayer != null && mWebPlayer.isPlaying()) {
                        LogTool.e("mReceiver:showVideoFailView");
                        mWebPlayer.showNoNetworkView();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        releaseVideo();
        // Also tears down the shared parser instance, so a parse still running stops reporting
        // back after the user leaves.
        VideoParserManager.getInstance().destroy();
        super.onBackPressed();
    }
}
