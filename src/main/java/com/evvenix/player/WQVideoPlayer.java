/*
 * Implements a reusable video player view on top of WQBaseVideoPlayer. init inflates the layout
 * from getLayoutId, then wires click, touch and seek-bar listeners and a battery receiver.
 * starPlay and startButtonLogic turn a tap into prepare, pause or resume, depending on
 * mCurrentState. prepareVideo makes this view the listener of the shared WQVideoManager, whose
 * onPrepared, onInfo, onBufferingUpdate, onError, onAutoCompletion and onCompletion callbacks
 * drive the state through setStateAndUi. A 300 ms Timer posts progress updates through mHandler,
 * surface swipes seek or change volume or brightness, and one shared fail view hosts the network,
 * error, completion and countdown panels.
 */
package com.evvenix.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.DisplayImageOptions;
import com.evvenix.player.listener.StandardVideoAllCallBack;
import com.evvenix.player.model.ErrorVideoModel;
import com.evvenix.player.utils.CommonUtil;
import com.evvenix.player.utils.Debuger;
import com.evvenix.player.video.WQBaseVideoPlayer;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.SettingUtils;
import com.evvenix.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器基类，处理手势、进度、失败页等逻辑，子类提供布局。
 */

public abstract class WQVideoPlayer extends WQBaseVideoPlayer implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    /**
     * Values kept in mCurrentState and passed to setStateAndUi; BACKUP_PLAYING_BUFFERING_STATE
     * uses -1, outside this range, to mean that no state is saved.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_END = 4;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final String TAG = "WQVideoPlayer";
    public static final int TIME_DISMISS_CONTROLVIEW = 5000;
    /**
     * Milliseconds after CLICK_QUIT_FULLSCREEN_TIME during which setUp and release leave the
     * current listener's player alone; setUp resets at exactly 2000 ms, release needs more than
     * 2000 ms.
     */
    public static final int FULL_SCREEN_NORMAL_DELAY = 2000;

    /**
     * When mUrl contains this name, showDlanTv leaves the mDlanIv icon untouched.
     */
    public static final String MUTIL_VIDEO_INDEX_FILE_NAME = "index.concat";

    /**
     * Static, so shared by every player instance: onInfo stores mCurrentState here at buffering
     * start and restores it at buffering end; -1 means nothing is stored.
     */
    protected static int BACKUP_PLAYING_BUFFERING_STATE = -1;
    /**
     * Static flag read by onAutoCompletion and onCompletion; whichever sees it true clears it and
     * forwards onAutoCompletion to the manager's lastListener, so forwarding happens once until
     * the flag is set again.
     */
    protected static boolean IF_FULLSCREEN_FROM_NORMAL = true;
    /**
     * When true, releaseAllVideos releases the shared media player; when false, one call skips the
     * release and sets the flag back to true.
     */
    public static boolean IF_RELEASE_WHEN_ON_PAUSE = true;

    /**
     * Shared image options with both disk and memory caching enabled.
     */
    public static final DisplayImageOptions videoimageOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).build();

    /**
     * Bound to the looper of the thread that builds the view; ProgressTimerTask and the
     * audio-focus listener post their UI work through it.
     */
    protected android.os.Handler mHandler = new android.os.Handler();
    /**
     * Replaced on every startProgressTimer and cancelled by cancelProgressTimer.
     */
    protected Timer UPDATE_PROGRESS_TIMER;
    protected ProgressTimerTask mProgressTimerTask;
    /**
     * Wraps the TextureView's SurfaceTexture; created in onSurfaceTextureAvailable and released in
     * onSurfaceTextureDestroyed.
     */
    protected Surface mSurface;
    /**
     * Time label shown above the seek bar while it is dragged; onProgressChanged writes the time
     * for the current progress into it.
     */
    protected TextView mSeekBarView;
    //播放下一集
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    //滑动进度条得到的参数
    protected int mDownPosition;
    /**
     * Touch-down point for surface gestures; ACTION_MOVE measures deltas from it, and the
     * brightness slide moves mDownY forward after every applied step.
     */
    protected float mDownX;
    protected float mDownY;
    /**
     * Edge margin in pixels, 50dp from init: a horizontal swipe starting within it of the right
     * edge, or a vertical one within it of the bottom, only sets mShowVKey.
     */
    protected int mSeekEndOffset;
    /**
     * Target position in ms computed while swiping horizontally and applied on ACTION_UP.
     */
    protected int mSeekTimePosition;
    /**
     * Timestamp set by onVideoPause; onVideoResume sets it back to 0, and onSeekAutoPlay restarts
     * playback only when it is 0.
     */
    protected long mPauseTime;
    //播放tag
    protected String mPlayTag = "";
    //播放位置
    protected int mPlayPosition = -22;
    /**
     * Base brightness as a 0..1 fraction for onBrightnessSlide; starts at -1 and is set back to -1
     * when a seek-bar touch ends.
     */
    protected float mBrightnessData = -1;
    /**
     * Pixels a surface touch must move before a gesture is chosen, and the vertical step needed
     * before brightness changes.
     */
    protected int mThreshold = 10;
    /**
     * While true, setProgressAndTime leaves the seek bar untouched, so timer ticks do not
     * overwrite the position the user is dragging.
     */
    protected boolean mTouchingProgressBar = false;
    /**
     * Last non-zero buffering percent seen by onBufferingUpdate; set to 0 when the owning view
     * returns to the normal state.
     */
    protected int mBuffterPoint;
    /**
     * Lets surface gestures run outside fullscreen; set through setIsTouchWiget.
     */
    protected boolean mIsTouchWiget = false;
    /**
     * Gesture flags chosen in ACTION_MOVE; once position, volume or brightness is set, the rest of
     * the swipe keeps using it until the next ACTION_DOWN clears them.
     */
    protected boolean mChangeVolume = false;
    protected boolean mChangePosition = false;
    /**
     * Set when a swipe starts near the right or bottom edge; with mHideKey it makes ACTION_UP
     * return true.
     */
    protected boolean mShowVKey = false;
    protected boolean mBrightness = false;

    /**
     * True from ACTION_DOWN until the first vertical classification, so the brightness-or-volume
     * side is decided once per touch.
     */
    protected boolean mFirstTouch = false;

    protected AudioManager mAudioManager;
    protected TextView mTimeView;
    /**
     * Stream volume when the volume gesture starts; each move applies an offset to it.
     */
    protected int mGestureDownVolume;
    protected ImageView mRightPlay;
    protected ImageView mDlanIv;
    protected float mMoveY;
    protected ImageView mBatteryImageView;
    /**
     * Total file size in bytes; showNetworkChange uses it to estimate how much is left to
     * download.
     */
    protected long mFileSize;
    protected boolean isLocalPlayer = false;

    /**
     * Domain checked by handPlayTry: a live stream whose mSourceUrl contains it goes to
     * onVideoParseError instead of retrying.
     */
    protected String DOUYU_DOMAIN = "douyu.com";

    /**
     * Countdown text in the completion panel; found by showVideoCompletionView and rewritten by
     * mTimeUpdateHandler.
     */
    private TextView msgView;
    /**
     * Alternative URLs; when mUrl is empty, handPlayTry retries only if this list has entries, and
     * selOtherUrl makes the choice.
     */
    protected ArrayList<ErrorVideoModel> mErrorSelUrls = new ArrayList<>();
    /**
     * Next title that showVideoCompletionView appends to the countdown message.
     */
    protected String mTitle = "";
    /**
     * Title written into the fail view by hiddenFailOtherView.
     */
    protected String mCurrentTitle = "";
    /**
     * When true, fail panels, network speed text, the mDlanIv icon and secondary progress are all
     * skipped.
     */
    protected boolean mPlayLocal = false;


    /**
     * Each constructor defers to the base class, then runs init to build the view.
     */
    public WQVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init(context);
    }

    public WQVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public WQVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setLocalPlayer(boolean localPlayer) {
        isLocalPlayer = localPlayer;
    }

    /**
     * Inflates the layout from getLayoutId into this view and caches its children. It runs inside
     * the constructor, so a subclass's getLayoutId is called before that subclass's own field
     * initialisers run.
     */
    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mSmallClose = findViewById(R.id.small_close);
        mSmallClose.setOnClickListener(this);
        mRefreshView = findViewById(R.id.refresh);
        mRefreshView.setOnClickListener(this);
        mBackButton = (ImageView) findViewById(R.id.back);
        mCoverImageView = (ImageView) findViewById(R.id.cover);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mLoadingProgressBar = findViewById(R.id.loading);
        mSeekBarView = (TextView) findViewById(R.id.seekbar_time);
        BtnStyleUtils.setNormalBackground(getContext(), mSeekBarView,
                com.aldatro.bus.multimedia_download.R.color.b_14, 20);
        mLoadingSpeedView = (TextView) findViewById(R.id.loading_speed);
        mBatteryImageView = (ImageView) findViewById(R.id.battery);
        mTimeView = (TextView) findViewById(R.id.time);
        mTimeView.setText(DateUtils.getStandardTimeWithHour(new Date().getTime()));
        mCurrentQualityView = (TextView) findViewById(R.id.quality);
        mVideoFailView = findViewById(R.id.fail_layout);
        // The fail close and back buttons sit inside the fail layout, so they are looked up from
        // it.
        mFailSmallClose = (ImageView) mVideoFailView.findViewById(R.id.fail_small_close);
        mFailBack = (ImageView) mVideoFailView.findViewById(R.id.fail_back);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mSettingTextView = (TextView) findViewById(R.id.setting);
        // Both fields refer to the same view.
        mDlnaImageView = mDlanIv = (ImageView) findViewById(R.id.dlna_tv);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current);
        mTotalTimeTextView = (TextView) findViewById(R.id.total);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mTextureViewContainer = (RelativeLayout) findViewById(R.id.surface_container);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        // In the layout editor only inflation runs; listeners, screen size, the audio service and
        // the battery receiver are set up only at run time.
        if (!isInEditMode()) {
            mFullscreenButton.setOnClickListener(this);
            mSettingTextView.setOnClickListener(this);
            mProgressBar.setOnSeekBarChangeListener(this);
            mBottomContainer.setOnClickListener(this);
            mTextureViewContainer.setOnClickListener(this);
            mDlnaImageView.setOnClickListener(this);

            mProgressBar.setOnTouchListener(this);
            mBackButton.setOnClickListener(this);
            mTextureViewContainer.setOnTouchListener(this);
            mFullscreenButton.setOnTouchListener(this);
            mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // 50dp converted to pixels for the current screen density.
            mSeekEndOffset = CommonUtil.dip2px(getContext(), 50);

            // Battery broadcasts update mBatteryImageView; a failed registration is ignored, and
            // releaseAllVideos or release unregisters the receiver.
            try {
                mContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public WQBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return super.startWindowFullscreen(context, actionBar, statusBar);
    }

    /**
     * Refreshes the cached screen size from the current display metrics before the base class
     * builds the small window.
     */
    @Override
    public WQBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        return super.showSmallVideo(size, actionBar, statusBar);
    }

    /**
     * Always stores the URLs and headers, but resets state and mUrl only when this view does not
     * own the player or the quit-fullscreen delay has passed; false tells the caller the running
     * player was kept.
     */
    @Override
    public boolean setUp(String url, String downUrl, HashMap headData, Object... objects) {
        mOriginUrl = url;
        mSourceUrl = downUrl;
        mMapHeadData = headData;
        // Example: this view is the listener and fullscreen was left 500 ms ago; 500 < 2000, so
        // the method returns false and the running player is kept.
        if (!isCurrentMediaListener() ||
                (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) >= FULL_SCREEN_NORMAL_DELAY) {
            mCurrentState = CURRENT_STATE_NORMAL;
            mUrl = url;
            mObjects = objects;
            setStateAndUi(CURRENT_STATE_NORMAL);
            return true;
        }
        return false;
    }

    public void setUrl(String url) {
        mUrl = url;
    }


    /**
     * Records the state, then applies that state's player and UI side effects.
     */
    @Override
    public void setStateAndUi(int state) {
        mCurrentState = state;

        // Live streams show refresh and hide quality and bottom operations whatever the new state
        // is.
        if (mIsLive) {
            mRefreshView.setVisibility(View.VISIBLE);
            mCurrentQualityView.setVisibility(GONE);
            findViewById(R.id.bottom_operate_layout).setVisibility(GONE);
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                // Only the view that owns the shared player releases it, so a view resetting
                // itself cannot stop another view's playback.
                if (isCurrentMediaListener()) {
                    cancelProgressTimer();
                    WQVideoManager.instance().releaseMediaPlayer();
                    releasePauseCoverAndBitmap();
                    mBuffterPoint = 0;
                }
                break;
            case CURRENT_STATE_PREPAREING:
                // Clears the bar and time labels before a new source starts.
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
                // Playing and paused both keep the timer running; ProgressTimerTask updates the UI
                // only in these two states.
                startProgressTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                mLoadingSpeedView.setVisibility(View.VISIBLE);
                // Local playback has no network speed to show.
                if (!mPlayLocal) {
                    mLoadingSpeedView.setText(getNetSpeedText());
                }
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                mProgressBar.setProgress(0);
                mProgressBar.setSecondaryProgress(0);
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
                break;
            case CURRENT_STATE_ERROR:
                if (isCurrentMediaListener()) {
                    WQVideoManager.instance().releaseMediaPlayer();
                }
                break;
        }
    }


    /**
     * Handles start, error-state surface taps and close here; other ids registered in init pass
     * through this method with no action.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // On any click in fullscreen, the navigation keys are hidden again when mHideKey is set.
        if (mHideKey && mIfCurrentIsFullscreen) {
            CommonUtil.hideNavKey(mContext);
        }
        if (i == R.id.start) {
            starPlay();
        } else if (i == R.id.surface_container && mCurrentState == CURRENT_STATE_ERROR) {
            // 错误状态下点击画面不做处理
        } else if (i == R.id.close) {
            hideSmallVideo();
            releaseAllVideos();
        }
    }

    /**
     * Works like starPlay, but starting is gated only on Wi-Fi or mIsUseMobileNetworkPlay, and
     * pause and resume set mCurrentState directly. setStateAndUi runs only when the bottom
     * controls are visible.
     */
    protected void starPlayByDoubleClick() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (CommonUtil.isWifiConnected(getContext()) || mIsUseMobileNetworkPlay) {
                startButtonLogic();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            WQVideoManager.instance().getMediaPlayer().pause();
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mObjects);
                } else {
                    Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.onClickStop(mUrl, mObjects);
                }
            }
            // Assigned first so the state is right even when the bottom bar is hidden and the UI
            // update below is skipped.
            mCurrentState = CURRENT_STATE_PAUSE;
            if (mBottomContainer.getVisibility() == VISIBLE) {
                setStateAndUi(CURRENT_STATE_PAUSE);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.onClickResumeFullscreen(mUrl, mObjects);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.onClickResume(mUrl, mObjects);
                }
            }
            WQVideoManager.instance().getMediaPlayer().start();
            mCurrentState = CURRENT_STATE_PLAYING;
            if (mBottomContainer.getVisibility() == VISIBLE) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        }
    }

    /**
     * Runs only when SettingUtils allows playing on this network, Wi-Fi is on, or there is no
     * connection at all. It then starts from the normal, error or completed state, pauses when
     * playing and resumes when paused. mVideoAllCallBack is notified only while this view owns the
     * player.
     */
    protected void starPlay() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if ((SettingUtils.isUseNetworkPlay(mUrl, mIsUseMobileNetworkPlay)
                || NetworkUtils.isWifi(mContext) || !NetworkUtils.isConnect(mContext))) {
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
                startButtonLogic();
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                WQVideoManager.instance().getMediaPlayer().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) {
                        Debuger.printfLog("onClickStopFullscreen");
                        mVideoAllCallBack.onClickStopFullscreen(mUrl, mObjects);
                    } else {
                        Debuger.printfLog("onClickStop");
                        mVideoAllCallBack.onClickStop(mUrl, mObjects);
                    }
                }
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) {
                        Debuger.printfLog("onClickResumeFullscreen");
                        mVideoAllCallBack.onClickResumeFullscreen(mUrl, mObjects);
                    } else {
                        Debuger.printfLog("onClickResume");
                        mVideoAllCallBack.onClickResume(mUrl, mObjects);
                    }
                }
                // The extra play icon is hidden on resume.
                if (mRightPlay != null) {
                    mRightPlay.setVisibility(View.GONE);
                }
                WQVideoManager.instance().getMediaPlayer().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                startButtonLogic();
            }
        }
    }

    /**
     * Shows the mDlanIv icon only for network playback of a non-null URL that is not a concat
     * index; this method only ever makes it visible.
     */
    public void showDlanTv() {
        if (mDlanIv != null) {
            if (!mPlayLocal) {
                if (mUrl != null && !mUrl.contains(MUTIL_VIDEO_INDEX_FILE_NAME)) {
                    mDlanIv.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the mobile-data prompt: it pauses playback, makes the fail view consume touches, and
     * labels the continue button with the estimated remaining bytes. It returns early if the
     * network panel is already visible, and any exception is swallowed.
     */
    public void showNetworkChange() {
        try {
            if (!mPlayLocal) {
                if (mVideoFailView.findViewById(R.id.layout_network_fail).getVisibility() == View.VISIBLE) {
                    return;
                }

                // Off Wi-Fi the mDlanIv icon is hidden.
                if (!com.evvenix.player.utils.NetworkUtils.isWifiConnected(getContext())) {
                    mDlanIv.setVisibility(View.GONE);
                }

                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    WQVideoManager.instance().getMediaPlayer().pause();
                    setStateAndUi(CURRENT_STATE_PAUSE);
                }
                mVideoFailView.setVisibility(View.VISIBLE);
                // Consuming every touch keeps gestures from reaching the player underneath the
                // prompt.
                mVideoFailView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                TextView mPlayContinue = (TextView) mVideoFailView.findViewById(R.id.play_continue);
                // Remaining size comes from playback progress in whole percent. Example: 30 000 ms
                // of 120 000 ms gives 25, so a 40 000 000-byte file shows formatFileSize(30 000
                // 000), "28.61M".
                int position = (int) WQVideoManager.instance().getMediaPlayer().getCurrentPosition();

                int duration = getDuration();
                // A zero duration is replaced by 1 to avoid dividing by zero.
                int progress = position * 100 / (duration == 0 ? 1 : duration);
                mPlayContinue.setText(formatFileSize(mFileSize - (mFileSize * progress / 100)));
                mPlayContinue.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The continue click allows mobile data, forces the normal state so
                        // starPlay takes its start branch, then hides the prompt.
                        mIsUseMobileNetworkPlay = true;
                        mCurrentState = CURRENT_STATE_NORMAL;
                        starPlay();

                        mVideoFailView.setVisibility(View.GONE);

                        if (mVideoAllCallBack != null) {
                            mVideoAllCallBack.onClickMobilePlayContinue();
                        }
                    }
                });
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.showNetworkChange();
                }
                // Switches the fail view to its network panel, type 1.
                hiddenFailOtherView(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True whenever the fail view is showing, whichever panel is inside it.
     */
    protected boolean isShowFail() {
        return mVideoFailView.getVisibility() == VISIBLE;
    }

    /**
     * Formats bytes with 1024-based units and the #.00 pattern. Zero or negative sizes give "0",
     * 512 gives "512.00B", 1536 gives "1.50K", and 1073741824 gives "1.00G".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size <= 0) {
            fileSizeString = "0";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }


    /**
     * 开始启动播放逻辑
     */
    protected void startButtonLogic() {
        // Reports onClickStartIcon for a fresh start and onClickStartError for any other state
        // (error or completed), then prepares playback whether or not a callback is set.
        if (mVideoAllCallBack != null && mCurrentState == CURRENT_STATE_NORMAL) {
            Debuger.printfLog("onClickStartIcon");
            mVideoAllCallBack.onClickStartIcon(mUrl, mObjects);
        } else if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartError");
            mVideoAllCallBack.onClickStartError(mUrl, mObjects);
        }
        prepareVideo();
    }

    /**
     * 准备播放视频
     */
    public void prepareVideo() {
        // The previous listener gets onCompletion first; it is still the manager's listener at
        // that moment, so its switch to the normal state releases the shared player before this
        // view takes over.
        if (WQVideoManager.instance().listener() != null) {
            WQVideoManager.instance().listener().onCompletion();
        }
        // Listener, tag, position and the local flag are set before prepare, so callbacks from the
        // new source reach this view.
        WQVideoManager.instance().setListener(WQVideoPlayer.this);
        WQVideoManager.instance().setPlayTag(mPlayTag);
        WQVideoManager.instance().setPlayPosition(mPlayPosition);
        WQVideoManager.instance().setLocalPlayer(isLocalPlayer);
        // A fresh TextureView leads to onSurfaceTextureAvailable, which hands the new surface to
        // the manager.
        addTextureView();
        // Transient audio focus is requested, and losses come back through
        // onAudioFocusChangeListener; the cast below requires the view's context to be an
        // Activity.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WQVideoManager.instance().prepare(mContext, mUrl, mSourceUrl, mMapHeadData, mLooping, mSpeed);
        // Preparing is set after prepare is requested; onPrepared later moves the state to
        // playing.
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Pauses for lifecycle, call or focus events and stores the position twice: in
     * mCurrentPosition for onVideoResume and in SettingUtils under mSourceUrl for the next
     * onPrepared. A non-zero mPauseTime keeps onSeekAutoPlay from restarting, and mIsClickPlayBtn
     * keeps the next buffering from counting as a stall.
     */
    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
        mIsClickPlayBtn = true;
        mPauseTime = System.currentTimeMillis();
        mCurrentPosition = WQVideoManager.instance().getMediaPlayer().getCurrentPosition();
        SettingUtils.setPlayPos(mSourceUrl, (int) mCurrentPosition);
        if (WQVideoManager.instance().getMediaPlayer() != null) {
            WQVideoManager.instance().getMediaPlayer().pause();
        }
    }

    /**
     * Skipped when isPlayOnTv is true. A paused player with a stored position seeks back and
     * starts; a player in the normal state goes through starPlay. Exceptions are swallowed.
     */
    @Override
    public void onVideoResume() {
        try {
            if (!isPlayOnTv()) {
                // Clearing mPauseTime lets onSeekAutoPlay start playback again after the seek
                // below completes.
                mPauseTime = 0;
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    if (mCurrentPosition > 0 && WQVideoManager.instance().getMediaPlayer() != null) {
                        setStateAndUi(CURRENT_STATE_PLAYING);
                        WQVideoManager.instance().getMediaPlayer().seekTo(mCurrentPosition);
                        mIsClickPlayBtn = true;
                        WQVideoManager.instance().getMediaPlayer().start();
                    }
                } else if (mCurrentState == CURRENT_STATE_NORMAL) {
                    starPlay();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces any earlier surface view, so each prepare gets a new SurfaceTexture; the new view
     * keeps mRotate and is centred, filling the container.
     */
    @Override
    public void addTextureView() {
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        mTextureView = null;
        mTextureView = new WQTextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setRotation(mRotate);
        mTextureView.invalidate();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextureViewContainer.addView(mTextureView, layoutParams);
    }


    /**
     * In the small window the texture view takes the given drag listener, while the seek-bar and
     * fullscreen touch handlers and texture clicks are removed.
     */
    @Override
    protected void setSmallVideoTextureView(OnTouchListener onTouchListener) {
        mTextureView.setOnTouchListener(onTouchListener);
        mProgressBar.setOnTouchListener(null);
        mFullscreenButton.setOnTouchListener(null);
        mTextureView.setOnClickListener(null);
    }

    /**
     * Requires mTextureView to exist, so it must be called after addTextureView.
     */
    public void setRotationView(int rotate) {
        mRotate = rotate;
        mTextureView.setRotation(rotate);
    }

    public void refreshVideo() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    /**
     * Each new texture becomes the manager's display; showPauseCover runs right after, before the
     * first frame arrives.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        WQVideoManager.instance().setDisplay(mSurface);
        showPauseCover();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Detaches the manager's display before releasing the Surface and the texture, so the player
     * stops drawing into them, then stops the progress timer.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        WQVideoManager.instance().setDisplay(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        surface.release();
        cancelProgressTimer();
        return true;
    }

    /**
     * Called for each new frame; releasePauseCover hides the cover only when not paused and a
     * pause bitmap exists.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        releasePauseCover();
    }

    /**
     * On the surface, ACTION_DOWN records the origin and clears the flags. The first ACTION_MOVE
     * past mThreshold, in fullscreen or with mIsTouchWiget, picks seek, brightness (vertical, left
     * half) or volume (vertical, elsewhere). ACTION_UP applies a seek and fires the matching
     * callback. Seek-bar touches only pause the timer and stop ancestors from intercepting.
     * Returning false lets click listeners still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    mDownX = x;
                    mDownY = y;
                    mMoveY = 0;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mShowVKey = false;
                    mBrightness = false;
                    mFirstTouch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if ((mIfCurrentIsFullscreen || mIsTouchWiget)) {
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                                cancelProgressTimer();
                                // Horizontal wins whenever X moved at least mThreshold, even if Y
                                // moved more, so a diagonal swipe counts as a seek.
                                if (absDeltaX >= mThreshold) {
                                    int screenWidth = CommonUtil.getScreenWidth(getContext());
                                    // Swipes starting within mSeekEndOffset of the right edge only
                                    // set mShowVKey.
                                    if (Math.abs(screenWidth - mDownX) > mSeekEndOffset) {
                                        mChangePosition = true;
                                        // Seeking is relative to the position when the swipe is
                                        // recognised; that is 0 unless the state is playing or
                                        // paused.
                                        mDownPosition = getCurrentPositionWhenPlaying();
                                    } else {
                                        mShowVKey = true;
                                    }
                                } else {
                                    //如果y轴滑动距离超过设置的处理范围，那么进行滑动事件处理
                                    int screenHeight = CommonUtil.getScreenHeight(getContext());
                                    boolean noEnd;
                                    if (isIfCurrentIsFullscreen()) {
                                        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                                    }
                                    // noEnd is false for swipes that start near the bottom edge.
                                    noEnd = Math.abs(screenHeight - mDownY) > mSeekEndOffset;
                                    // The side is fixed once per touch: a start in the left half
                                    // of mScreenWidth means brightness.
                                    if (mFirstTouch) {
                                        mBrightness = (mDownX < mScreenWidth * 0.5f) && noEnd;
                                        mFirstTouch = false;
                                    }
                                    if (!mBrightness) {
                                        mChangeVolume = noEnd;
                                        // Volume at the start of the gesture; later moves add an
                                        // offset to it.
                                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                                    }
                                    mShowVKey = !noEnd;

                                }

                            }
                        }
                    }
                    if (mChangePosition) {
                        int totalTimeDuration = getDuration();
                        // A full screen width of travel spans the whole duration. Example:
                        // duration 600 000 ms, width 1080, deltaX 108 from 60 000 gives 60 000 +
                        // 60 000 = 120 000; anything past the duration is clamped to it.
                        mSeekTimePosition = (int) (mDownPosition + (totalTimeDuration * deltaX) / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
                        String totalTime = CommonUtil.stringForTime(totalTimeDuration);
                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                        // Marks the coming buffering as user-caused, so onInfo does not count it
                        // as a stall.
                        mIsClickPlayBtn = true;
                    }


                    else if (mChangeVolume) {
                        if (isIfCurrentIsFullscreen()) {
                            mScreenHeight = getContext().getResources().getDisplayMetrics().widthPixels;
                        }
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Screen Y grows downward, so the sign is flipped to make an upward swipe
                        // raise the volume.
                        deltaY = -deltaY;
                        float num = 3f;
                        if (!isIfCurrentIsFullscreen()) {
                            num = 4f;
                        }
                        // Volume steps scale with swipe length, using a factor num of 3 in
                        // fullscreen and 4 otherwise. Example: max 15, a 200 px upward swipe,
                        // mScreenHeight 1080, fullscreen: 15*200*3/1080 = 8.33, truncated to 8
                        // steps added to mGestureDownVolume.
                        int deltaV = (int) (max * deltaY * num / mScreenHeight);
                        // The raw sum goes to AudioManager; flag 0 shows no system volume UI.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);

                        // Percent for the dialog: the start volume as a percent plus the same
                        // scaled movement. With a start of 5 of 15 and the example above: 500/15 =
                        // 33 in integer math, plus 3*200*100/1080 = 55.6, truncated to 88.
                        int volumePercent = (int) (mGestureDownVolume * 100 / max + num * deltaY * 100 / mScreenHeight);
                        LogTool.e(TAG, "max=" + max + "-deltaY=" + (-deltaY) + ",volumePercent=" + volumePercent + "mGestureDownVolume + deltaV : " + (mGestureDownVolume + deltaV));
                        showVolumeDialog(-deltaY, volumePercent);
                    }


                    else if (!mChangePosition && mBrightness) {
                        if (isIfCurrentIsFullscreen()) {
                            mScreenWidth = getContext().getResources().getDisplayMetrics().heightPixels;
                        }
                        LogTool.e(TAG, "-deltaY=" + deltaY + "mScreenWidth=" + mScreenWidth);
                        if (Math.abs(deltaY) > mThreshold) {
                            float percent;
                            // In fullscreen, half of mScreenWidth (just refreshed from
                            // heightPixels) is a full brightness range; otherwise 200 px is.
                            // Example: 100 px upward outside fullscreen gives percent 0.5.
                            if (mIfCurrentIsFullscreen) {
                                percent = (-deltaY / (mScreenWidth * 0.5f));
                            } else {
                                percent = (-deltaY / 200f);
                            }

                            onBrightnessSlide(percent);
                            mDownY = y;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition) {
                        // A target of exactly 0 is not sent to the player, so swiping back to the
                        // very start leaves the position unchanged.
                        if (mSeekTimePosition != 0) {
                            WQVideoManager.instance().getMediaPlayer().seekTo(mSeekTimePosition);
                        }
                        int duration = getDuration();
                        // Progress in whole percent, with a zero duration treated as 1.
                        int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        mProgressBar.setProgress(progress);
                        Debuger.printfLog("MotionEvent.ACTION_UP");
                        // A seek made while paused resumes playback, except for live streams.
                        if (mCurrentState == CURRENT_STATE_PAUSE && !mIsLive) {
                            mProgressBar.setProgress(progress);
                            WQVideoManager.instance().getMediaPlayer().start();
                            setStateAndUi(CURRENT_STATE_PLAYING);
                        }
                        setVideoUIPlaying();

                        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                            Debuger.printfLog("onTouchScreenSeekPosition");
                            mVideoAllCallBack.onTouchScreenSeekPosition(mUrl, mObjects);

                        }
                    } else if (mBrightness) {
                        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                            Debuger.printfLog("onTouchScreenSeekLight");
                            mVideoAllCallBack.onTouchScreenSeekLight(mUrl, mObjects);
                        }
                    } else if (mChangeVolume) {
                        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                            Debuger.printfLog("onTouchScreenSeekVolume");
                            mVideoAllCallBack.onTouchScreenSeekVolume(mUrl, mObjects);
                        }
                    }

                    // The timer restarts after every surface touch, since a recognised gesture
                    // cancelled it.
                    startProgressTimer();
                    // Returning true consumes the up event, so the container's click does not fire
                    // for an edge swipe while nav keys are hidden.
                    if (mHideKey && mShowVKey) {
                        return true;
                    }
                    break;
            }
        }
        else if (id == R.id.progress) {
            // Every ancestor is told not to intercept, so scrolling containers cannot take over
            // the seek-bar drag; ACTION_UP lets them intercept again.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    cancelProgressTimer();
                    ViewParent vpdown = getParent();
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true);
                        vpdown = vpdown.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startProgressTimer();
                    ViewParent vpup = getParent();
                    while (vpup != null) {
                        vpup.requestDisallowInterceptTouchEvent(false);
                        vpup = vpup.getParent();
                    }
                    // Cleared when a seek-bar touch ends.
                    mBrightnessData = -1;
                    break;
            }
        }
        return false;
    }

    /**
     * No-op in this class; ACTION_UP calls it after every swipe seek.
     */
    protected void setVideoUIPlaying() {

    }

    /**
     * No-op in this class; called each time a new surface texture becomes available.
     */
    protected void showPauseCover() {

    }

    /**
     * Hides the cover and drops the bitmap reference without recycling it, and only when not
     * paused, so a paused frame stays on screen.
     */
    protected void releasePauseCover() {
        try {
            if (mCurrentState != CURRENT_STATE_PAUSE && mFullPauseBitmap != null && !mFullPauseBitmap.isRecycled()) {
                mCoverImageView.setImageResource(R.drawable.empty_drawable);
                mCoverImageView.setVisibility(View.GONE);
                mFullPauseBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as releasePauseCover, but also recycles the bitmap; setStateAndUi calls it after
     * switching to normal, so the not-paused check passes there.
     */
    protected void releasePauseCoverAndBitmap() {
        try {
            if (mCurrentState != CURRENT_STATE_PAUSE && mFullPauseBitmap != null && !mFullPauseBitmap.isRecycled()) {
                mCoverImageView.setImageResource(R.drawable.empty_drawable);
                mCoverImageView.setVisibility(View.GONE);
                mFullPauseBitmap.recycle();
                mFullPauseBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op dialog hooks: the gesture code calls each show method while moving and each dismiss
     * method on ACTION_UP.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {

    }

    protected void dismissProgressDialog() {

    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {

    }

    protected void dismissVolumeDialog() {

    }

    protected void showBrightnessDialog(float percent) {

    }

    protected void dismissBrightnessDialog() {

    }

    @Override
    protected void onClickUiToggle() {

    }

    /**
     * Timer updates fire this too, so the callback is limited to user changes, while the label
     * always shows duration times progress over 100. Example: a 200 000 ms duration at progress 30
     * shows the time for 60 000 ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (fromUser) {
                mVideoAllCallBack.onProgressChanged(mUrl, mObjects);
            }
        }

        mSeekBarView.setText(CommonUtil.stringForTime(getDuration() * progress / 100));
    }

    /**
     * Shows the time label and blocks timer writes to the bar for the length of the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        mSeekBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (isIfCurrentIsFullscreen()) {
                Debuger.printfLog("onClickSeekbarFullscreen");
                mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mObjects);
            } else {
                Debuger.printfLog("onClickSeekbar");
                mVideoAllCallBack.onClickSeekbar(mUrl, mObjects);
            }
        }
        Debuger.printfLog("onStopTrackingTouch()");
        // Seeks only once the source has been prepared (mHadPlay). The target in ms is also stored
        // as the position for mSourceUrl. Example: progress 50 of a 90 000 ms video seeks to 45
        // 000, and a paused player resumes afterwards.
        if (WQVideoManager.instance().getMediaPlayer() != null && mHadPlay) {
            int time = seekBar.getProgress() * getDuration() / 100;
            SettingUtils.setPlayPos(mSourceUrl, time);
            WQVideoManager.instance().getMediaPlayer().seekTo(time);
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                WQVideoManager.instance().getMediaPlayer().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        }
        mSeekBarView.setVisibility(GONE);
    }

    /**
     * 准备成功
     */
    @Override
    public void onPrepared() {

        // Starts playback, then for non-live sources seeks to the stored position for mSourceUrl
        // when it is positive; onAutoCompletion stores -1, so a finished video starts again from
        // 0.
        if (WQVideoManager.instance().getMediaPlayer() != null) {
            WQVideoManager.instance().getMediaPlayer().start();
        }

        if (WQVideoManager.instance().getMediaPlayer() != null && !mIsLive) {
            int pos = SettingUtils.getPlayPos(mSourceUrl);
            if (pos > 0) {
                WQVideoManager.instance().getMediaPlayer().seekTo(pos);
            }
        }
        startProgressTimer();
        Debuger.printfLog("onPrepared()");
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onPrepared");
            mVideoAllCallBack.onPrepared(mUrl, mObjects);
        }

        // Set last; it gates seek-bar seeks and the loop progress reset in onBufferingUpdate.
        mHadPlay = true;
    }

    /**
     * Handles the natural end of playback. It notifies the callback, shows the completed state and
     * drops the texture view. When IF_FULLSCREEN_FROM_NORMAL is set, it forwards completion once
     * to the previous player. It stores -1 as the position so the next prepare starts from the
     * beginning, and lets the screen turn off. Outside fullscreen it clears the manager's
     * lastListener.
     */
    @Override
    public void onAutoCompletion() {

        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mUrl, mObjects);
        }
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (IF_FULLSCREEN_FROM_NORMAL) {
            IF_FULLSCREEN_FROM_NORMAL = false;
            if (WQVideoManager.instance().lastListener() != null) {
                WQVideoManager.instance().lastListener().onAutoCompletion();
            }
        }
        if (!mIfCurrentIsFullscreen) {
            WQVideoManager.instance().setLastListener(null);
        }

        SettingUtils.setPlayPos(mSourceUrl, -1);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs when another view takes over the player in prepareVideo, or from releaseAllVideos. It
     * resets to normal, clears the listeners outside fullscreen, zeroes the stored video size,
     * abandons audio focus and lets the screen turn off.
     */
    @Override
    public void onCompletion() {
        Debuger.printfLog("onCompletion");
        // Must come before setListener(null) below, because setStateAndUi releases the player only
        // while this view is the current listener.
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (IF_FULLSCREEN_FROM_NORMAL) {
            IF_FULLSCREEN_FROM_NORMAL = false;
            if (WQVideoManager.instance().lastListener() != null) {
                WQVideoManager.instance().lastListener().onAutoCompletion();
            }
        }
        if (!mIfCurrentIsFullscreen) {
            WQVideoManager.instance().setListener(null);
            WQVideoManager.instance().setLastListener(null);
        }
        WQVideoManager.instance().setCurrentVideoHeight(0);
        WQVideoManager.instance().setCurrentVideoWidth(0);

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBufferingUpdate(int percent) {

        Debuger.printfLog("Net speed: " + getNetSpeedText() + " percent " + percent);

        // Ignored in the normal and preparing states. A non-zero percent becomes secondary
        // progress and mBuffterPoint; a zero percent while looping, once the bar has reached
        // max-1, means the loop wrapped, so the bar is reset.
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING) {
            if (percent != 0) {
                setTextAndProgress(percent);
                mBuffterPoint = percent;
                Debuger.printfLog("Net speed: " + getNetSpeedText() + " percent " + percent);
            }
            //循环清除进度
            if (mLooping && mHadPlay && percent == 0 && mProgressBar.getProgress() >= (mProgressBar.getMax() - 1)) {
                loopSetProgressAndTime();
            }
        }

        // The speed label is refreshed only while it is visible.
        if (mLoadingSpeedView.getVisibility() == VISIBLE && !mPlayLocal) {
            mLoadingSpeedView.setText(getNetSpeedText());
        }
    }

    @Override
    public void onSeekComplete() {
        onSeekAutoPlay();
    }

    protected void onSeekAutoPlay() {
        Debuger.printfLog("onSeekAutoPlay()");
        // Restarts after a seek unless the view was paused by onVideoPause, which leaves
        // mPauseTime non-zero.
        if (mPauseTime == 0) {
            WQVideoManager.instance().getMediaPlayer().start();
        }
    }

    @Override
    public void onError(int what, int extra) {
        LogTool.e(TAG, "onError what=" + what);
        // Codes 38 and -38 skip the error state and the callback but still reach
        // showVideoFailView. Other codes move to the error state, which releases the shared player
        // when this view owns it, and report what and extra.
        if (what != 38 && what != -38) {

            setStateAndUi(CURRENT_STATE_ERROR);
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, what, extra);
            }
        }

        showVideoFailView();
    }

    /**
     * No-op in this class; onError calls it for every error.
     */
    public void showVideoFailView() {

    }

    /**
     * Shows the play-failure panel and picks the back button in fullscreen, hiding it otherwise.
     * It also makes the fail view consume touches and wires retry to handPlayTry.
     */
    protected void handSmallVideoError() {
        mVideoFailView.setVisibility(View.VISIBLE);
        mVideoFailView.findViewById(R.id.layout_play_fail).setVisibility(View.VISIBLE);
        mVideoFailView.findViewById(R.id.layout_network_fail).setVisibility(View.GONE);
        if (isIfCurrentIsFullscreen()) {
            mFailSmallClose.setVisibility(View.GONE);
            mFailBack.setVisibility(View.VISIBLE);
        } else {
            mFailBack.setVisibility(View.GONE);
        }
        mVideoFailView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mVideoFailView.findViewById(R.id.play_try).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                handPlayTry();
            }
        });
        mLoadingSpeedView.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * With a URL, a live stream from the domain in DOUYU_DOMAIN is reported to onVideoParseError,
     * and anything else switches source through selOtherUrl and restarts. Without a URL, a restart
     * needs at least one entry in mErrorSelUrls; otherwise the parse error is reported.
     */
    private void handPlayTry() {
        if (!TextUtils.isEmpty(mUrl)) {
            if (mIsLive && !TextUtils.isEmpty(mSourceUrl) && mSourceUrl.contains(DOUYU_DOMAIN)) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onVideoParseError();
                }
            } else {
                selOtherUrl();
                starPlay();
                mVideoFailView.setVisibility(View.GONE);
            }
        } else {
            if (mErrorSelUrls != null && mErrorSelUrls.size() > 0) {
                selOtherUrl();
                starPlay();
                mVideoFailView.setVisibility(View.GONE);
            } else {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onVideoParseError();
                }
            }
        }
    }

    /**
     * No-op in this class; handPlayTry calls it before every retry.
     */
    protected void selOtherUrl() {

    }

    /**
     * At buffering start the current state is saved in the static backup and the loading state is
     * shown; at buffering end the saved state is restored. While looping after the first play,
     * both UI switches are skipped, but the backup is still kept and cleared.
     */
    @Override
    public void onInfo(int what, int extra) {
        // 701: 开始缓冲
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Buffering not caused by a user action counts toward mCatonCount, and mIsClickPlayBtn
            // is cleared at buffering end. The toast fires only when the count is exactly 3, so it
            // shows once until releaseAllVideos resets the count.
            if (!mIsClickPlayBtn) {
                mCatonCount++;
            }
            // 统计卡顿
            if (mCatonCount == 3 && isIfCurrentIsFullscreen() && mIsLive) {
                ToastUtil.showToast(mContext, "卡住了吗... 试试选择更流畅的清晰度线路吧!");
            }

            // Saved even when the UI switch below is skipped.
            BACKUP_PLAYING_BUFFERING_STATE = mCurrentState;
            if (!mLooping || !mHadPlay) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        // 702: 缓冲结束
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mIsClickPlayBtn = false;
            // -1 means no buffering start was recorded.
            if (BACKUP_PLAYING_BUFFERING_STATE != -1) {
                if (!mLooping || !mHadPlay) {
                    setStateAndUi(BACKUP_PLAYING_BUFFERING_STATE);
                }
                BACKUP_PLAYING_BUFFERING_STATE = -1;
            }
        // 10001: 视频旋转角度变化
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            // extra is kept in mRotate and passed to setRotation, which takes degrees;
            // addTextureView applies it to later textures too.
            mRotate = extra;
            if (mTextureView != null)
                mTextureView.setRotation(mRotate);
        }
    }

    /**
     * The layout is redone only once the manager knows both dimensions; the zero size set by
     * onCompletion skips it.
     */
    @Override
    public void onVideoSizeChanged() {
        int mVideoWidth = WQVideoManager.instance().getCurrentVideoWidth();
        int mVideoHeight = WQVideoManager.instance().getCurrentVideoHeight();
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            mTextureView.requestLayout();
        }
    }

    @Override
    public void onBackFullscreen() {
    }

    /**
     * Always false in this class; when true, resume, the progress timer and the completion panel
     * are skipped.
     */
    public boolean isPlayOnTv() {
        return false;
    }

    /**
     * Cancels any old timer first, so only one runs; a new Timer is created because a cancelled
     * Timer cannot be scheduled again. It fires at once, then every 300 ms.
     */
    protected void startProgressTimer() {
        if (!isPlayOnTv()) {
            cancelProgressTimer();
            UPDATE_PROGRESS_TIMER = new Timer();
            mProgressTimerTask = new ProgressTimerTask();
            UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);

        }
    }
    /**
     * Runs on the Timer's background thread: it checks mCurrentState there and posts the real UI
     * work to mHandler. Passing 0 leaves the secondary progress unchanged.
     */
    protected class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextAndProgress(0);
                    }
                });

            }
        }
    }

    /**
     * Cancels both the timer and its task; the fields keep their values until startProgressTimer
     * replaces them.
     */
    protected void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Position in ms only while playing or paused; any other state, or an IllegalStateException
     * from the player, gives 0.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (mCurrentState == CURRENT_STATE_PLAYING ||
                mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                position = (int) WQVideoManager.instance().getMediaPlayer().getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }
        }
        return position;
    }

    /**
     * Any exception, including one from a missing player, gives 0; callers replace that 0 with 1
     * before dividing.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = (int) WQVideoManager.instance().getMediaPlayer().getDuration();
        } catch (Exception e) {
            return duration;
        }

        return duration;
    }

    /**
     * Current position as a whole percent: for example, 45 000 of 180 000 ms gives 25.
     */
    protected void setTextAndProgress(int secProgress) {
        int position = (int) WQVideoManager.instance().getMediaPlayer().getCurrentPosition();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration);
    }

    /**
     * Bar updates are skipped while the user drags. A zero progress is not written, so the bar
     * keeps its last value at position 0.
     */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (!mTouchingProgressBar) {
            if (progress != 0) {
                mProgressBar.setProgress(progress);
            }

            // Buffered percent above 94 is raised to 100, so the buffer bar fills completely near
            // the end.
            if (secProgress > 94) {
                secProgress = 100;
            }
            if (secProgress != 0 && !mPlayLocal) {
                mProgressBar.setSecondaryProgress(secProgress);
            }
        }
        LogTool.e("setProgressAndTime" + secProgress);

        // The total label shows current/total; the current label changes only for positive times.
        mTotalTimeTextView.setText(CommonUtil.stringForTime(currentTime) + "/" + CommonUtil.stringForTime(totalTime));
        if (currentTime > 0) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
    }

    protected void resetProgressAndTime() {
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(0) + "/" + CommonUtil.stringForTime(0));
    }

    /**
     * Used when a loop wraps; unlike resetProgressAndTime, it leaves the total label as it is.
     */
    protected void loopSetProgressAndTime() {

        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
    }

    /**
     * 释放资源
     */
    public void releaseAllVideos() {
        // Stores the current position for mSourceUrl (0 unless playing or paused). Unless
        // IF_RELEASE_WHEN_ON_PAUSE was cleared for this one call, it completes the owning view and
        // releases the player. It then resets stall counting, unregisters the battery receiver and
        // hides the fail view with type 4.
        SettingUtils.setPlayPos(mSourceUrl, getCurrentPositionWhenPlaying());
        if (IF_RELEASE_WHEN_ON_PAUSE) {
            if (WQVideoManager.instance().listener() != null) {
                WQVideoManager.instance().listener().onCompletion();
            }
            WQVideoManager.instance().releaseMediaPlayer();
        } else {
            IF_RELEASE_WHEN_ON_PAUSE = true;
        }
        mIsClickPlayBtn = false;
        mCatonCount = 0;
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            mContext.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }

        hiddenFailOtherView(4);
    }

    /**
     * Fully releases only when this view owns the player and more than 2000 ms have passed since
     * fullscreen was left; otherwise only the battery receiver is dropped. mHadPlay is cleared in
     * both cases.
     */
    public void release() {
        if (isCurrentMediaListener() &&
                (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) > FULL_SCREEN_NORMAL_DELAY) {
            releaseAllVideos();
        } else {
            try {
                mContext.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
        }
        mHadPlay = false;
    }

    /**
     * 判断是否与当前WQVideoManager的player是同一个
     *
     * @return true表示同一个
     */
    protected boolean isCurrentMediaListener() {
        return (WQVideoManager.instance().listener() != null
                && WQVideoManager.instance().listener() == this);
    }

    /**
     * Shows the completion panel with a 3-second countdown, ticked by message 100 on
     * mTimeUpdateHandler with isShowNext as payload. The next button and a countdown with next
     * both reset the panel and call onClickPlayNext; retry and a countdown without next call
     * rePlay. Touches on the panel are consumed.
     */
    public void showVideoCompletionView(boolean isShowNext, String nextTitle) {
        if (!isPlayOnTv()) {
            mTitle = nextTitle;
            mVideoFailView.setVisibility(View.VISIBLE);
            countSecond = 3;
            View mCompletionView = mVideoFailView.findViewById(R.id.layout_video_completion);
            ImageView reteryView = (ImageView) mVideoFailView.findViewById(R.id.play_retery);
            msgView = (TextView) mVideoFailView.findViewById(R.id.play_continue_msg);
            mVideoFailView.findViewById(R.id.layout_network_fail).setVisibility(View.GONE);
            mVideoFailView.findViewById(R.id.fail_back).setVisibility(View.VISIBLE);
            mVideoFailView.findViewById(R.id.fail_small_close).setVisibility(View.GONE);
            mVideoFailView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ImageView nextPlayImageView = (ImageView) mVideoFailView.findViewById(R.id.play_next);
            if (isShowNext) {
                msgView.setText(String.format(mContext.getString(R.string.re_play_next_time),
                        String.valueOf(countSecond)) + mTitle);
                nextPlayImageView.setVisibility(View.VISIBLE);
            } else {
                msgView.setText(String.format(mContext.getString(R.string.re_play_time), String.valueOf(countSecond)));
                nextPlayImageView.setVisibility(View.GONE);
            }
            nextPlayImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetFailViewState();
                    if (mStandardVideoAllCallBack != null) {
                        mStandardVideoAllCallBack.onClickPlayNext();
                    }
                }
            });
            // Outside fullscreen both back and close are hidden, overriding the back-visible
            // setting made above.
            if (!isIfCurrentIsFullscreen()) {
                mVideoFailView.findViewById(R.id.fail_small_close).setVisibility(View.GONE);
                mVideoFailView.findViewById(R.id.fail_back).setVisibility(View.GONE);
            } else {
                mVideoFailView.findViewById(R.id.fail_back).setVisibility(View.VISIBLE);
            }
            reteryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rePlay();
                }
            });
            mCompletionView.setVisibility(VISIBLE);
            hiddenAllDialog();
            hiddenFailOtherView(2);
            // The first tick comes after one second; the handler then reschedules itself until
            // countSecond reaches 0.
            mTimeUpdateHandler.sendMessageDelayed(Message.obtain(mTimeUpdateHandler, 100, isShowNext), 1000);
        }
    }

    /**
     * Countdown seconds; showVideoCompletionView sets it back to 3 each time.
     */
    private int countSecond = 3;
    /**
     * Handles message 100. At 0 it plays next or replays; otherwise it decrements, rewrites the
     * message and posts the same payload again. Example: starting at 3, the ticks show 2, 1 and 0,
     * and the fourth tick, about 4 seconds after the panel appears, acts.
     */
    private Handler mTimeUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isShowNext = (boolean) msg.obj;
            if (countSecond == 0) {
                if (isShowNext) {
                    resetFailViewState();
                    if (mStandardVideoAllCallBack != null) {
                        mStandardVideoAllCallBack.onClickPlayNext();
                    }
                } else {
                    rePlay();
                    resetFailViewState();
                }

            } else {
                countSecond--;
                if (isShowNext) {
                    msgView.setText(String.format(mContext.getString(R.string.re_play_next_time),
                            String.valueOf(countSecond)) + mTitle);
                } else {
                    msgView.setText(String.format(mContext.getString(R.string.re_play_time), String.valueOf(countSecond)));
                }
                mTimeUpdateHandler.sendMessageDelayed(Message.obtain(mTimeUpdateHandler, 100, (boolean) msg.obj), 1000);
            }
        }
    };

    /**
     * Hides the fail view and removes pending countdown ticks, so a later tick cannot start
     * playback.
     */
    public void resetFailViewState() {
        mVideoFailView.setVisibility(View.GONE);
        mTimeUpdateHandler.removeMessages(100);
    }

    /**
     * After completion the state is CURRENT_STATE_AUTO_COMPLETE, so starPlay takes its start
     * branch and prepares again.
     */
    private void rePlay() {
        resetFailViewState();
        starPlay();
    }

    /**
     * Shows one fail-view panel by type: 0 play failure, 1 network prompt, 2 completion, 3 no
     * network; 4 hides every panel and the fail view itself. Any other value shows the fail view
     * with panels unchanged. It also sets the failure tip by connectivity and writes
     * mCurrentTitle, and is ignored for local playback.
     */
    public void hiddenFailOtherView(int type) {
        if (!mPlayLocal) {
            LogTool.e("hiddenFailOtherView" + type);
            mVideoFailView.setVisibility(View.VISIBLE);
            View comView = mVideoFailView.findViewById(R.id.layout_video_completion);
            View failView = mVideoFailView.findViewById(R.id.layout_play_fail);
            TextView failTipsView = (TextView) failView.findViewById(R.id.fail_tips_text);
            if (!NetworkUtils.isConnect(getContext())) {
                failTipsView.setText("网络中断，请连接网络后重试");
            } else {
                failTipsView.setText("视频加载失败，点击重新加载");
            }
            ((TextView) mVideoFailView.findViewById(R.id.title)).setText(mCurrentTitle);
            View networkFailView = mVideoFailView.findViewById(R.id.layout_network_fail);
            View noNetworkView = mVideoFailView.findViewById(R.id.layout_no_network);
            if (type == 0) {
                comView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                networkFailView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
            } else if (type == 1) {
                comView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                networkFailView.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
            } else if (type == 2) {
                comView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                networkFailView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
            } else if (type == 3) {
                comView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                networkFailView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            } else if (type == 4) {
                comView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                networkFailView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
                mVideoFailView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No-op in this class; called when the completion panel appears.
     */
    protected void hiddenAllDialog() {

    }

    /**
     * Adds percent to a base brightness and clamps the result to 0..1 for this window. Example:
     * system value 128 and percent 0.25 give 128/255 + 0.25 = 0.752, written back as 191. The next
     * step reads that value, so steps accumulate as onTouch moves mDownY.
     */
    protected void onBrightnessSlide(float percent) {
        try {
            float brightnessData = android.provider.Settings.System.getInt(mContext.getContentResolver(), "screen_brightness");
            LogTool.e(TAG, "percent=" + percent + "mBrightnessData=" + mBrightnessData);
            if (brightnessData > 0)
                mBrightnessData = brightnessData;//没有读到亮度时就用当前的
            // When the system value is not positive, the previous mBrightnessData is divided by
            // 255 instead; a SettingNotFoundException skips this block and leaves it unchanged.
            mBrightnessData /= 255.0f;
            LogTool.e(TAG, "percent=" + percent + "mBrightnessData=" + mBrightnessData);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        WindowManager.LayoutParams lpa = ((Activity) mContext).getWindow().getAttributes();
        lpa.screenBrightness = mBrightnessData + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        if (lpa.screenBrightness <= 0.0f)
            lpa.screenBrightness = 0.0f;

        showBrightnessDialog(lpa.screenBrightness);
        ((Activity) mContext).getWindow().setAttributes(lpa);
        // Writing Settings.System needs the app to hold write-settings permission. Without it the
        // write is skipped, and only the window brightness applied above takes effect.
        try {
            android.provider.Settings.System.putInt(mContext.getContentResolver(), "screen_brightness", Math.abs((int) (lpa.screenBrightness * 255)));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.mIsTouchWiget = isTouchWiget;
    }

    public boolean isTouchWiget() {
        return mIsTouchWiget;
    }

    public abstract void startPlayLogic();

    /**
     * Called from init inside the constructor, before a subclass's own field initialisers have
     * run.
     */
    public abstract int getLayoutId();

    @Override
    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    @Override
    public ImageView getBackButton() {
        return mBackButton;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String mPlayTag) {
        this.mPlayTag = mPlayTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int mPlayPosition) {
        this.mPlayPosition = mPlayPosition;
    }

    public void setSmallCloseShow() {
        mSmallClose.setVisibility(VISIBLE);
    }

    public void setSmallCloseHide() {
        mSmallClose.setVisibility(GONE);
    }

    /**
     * 恢复上一次窗口播放
     */
    public static boolean backFromWindowFull(Context context) {
        // Returns true when the activity content holds a view with FULLSCREEN_ID; in that case it
        // hides the nav keys and sends onBackFullscreen to the manager's lastListener.
        boolean backFrom = false;
        ViewGroup vp = (ViewGroup) (CommonUtil.scanForActivity(context)).findViewById(android.R.id.content);
        // 85597: 全屏播放器视图的id
        View oldF = vp.findViewById(FULLSCREEN_ID);
        if (oldF != null) {
            backFrom = true;
            CommonUtil.hideNavKey(context);
            if (WQVideoManager.instance().lastListener() != null) {
                WQVideoManager.instance().lastListener().onBackFullscreen();
            }
        }
        return backFrom;
    }

    /**
     * 获取网速，非IjkMediaPlayer时返回-1
     */
    public long getNetSpeed() {
        // Also -1 when there is no player; otherwise the value is the player's TCP speed.
        long speed = -1;
        if (WQVideoManager.instance().getMediaPlayer() != null)

            if (WQVideoManager.instance().getMediaPlayer() instanceof IjkMediaPlayer) {
                speed = ((IjkMediaPlayer) WQVideoManager.instance().getMediaPlayer()).getTcpSpeed();
            }

        return speed;
    }

    public String getNetSpeedText() {
        long speed = getNetSpeed();
        return CommonUtil.getTextSpeed(speed);
    }

    /**
     * Reads the ordered broadcast's result data and discards it.
     */
    class InnerOutCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getResultData();
        }
    }

    //监听来电，拨出
    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Ringing pauses and idle resumes; an off-hook call takes the default branch and changes
         * nothing.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    onVideoResume();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    onVideoPause();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A transient loss pauses directly, and a permanent loss posts the pause through mHandler.
     * Regaining focus has no case, so playback stays paused until something resumes it.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogTool.e("WQVideoPlayer", "onAudioFocusChange" + focusChange);
            switch (focusChange) {
                // 当其他地方发生strem占用的时候发的广播
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    onVideoPause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onVideoPause();
                        }
                    });
                    break;
            }
        }
    };

    public int getBuffterPoint() {
        return mBuffterPoint;
    }

    /**
     * Maps a percent to five icons; 0 and values outside 1..100 fall back to the lowest one.
     * Example: 59 gets the thirty-percent icon and 60 the sixty-percent icon.
     */
    private int getBatteryIcon(int batteryPercent) {
        if (batteryPercent >= 1 && batteryPercent <= 24) {
            return R.drawable.player_fulscreen_battery_tenpercent;
        } else if (batteryPercent >= 25 && batteryPercent <= 59) {
            return R.drawable.player_fulscreen_battery_thirtypercent;
        } else if (batteryPercent >= 60 && batteryPercent <= 79) {
            return R.drawable.player_fulscreen_battery_sixtypercent;
        } else if (batteryPercent >= 80 && batteryPercent <= 95) {
            return R.drawable.player_fulscreen_battery_ninetypercent;
        } else if (batteryPercent >= 96 && batteryPercent <= 100) {
            return R.drawable.player_fulscreen_battery_full;
        } else {
            return R.drawable.player_fulscreen_battery_tenpercent;
        }
    }

    /**
     * Turns ACTION_BATTERY_CHANGED level and scale into a percent with integer math: level 45 of
     * scale 50 gives 90, which shows the ninety-percent icon. The default scale of 100 keeps the
     * division valid when that extra is missing.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            int batteryPercent = level * 100 / scale;
            LogTool.e("WidgetUpdateService level " + level + ",scale=" + scale + ",batteryHealth = " + batteryPercent);
            int icon = getBatteryIcon(batteryPercent);
            mBatteryImageView.setBackgroundResource(icon);
        }
    };

}
