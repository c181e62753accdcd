/*
 * Plays one list video in its own layout and shares the single BusVideoManager core with every
 * other BusVideoPlayer. The player set as the manager's listener owns playback, and
 * isCurrentMediaListener gates most callbacks on that. setUp stores the url; startPlayLogic or the
 * start button then calls prepareVideo, which completes the previous owner, takes over the
 * listener, adds a fresh BusTextureView and asks the manager to prepare. From then on the
 * manager's events (onPrepared, onInfo, onAutoCompletion, onError and others) drive setStateAndUi,
 * which keeps mCurrentState, the progress timer, the loading view and the start icon in step.
 */
package com.evvenix.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.player.listener.StandardVideoAllCallBack;
import com.evvenix.player.utils.CommonUtil;
import com.evvenix.player.video.WQBaseVideoPlayer;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 动态列表中的视频播放器基类，播放内核为 BusVideoManager（与 WQVideoPlayer 的内核分开）。
 * The layout (getLayoutId, by default video_layout_bus) may hold these views, all optional except
 * surface_container (a RelativeLayout): start, back, fullscreen, progress (SeekBar), current,
 * total, loading, layout_top, layout_bottom.
 */
public class BusVideoPlayer extends WQBaseVideoPlayer implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_END = 4;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Bound to the main looper, so the progress task updates views on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected View mStartButton;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected boolean mIsTouchWiget = false;
    protected boolean mCache = false;
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    protected Surface mSurface;
    /**
     * Milliseconds to seek to once prepared; only values above 0 are used, and onPrepared resets
     * it to 0 so a replay starts from the beginning.
     */
    protected long mSeekOnStart = -1;

    /**
     * Repeats itself every 300 ms; the chain stops on its own at the first run after the state
     * leaves PLAYING and PAUSE, and cancelProgressTimer stops it at once.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setTextAndProgress();
                mHandler.postDelayed(this, 300);
            }
        }
    };

    public BusVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public BusVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BusVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init(context);
    }

    /**
     * Subclasses may return another layout as long as it keeps the ids that init looks up.
     */
    public int getLayoutId() {
        return R.layout.video_layout_bus;
    }

    @Override
    protected WQVideoManager getVideoManager() {
        return BusVideoManager.instance();
    }

    protected void init(Context context) {
        mContext = context;
        // Inflates into this view itself; a lookup returns null when the layout lacks that id, and
        // the code below null-checks these views before use.
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = (RelativeLayout) findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mBackButton = (ImageView) findViewById(R.id.back);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current);
        mTotalTimeTextView = (TextView) findViewById(R.id.total);
        mLoadingProgressBar = findViewById(R.id.loading);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        // The layout editor stops here, before listeners and screen metrics are set up.
        if (isInEditMode()) {
            return;
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @param cacheWithPlay 边播边缓存（没有缓存代理，按直接播放处理）
     */
    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        // The flag is stored for prepareVideo, which hands it to BusVideoManager.prepare; the url
        // doubles as the download url.
        mCache = cacheWithPlay;
        return setUp(url, url, null, objects);
    }

    @Override
    public boolean setUp(String url, String downUrl, HashMap headData, Object... objects) {
        mOriginUrl = url;
        mSourceUrl = downUrl;
        // A null map keeps the headers already set, e.g. by setUpHeader.
        if (headData != null) {
            mMapHeadData = headData;
        }
        // Refuses a new setup while this player owns the core and fewer than
        // FULL_SCREEN_NORMAL_DELAY ms have passed since fullscreen was quit; the urls and headers
        // above have already been assigned by then.
        if (isCurrentMediaListener()
                && (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) < WQVideoPlayer.FULL_SCREEN_NORMAL_DELAY) {
            return false;
        }
        mCurrentState = CURRENT_STATE_NORMAL;
        mUrl = url;
        mObjects = objects;
        // Entering NORMAL also releases the core's player if this view was its listener.
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setUpHeader(Map<String, String> header) {
        // The map is copied, so later changes to the caller's map do not reach the request; null
        // gives an empty map.
        mMapHeadData = header == null ? new HashMap<String, String>() : new HashMap<String, String>(header);
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
        // The typed reference serves the blank-area callbacks in onClick; the base class receives
        // the same object as mVideoAllCallBack.
        setVideoAllCallBack(callBack);
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    protected boolean isCurrentMediaListener() {
        // An identity check: true only when this very instance is the core's listener.
        return BusVideoManager.instance().listener() != null && BusVideoManager.instance().listener() == this;
    }

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            // The start-icon callback fires even when the url is empty and prepareVideo then
            // returns without doing anything.
            mVideoAllCallBack.onClickStartIcon(mUrl, mObjects);
        }
        prepareVideo();
    }

    public void prepareVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Another player still owning the core is completed first, which resets its UI and,
        // outside fullscreen, drops it as listener before this one takes over.
        if (BusVideoManager.instance().listener() != null && BusVideoManager.instance().listener() != this) {
            BusVideoManager.instance().listener().onCompletion();
        }
        // The listener must be set before prepare so the core's callbacks reach this player.
        BusVideoManager.instance().setListener(this);
        BusVideoManager.instance().setPlayTag(mPlayTag);
        BusVideoManager.instance().setPlayPosition(mPlayPosition);
        // The new texture view's surface arrives later through onSurfaceTextureAvailable, which
        // passes it to the core.
        addTextureView();
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null) {
            // Keeps the screen on during playback; clearKeepScreenOn removes the flag on
            // completion, on auto-completion and on reported errors.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        BusVideoManager.instance().prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache);
        // onPrepared acts only in this state, so PREPAREING marks the prepare this view is waiting
        // for.
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    @Override
    public void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        // Any earlier texture view is removed, so each prepare renders into a fresh BusTextureView
        // rotated by the last known mRotate.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        mTextureView = new BusTextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setRotation(mRotate);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextureViewContainer.addView(mTextureView, layoutParams);
    }

    @Override
    protected void setSmallVideoTextureView(OnTouchListener onTouchListener) {
        if (mTextureView != null) {
            mTextureView.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void setStateAndUi(int state) {
        // The state is stored before the switch, so the helpers below and updateStartImage see the
        // new value.
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                // NORMAL and ERROR release the core only when this view owns it, so resetting a
                // view that another player has taken over leaves that playback running.
                if (isCurrentMediaListener()) {
                    cancelProgressTimer();
                    BusVideoManager.instance().releaseMediaPlayer();
                }
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
            // PLAYING and PAUSE both run the timer, so the position stays shown while paused.
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                resetProgressAndTime();
                break;
            case CURRENT_STATE_ERROR:
                if (isCurrentMediaListener()) {
                    BusVideoManager.instance().releaseMediaPlayer();
                }
                break;
        }
        if (mLoadingProgressBar != null) {
            // The loading view shows only while preparing or while buffering has started.
            mLoadingProgressBar.setVisibility(state == CURRENT_STATE_PREPAREING
                    || state == CURRENT_STATE_PLAYING_BUFFERING_START ? VISIBLE : GONE);
        }
        updateStartImage();
    }

    /**
     * 按状态刷新开始按钮（子类可换图标）
     */
    protected void updateStartImage() {
        // Only PLAYING shows the pause icon; every other state, preparing and buffering included,
        // shows play.
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? R.drawable.yp_pause : R.drawable.yp_play);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            clickStartIcon();
        } else if (id == R.id.surface_container) {
            // Blank-area taps are reported only by the owning player, and the bars then toggle in
            // either case.
            if (mStandardVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mStandardVideoAllCallBack.onClickBlankFullscreen(mUrl, mObjects);
                } else {
                    mStandardVideoAllCallBack.onClickBlank(mUrl, mObjects);
                }
            }
            onClickUiToggle();
        }
    }

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Idle, error and finished states start a new prepare; PLAYING and PAUSE toggle the shared
        // core directly; taps while preparing or buffering do nothing.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            BusVideoManager.instance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mObjects);
                } else {
                    mVideoAllCallBack.onClickStop(mUrl, mObjects);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mUrl, mObjects);
                } else {
                    mVideoAllCallBack.onClickResume(mUrl, mObjects);
                }
            }
            BusVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    protected void onClickUiToggle() {
        if (mBottomContainer != null) {
            // The top bar takes the bottom bar's new visibility so the two stay in step; without a
            // bottom bar nothing toggles.
            int visibility = mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
            mBottomContainer.setVisibility(visibility);
            if (mTopContainer != null) {
                mTopContainer.setVisibility(visibility);
            }
        }
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    @Override
    public ImageView getBackButton() {
        return mBackButton;
    }

    // ---------------------------------------------------------------- texture

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The SurfaceTexture is wrapped in a Surface and set as the shared core's display.
        mSurface = new Surface(surface);
        BusVideoManager.instance().setDisplay(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The core is detached before the Surface is released so it stops drawing into it; the
        // timer stops too, and returning true tells TextureView that nothing renders into this
        // texture any more.
        BusVideoManager.instance().setDisplay(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        surface.release();
        cancelProgressTimer();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ---------------------------------------------------------------- progress

    protected void startProgressTimer() {
        // Pending runs are removed first, so only one refresh chain runs at a time.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
    }

    public int getCurrentPositionWhenPlaying() {
        // Outside PLAYING and PAUSE the position reads as 0, so the core's player is not queried
        // while idle or preparing.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            return (int) BusVideoManager.instance().getMediaPlayer().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        // Reads the core's duration with no state check and truncates it to int milliseconds.
        return (int) BusVideoManager.instance().getMediaPlayer().getDuration();
    }

    protected void setTextAndProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        if (mProgressBar != null && duration > 0) {
            // The bar takes a percentage, e.g. 30000 of 120000 ms gives 25, and a zero duration
            // skips it; the int product position * 100 stays in range for positions up to
            // 21,474,836 ms.
            mProgressBar.setProgress(position * 100 / duration);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
        }
    }

    protected void resetProgressAndTime() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onProgressChanged(mUrl, mObjects);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops automatic updates while the thumb is dragged so they do not move it under the
        // finger.
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mObjects);
            } else {
                mVideoAllCallBack.onClickSeekbar(mUrl, mObjects);
            }
        }
        if (mHadPlay) {
            // Converts the percentage back to milliseconds, e.g. 50 on a 120000 ms video seeks to
            // 60000; the seek happens only once mHadPlay is set, which onPrepared does.
            BusVideoManager.instance().getMediaPlayer().seekTo(seekBar.getProgress() * getDuration() / 100);
        }
        startProgressTimer();
    }

    // ---------------------------------------------------------------- player events

    @Override
    public void onPrepared() {
        // A prepared event that arrives when this view is no longer preparing, e.g. after setUp
        // reset it to NORMAL, is ignored and the core is not started.
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        BusVideoManager.instance().getMediaPlayer().start();
        if (mSeekOnStart > 0) {
            BusVideoManager.instance().getMediaPlayer().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPrepared(mUrl, mObjects);
        }
        // mHadPlay lets onStopTrackingTouch seek from the bar.
        mHadPlay = true;
    }

    @Override
    public void onAutoCompletion() {
        // The callback is checked against ownership before the state is reset to AUTO_COMPLETE.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onAutoComplete(mUrl, mObjects);
        }
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        // Outside fullscreen only the last listener is cleared; this view stays the core's
        // listener until another player's prepareVideo completes it.
        if (!mIfCurrentIsFullscreen) {
            BusVideoManager.instance().setLastListener(null);
        }
        clearKeepScreenOn();
    }

    @Override
    public void onCompletion() {
        // The reset comes first, while this view is still the listener, so NORMAL releases the
        // core's player before the listener is cleared below.
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            BusVideoManager.instance().setListener(null);
            BusVideoManager.instance().setLastListener(null);
        }
        // Zeroing the stored size means the next BusTextureView is not measured with this video's
        // dimensions.
        BusVideoManager.instance().setCurrentVideoHeight(0);
        BusVideoManager.instance().setCurrentVideoWidth(0);
        clearKeepScreenOn();
    }

    private void clearKeepScreenOn() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Secondary progress takes the buffered percentage; 0 is ignored, as are updates before
        // playback has begun.
        if (mProgressBar != null && percent > 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_PREPAREING) {
            mProgressBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        // Codes 38 and -38 are ignored entirely: no state change, no screen-flag change and no
        // callback.
        if (what != 38 && what != -38) {
            setStateAndUi(CURRENT_STATE_ERROR);
            clearKeepScreenOn();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, what, extra);
            }
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // Buffering start shows the loading view through its state, and buffering end returns the
        // view to PLAYING.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            // The rotation from extra is kept in mRotate, so texture views that addTextureView
            // creates later get it too.
            mRotate = extra;
            if (mTextureView != null) {
                mTextureView.setRotation(mRotate);
            }
        }
    }

    @Override
    public void onVideoSizeChanged() {
        if (mTextureView != null) {
            // The relayout lets BusTextureView measure again with the core's new video size.
            mTextureView.requestLayout();
        }
    }

    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    @Override
    public void onVideoPause() {
        // Both lifecycle hooks act only on the owning player and only from the matching state, so
        // calling them on the other list items changes nothing.
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            BusVideoManager.instance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            BusVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * 返回键：正在全屏时退出全屏并返回 true
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup vp = (ViewGroup) activity.findViewById(android.R.id.content);
        // Fullscreen is detected by a view with FULLSCREEN_ID under the activity's content; a true
        // result means the back press was consumed.
        if (vp != null && vp.findViewById(FULLSCREEN_ID) != null) {
            CommonUtil.hideNavKey(context);
            if (BusVideoManager.instance().lastListener() != null) {
                BusVideoManager.instance().lastListener().onBackFullscreen();
            }
            return true;
        }
        return false;
    }

    /**
     * 停止列表中正在播放的视频
     */
    public static void releaseAllVideos() {
        if (BusVideoManager.instance().listener() != null) {
            // The owner is completed first so its UI resets, then the core's player is released
            // whether or not a listener was set.
            BusVideoManager.instance().listener().onCompletion();
        }
        BusVideoManager.instance().releaseMediaPlayer();
    }
}
