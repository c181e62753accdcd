/*
 * Base for the player views: it holds the fields every player shares (source urls and headers,
 * extras, state, flags, control views) and moves playback between views. Fullscreen and the small
 * window work the same way: newCopy builds another instance of the runtime class, the copy is
 * added to the activity's content view and set up with the same sources, the copy becomes the
 * manager's listener while this view becomes lastListener, onCopyTo passes settings over, and the
 * copy's texture and UI are rebuilt for the current state. clearFullscreenLayout and
 * hideSmallVideo reverse this, taking back the copy's state and reattaching the texture to the
 * original. Subclasses supply the views and the state handling through the abstract methods.
 */
package com.evvenix.player.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.player.WQTextureView;
import com.evvenix.player.WQVideoManager;
import com.evvenix.player.listener.StandardVideoAllCallBack;
import com.evvenix.player.listener.WQMediaPlayerListener;
import com.evvenix.player.utils.CommonUtil;
import com.evvenix.player.utils.Debuger;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 播放器基类：状态与公共字段、全屏（新建同类播放器盖在 Activity 内容上）与小窗。
 * The shared player core is getVideoManager(); while fullscreen, the manager's listener is the
 * fullscreen copy and its lastListener is this view.
 */
public abstract class WQBaseVideoPlayer extends FrameLayout implements WQMediaPlayerListener {

    /** Id of the fullscreen copy added to android.R.id.content (WQVideoPlayer.backFromWindowFull looks it up). */
    public static final int FULLSCREEN_ID = 85597;
    /** Id of the small-window copy. */
    public static final int SMALL_ID = 84778;

    /** Time fullscreen was last quit; setUp/release wait a little after it. */
    public static long CLICK_QUIT_FULLSCREEN_TIME = 0;

    // Same values as WQVideoPlayer.CURRENT_STATE_*.
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_BUFFERING_START = 3;
    private static final int STATE_BUFFERING_END = 4;
    private static final int STATE_PAUSE = 5;

    protected Context mContext;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mSourceUrl;
    protected HashMap<String, String> mMapHeadData = new HashMap<String, String>();
    protected Object[] mObjects = null;

    /**
     * -1 means no state has been set yet; isIdeState counts it as not started.
     */
    protected int mCurrentState = -1;
    protected long mCurrentPosition;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mRotate = 0;
    protected int mCatonCount = 0;
    /**
     * Captured on entering fullscreen and handed to showNavKey on exit, so the system bars return
     * to how they were.
     */
    protected int mSystemUiVisibility;
    protected float mSpeed = 1;

    protected boolean mIfCurrentIsFullscreen = false;
    protected boolean mIsLive = false;
    protected boolean mHideKey = true;
    protected boolean mLooping = false;
    /**
     * Copied to the fullscreen copy and read back from it on exit, so a play started in fullscreen
     * still counts here.
     */
    protected boolean mHadPlay = false;
    protected boolean mIsClickPlayBtn = false;
    protected boolean mIsUseMobileNetworkPlay = false;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand = false;
    protected boolean mShowFullAnimation = true;
    /**
     * Remembered by startWindowFullscreen so that clearFullscreenLayout shows the same action bar
     * and status bar again.
     */
    protected boolean mActionBar = false;
    protected boolean mStatusBar = false;

    protected Bitmap mFullPauseBitmap;
    protected WQTextureView mTextureView;

    protected View mSmallClose;
    protected View mRefreshView;
    protected ImageView mBackButton;
    protected ImageView mCoverImageView;
    protected ImageView mFullscreenButton;
    protected View mLoadingProgressBar;
    protected TextView mLoadingSpeedView;
    protected TextView mCurrentQualityView;
    protected View mVideoFailView;
    protected ImageView mFailSmallClose;
    protected ImageView mFailBack;
    protected SeekBar mProgressBar;
    protected TextView mSettingTextView;
    protected ImageView mDlnaImageView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mBottomContainer;
    protected RelativeLayout mTextureViewContainer;
    protected ViewGroup mTopContainer;

    protected StandardVideoAllCallBack mVideoAllCallBack;

    public WQBaseVideoPlayer(Context context) {
        super(context);
    }

    public WQBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used by newCopy through reflection, so every subclass that can go fullscreen or small needs
     * a public constructor of this shape; a null flag would fail on unboxing.
     */
    public WQBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
    }

    /**
     * The shared player core this view plays through.
     */
    protected WQVideoManager getVideoManager() {
        return WQVideoManager.instance();
    }

    public abstract boolean setUp(String url, String downUrl, HashMap headData, Object... objects);

    public abstract void setStateAndUi(int state);

    public abstract void addTextureView();

    protected abstract void setSmallVideoTextureView(View.OnTouchListener onTouchListener);

    protected abstract void onClickUiToggle();

    public abstract int getCurrentState();

    public abstract ImageView getFullscreenButton();

    public abstract ImageView getBackButton();

    /**
     * Called on the fullscreen or small copy right after it is made, so subclasses can hand over
     * their own settings (callbacks, quality lists, ...).
     */
    protected void onCopyTo(WQBaseVideoPlayer copy) {
    }

    private ViewGroup getViewGroup() {
        // Returns the activity's android.R.id.content frame, or null when no activity backs the
        // context; in that case fullscreen and the small window do nothing.
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private void removeVideo(ViewGroup vp, int id) {
        // Clears a copy left over from an earlier entry, so that at most one view with the id sits
        // in the content frame.
        View old = vp.findViewById(id);
        if (old != null) {
            vp.removeView(old);
        }
    }

    @SuppressWarnings("unchecked")
    private WQBaseVideoPlayer newCopy() throws Exception {
        // getConstructor finds only public constructors; a subclass without a public (Context,
        // Boolean) one throws NoSuchMethodException, which the callers catch and turn into null.
        Constructor<WQBaseVideoPlayer> constructor = (Constructor<WQBaseVideoPlayer>) getClass()
                .getConstructor(Context.class, Boolean.class);
        return constructor.newInstance(getContext(), Boolean.TRUE);
    }

    /**
     * 全屏：在 Activity 的内容上盖一个同类的播放器接着播放
     */
    public WQBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup vp = getViewGroup();
        if (activity == null || vp == null) {
            return null;
        }
        // Saved before any bar is hidden, so that exit can restore the exact flags.
        mSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        if (mHideKey) {
            CommonUtil.hideNavKey(context);
        }
        mActionBar = actionBar;
        mStatusBar = statusBar;
        removeVideo(vp, FULLSCREEN_ID);
        // Emptying this view's texture container frees the texture for the copy, which adds it
        // again through addTextureView.
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        try {
            // Only these fields are copied here; anything else a subclass needs travels through
            // onCopyTo.
            final WQBaseVideoPlayer fullPlayer = newCopy();
            fullPlayer.setId(FULLSCREEN_ID);
            fullPlayer.setIfCurrentIsFullscreen(true);
            fullPlayer.mVideoAllCallBack = mVideoAllCallBack;
            fullPlayer.mLooping = mLooping;
            fullPlayer.mSpeed = mSpeed;
            fullPlayer.mIsLive = mIsLive;
            fullPlayer.mHideKey = mHideKey;
            fullPlayer.mRotate = mRotate;
            fullPlayer.mHadPlay = mHadPlay;
            fullPlayer.mIsUseMobileNetworkPlay = mIsUseMobileNetworkPlay;
            fullPlayer.setBackgroundColor(0xFF000000);
            vp.addView(fullPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // setUp before the listener moves, so the copy does not reset the running player.
            fullPlayer.setUp(mOriginUrl, mSourceUrl, mMapHeadData, mObjects);
            // Whatever the copy's own setUp produced, it ends with this view's mUrl.
            fullPlayer.mUrl = mUrl;
            // Making this view lastListener is what lets clearFullscreenLayout hand playback back;
            // the copy becomes the active listener.
            getVideoManager().setLastListener(this);
            getVideoManager().setListener(fullPlayer);
            onCopyTo(fullPlayer);
            // The state is copied after onCopyTo and before the texture and UI are rebuilt, so
            // e.g. a paused video also shows as paused in fullscreen.
            fullPlayer.mCurrentState = mCurrentState;
            fullPlayer.addTextureView();
            fullPlayer.setStateAndUi(mCurrentState);
            // Both the fullscreen and back buttons of the copy call clearFullscreenLayout on this
            // original view, not on the copy.
            OnClickListener quit = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFullscreenLayout();
                }
            };
            if (fullPlayer.getFullscreenButton() != null) {
                fullPlayer.getFullscreenButton().setOnClickListener(quit);
            }
            if (fullPlayer.getBackButton() != null) {
                fullPlayer.getBackButton().setOnClickListener(quit);
            }
            if (mVideoAllCallBack != null) {
                Debuger.printfLog("onEnterFullscreen");
                mVideoAllCallBack.onEnterFullscreen(mUrl, mObjects);
            }
            return fullPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 退出全屏：移除全屏播放器，由本播放器接着播放
     */
    public void clearFullscreenLayout() {
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return;
        }
        // Stamped on every exit attempt that finds a content frame, even when no fullscreen copy
        // is present.
        CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
        View old = vp.findViewById(FULLSCREEN_ID);
        // Falls back to this view's own state when no fullscreen copy exists.
        int state = mCurrentState;
        if (old instanceof WQBaseVideoPlayer) {
            state = ((WQBaseVideoPlayer) old).getCurrentState();
            mHadPlay = ((WQBaseVideoPlayer) old).mHadPlay;
            vp.removeView(old);
        }
        // The original becomes the listener again and lastListener is cleared before the texture
        // is reattached and the UI redrawn with the copy's state.
        getVideoManager().setListener(this);
        getVideoManager().setLastListener(null);
        mCurrentState = state;
        addTextureView();
        setStateAndUi(state);
        CommonUtil.showSupportActionBar(getContext(), mActionBar, mStatusBar);
        CommonUtil.showNavKey(getContext(), mSystemUiVisibility);
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onQuitFullscreen");
            mVideoAllCallBack.onQuitFullscreen(mUrl, mObjects);
        }
    }

    /**
     * 小窗播放：在 Activity 右下角盖一个同类的播放器接着播放
     */
    public WQBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return null;
        }
        // Removes an earlier small copy first; the new one is sized size.x by size.y pixels and
        // anchored to the bottom-right corner of the content frame.
        removeVideo(vp, SMALL_ID);
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        try {
            final WQBaseVideoPlayer smallPlayer = newCopy();
            smallPlayer.setId(SMALL_ID);
            smallPlayer.setIfCurrentIsFullscreen(false);
            // Unlike fullscreen, only the callback is copied here; looping, speed and the other
            // flags keep the copy's defaults unless onCopyTo sets them.
            smallPlayer.mVideoAllCallBack = mVideoAllCallBack;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y);
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            vp.addView(smallPlayer, lp);
            smallPlayer.setUp(mOriginUrl, mSourceUrl, mMapHeadData, mObjects);
            smallPlayer.mUrl = mUrl;
            getVideoManager().setLastListener(this);
            getVideoManager().setListener(smallPlayer);
            onCopyTo(smallPlayer);
            smallPlayer.mCurrentState = mCurrentState;
            smallPlayer.addTextureView();
            smallPlayer.setStateAndUi(mCurrentState);
            // Runs the toggle once on the new copy, flipping its controls from their initial
            // visibility.
            smallPlayer.onClickUiToggle();
            smallPlayer.setSmallVideoTextureView(new SmallVideoTouch(smallPlayer));
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onEnterSmallWidget(mUrl, mObjects);
            }
            return smallPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 关闭小窗，由原来的播放器接着播放
     */
    public void hideSmallVideo() {
        // Meant to be called on the small copy, whose manager lastListener is the original. Called
        // on the original itself, the small view is still removed, but last equals this, so no
        // listener change and no callback happen.
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return;
        }
        View small = vp.findViewById(SMALL_ID);
        // Falls back to this view's state when no small copy is found.
        int state = mCurrentState;
        if (small instanceof WQBaseVideoPlayer) {
            state = ((WQBaseVideoPlayer) small).getCurrentState();
            vp.removeView(small);
        }
        WQMediaPlayerListener last = getVideoManager().lastListener();
        if (last instanceof WQBaseVideoPlayer && last != this) {
            WQBaseVideoPlayer player = (WQBaseVideoPlayer) last;
            getVideoManager().setListener(player);
            getVideoManager().setLastListener(null);
            player.mCurrentState = state;
            player.addTextureView();
            player.setStateAndUi(state);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onQuitSmallWidget(mUrl, mObjects);
            }
        }
    }

    /**
     * Drags the small window around inside its parent.
     */
    private static class SmallVideoTouch implements OnTouchListener {
        private final View mView;
        private int mDownX, mDownY, mMarginLeft, mMarginTop;

        SmallVideoTouch(View view) {
            mView = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On DOWN it records the finger and the view's top-left position. On MOVE it switches
            // gravity to top-left and sets margins to that position plus the finger offset; e.g.
            // view left 500, finger moved from x 900 to 850, gives leftMargin 450.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mView.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = (int) event.getRawX();
                    mDownY = (int) event.getRawY();
                    mMarginLeft = mView.getLeft();
                    mMarginTop = mView.getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                    lp.leftMargin = mMarginLeft + (int) event.getRawX() - mDownX;
                    lp.topMargin = mMarginTop + (int) event.getRawY() - mDownY;
                    mView.setLayoutParams(lp);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        this.mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    @Override
    public boolean isPlaying() {
        // Buffering start and buffering end both count as playing; pause does not.
        return mCurrentState == STATE_PLAYING || mCurrentState == STATE_BUFFERING_START
                || mCurrentState == STATE_BUFFERING_END;
    }

    /**
     * 播放中或暂停中（已开始播放）
     */
    public boolean isPlayingAndPause() {
        return isPlaying() || mCurrentState == STATE_PAUSE;
    }

    /**
     * 还没开始播放
     */
    public boolean isIdeState() {
        // Both -1 (never set) and the normal state count as not yet started.
        return mCurrentState < 0 || mCurrentState == STATE_NORMAL;
    }

    @Override
    public void onVideoResumeFromBackground() {
        onVideoResume();
    }

    @Override
    public void onNetworkStatusChange(int networkType) {
    }

    public void setVideoAllCallBack(StandardVideoAllCallBack videoAllCallBack) {
        this.mVideoAllCallBack = videoAllCallBack;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.mRotateViewAuto = rotateViewAuto;
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.mLockLand = lockLand;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.mShowFullAnimation = showFullAnimation;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public void setHideKey(boolean hideKey) {
        this.mHideKey = hideKey;
    }

    public boolean isHideKey() {
        return mHideKey;
    }

    public void setLooping(boolean looping) {
        this.mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setSpeed(float speed) {
        // Only stores the value; it reaches a fullscreen copy through startWindowFullscreen, and
        // the media player only through callers such as the speed popup.
        this.mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setIsLive(boolean isLive) {
        this.mIsLive = isLive;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public String getUrl() {
        return mUrl;
    }
}
