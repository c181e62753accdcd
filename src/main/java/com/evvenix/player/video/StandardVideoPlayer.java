/*
 * Adds the standard control layer on top of WQVideoPlayer: a central start button whose icon
 * follows the playback state, a tap-to-toggle control bar that hides itself after
 * TIME_DISMISS_CONTROLVIEW, an optional screen lock in fullscreen, a speed popup, a cover image
 * and failure views. Taps arrive in onClick, which routes them to the lock, the UI toggle, the
 * speed popup, the small-window close or the refresh handler, and passes other ids to the parent.
 * showAllWidget and hideAllWidget flip the top bar, bottom bar and start button together and
 * report this through the all-callback. When a fullscreen or small copy is made, onCopyTo carries
 * this player's settings and title over to it.
 */
package com.evvenix.player.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.player.WQVideoManager;
import com.evvenix.player.WQVideoPlayer;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.StandardVideoAllCallBack;
import com.evvenix.player.utils.Debuger;
import com.evvenix.player.widget.VideoSpeedPopupWindow;

/**
 * 标准播放器：播放/暂停按钮、点击画面显示/隐藏控制栏、全屏锁屏、倍速、封面图、失败页。
 */
public class StandardVideoPlayer extends WQVideoPlayer {

    protected ImageView mStartButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected boolean mNeedLockFull = false;
    protected boolean mLockCurScreen = false;
    protected LockClickListener mLockClickListener;

    /**
     * Posted by startDismissControlViewTimer. In the normal, error and auto-complete states it
     * leaves the controls up, so the play button stays reachable.
     */
    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                hideAllWidget();
            }
        }
    };

    public StandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = (ImageView) findViewById(R.id.start);
        mLockScreen = (ImageView) findViewById(R.id.lock_screen);
        mTitleTextView = (TextView) findViewById(R.id.title);
        // In the layout editor only the views are looked up; listeners and visibility set-up are
        // skipped.
        if (isInEditMode()) {
            return;
        }
        mStartButton.setOnClickListener(this);
        mLockScreen.setOnClickListener(this);
        mSmallClose.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        mLockScreen.setVisibility(GONE);
        mDlnaImageView.setVisibility(GONE);
        changeQualityUI();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    @Override
    public void startPlayLogic() {
        if (mStandardVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            mStandardVideoAllCallBack.onClickStartThumb(mUrl, mObjects);
        }
        mCoverImageView.setVisibility(GONE);
        prepareVideo();
        startDismissControlViewTimer();
    }

    @Override
    public boolean setUp(String url, String downUrl, java.util.HashMap headData, Object... objects) {
        // The title is taken from objects[0] through String.valueOf, so any object works; a null
        // or missing first extra keeps the previous title. The parent's result is returned
        // unchanged.
        boolean set = super.setUp(url, downUrl, headData, objects);
        if (objects != null && objects.length > 0 && objects[0] != null) {
            mCurrentTitle = String.valueOf(objects[0]);
            if (mTitleTextView != null) {
                mTitleTextView.setText(mCurrentTitle);
            }
        }
        return set;
    }

    @Override
    protected void onCopyTo(WQBaseVideoPlayer copy) {
        super.onCopyTo(copy);
        // Only a StandardVideoPlayer copy receives these fields. The base class has already set
        // the copy's mVideoAllCallBack, and this also fills its mStandardVideoAllCallBack.
        // changeQualityUI then recomputes the speed and lock entries from the copy's own
        // fullscreen flag.
        if (copy instanceof StandardVideoPlayer) {
            StandardVideoPlayer player = (StandardVideoPlayer) copy;
            player.mStandardVideoAllCallBack = mStandardVideoAllCallBack;
            player.mNeedLockFull = mNeedLockFull;
            player.mLockClickListener = mLockClickListener;
            player.mPlayLocal = mPlayLocal;
            player.mFileSize = mFileSize;
            player.isLocalPlayer = isLocalPlayer;
            player.mCurrentTitle = mCurrentTitle;
            player.mTitleTextView.setText(mCurrentTitle);
            player.changeQualityUI();
        }
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack standardVideoAllCallBack) {
        // Keeps the same callback in both fields: mStandardVideoAllCallBack for the standard UI
        // events here, and mVideoAllCallBack for the fullscreen and small-window events in the
        // base class.
        mStandardVideoAllCallBack = standardVideoAllCallBack;
        setVideoAllCallBack(standardVideoAllCallBack);
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        if (mLockScreen != null) {
            // The lock button shows only when locking is wanted and the player is fullscreen; an
            // inline player always keeps it hidden.
            mLockScreen.setVisibility(needLockFull && mIfCurrentIsFullscreen ? VISIBLE : GONE);
        }
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public ImageView getFailBack() {
        return mFailBack;
    }

    /**
     * 按是否全屏、是否直播刷新清晰度/倍速入口
     */
    public void changeQualityUI() {
        if (mCurrentQualityView == null) {
            return;
        }
        // No quality list reaches this player (the screens play one parsed line), so the quality
        // entry stays hidden; speed is offered in fullscreen for on-demand video.
        mCurrentQualityView.setVisibility(GONE);
        // The speed entry shows only in fullscreen for non-live video; e.g. an inline player and a
        // fullscreen live stream both get GONE.
        mSettingTextView.setVisibility(mIfCurrentIsFullscreen && !mIsLive ? VISIBLE : GONE);
        if (mLockScreen != null) {
            mLockScreen.setVisibility(mNeedLockFull && mIfCurrentIsFullscreen ? VISIBLE : GONE);
        }
    }

    public void showNoNetworkView() {
        hiddenFailOtherView(3);
    }

    @Override
    public void showVideoFailView() {
        // Reacts only in the error state; called in any other state it does nothing.
        if (mCurrentState == CURRENT_STATE_ERROR) {
            hiddenFailOtherView(0);
            handSmallVideoError();
        }
    }

    /**
     * 显示封面图
     */
    public void showImageConver(String url) {
        // An empty or null url leaves the cover exactly as it was, neither shown nor hidden.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mCoverImageView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(url, mCoverImageView, videoimageOption);
    }

    public void seekPos(long position) {
        // Seeks the shared media player directly, without touching this view's state; before the
        // manager has a player, the call is ignored.
        if (WQVideoManager.instance().getMediaPlayer() != null) {
            WQVideoManager.instance().getMediaPlayer().seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return getCurrentPositionWhenPlaying();
    }

    /**
     * 退出投屏（本版本没有投屏）
     */
    public void exitOnTv() {
    }

    @Override
    public boolean isPlayOnTv() {
        // Always false, so callers asking about TV output treat playback as local.
        return false;
    }

    @Override
    public void onBackFullscreen() {
        // Back from fullscreen removes the fullscreen copy, and playback continues in this view
        // through clearFullscreenLayout.
        clearFullscreenLayout();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // While the screen is locked, only the lock button and taps on the video surface are
        // handled; every other control is ignored.
        if (mLockCurScreen && i != R.id.lock_screen && i != R.id.surface_container) {
            return;
        }
        if (i == R.id.lock_screen) {
            lockTouchLogic();
            return;
        } else if (i == R.id.surface_container) {
            // A surface tap in the error state is swallowed, with no callback and no toggle.
            if (mCurrentState != CURRENT_STATE_ERROR) {
                if (mStandardVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) {
                        mStandardVideoAllCallBack.onClickBlankFullscreen(mUrl, mObjects);
                    } else {
                        mStandardVideoAllCallBack.onClickBlank(mUrl, mObjects);
                    }
                }
                onClickUiToggle();
            }
            return;
        } else if (i == R.id.setting) {
            showSpeedPopup();
            return;
        } else if (i == R.id.small_close) {
            // This runs on the small copy: hideSmallVideo removes it and hands the listener back
            // to the original before releaseAllVideos stops playback.
            hideSmallVideo();
            releaseAllVideos();
            return;
        } else if (i == R.id.refresh) {
            // Refresh restarts from scratch: release first, then the full start path, including
            // hiding the cover and the auto-hide timer.
            releaseAllVideos();
            startPlayLogic();
            return;
        }
        // Any id not handled above, start included, goes to the parent; after start the auto-hide
        // countdown is restarted.
        super.onClick(v);
        if (i == R.id.start) {
            startDismissControlViewTimer();
        }
    }

    private void showSpeedPopup() {
        // The popup type maps 1 to 0.5x and any other value to 1.0x. The speed is stored through
        // setSpeed and, when the shared player is an IjkMediaPlayer, applied to it at once; with
        // other player types only the stored value changes.
        new VideoSpeedPopupWindow(getContext()).show(mSettingTextView, new VideoSpeedPopupWindow.SpeecClickListener() {
            @Override
            public void onSpeedClick(int type) {
                // 1 half speed, 2 normal speed
                float speed = type == 1 ? 0.5f : 1.0f;
                setSpeed(speed);
                if (WQVideoManager.instance().getMediaPlayer() instanceof tv.danmaku.ijk.media.player.IjkMediaPlayer) {
                    ((tv.danmaku.ijk.media.player.IjkMediaPlayer) WQVideoManager.instance().getMediaPlayer()).setSpeed(speed);
                }
            }
        });
    }

    private void lockTouchLogic() {
        // Locking hides every control but keeps the lock button visible so it can be tapped to
        // unlock; unlocking shows them all again without restarting the auto-hide timer. The
        // listener receives the new lock state.
        mLockCurScreen = !mLockCurScreen;
        mLockScreen.setSelected(mLockCurScreen);
        if (mLockCurScreen) {
            hideAllWidget();
            mLockScreen.setVisibility(VISIBLE);
        } else {
            showAllWidget();
        }
        if (mLockClickListener != null) {
            mLockClickListener.onClick(mLockScreen, mLockCurScreen);
        }
    }

    @Override
    protected void onClickUiToggle() {
        // While locked, taps only toggle the lock button. Otherwise the bottom bar decides: if it
        // is visible everything hides, and if not everything shows and the auto-hide countdown
        // restarts.
        if (mLockCurScreen) {
            mLockScreen.setVisibility(mLockScreen.getVisibility() == VISIBLE ? GONE : VISIBLE);
            return;
        }
        if (mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            showAllWidget();
            startDismissControlViewTimer();
        }
    }

    protected void showAllWidget() {
        mTopContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        mStartButton.setVisibility(VISIBLE);
        // Outside locked-fullscreen use the lock button's visibility is left as it was.
        if (mNeedLockFull && mIfCurrentIsFullscreen) {
            mLockScreen.setVisibility(VISIBLE);
        }
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.showControlView();
        }
    }

    protected void hideAllWidget() {
        // INVISIBLE keeps each view's layout space, unlike the GONE used for the lock button.
        mTopContainer.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
        // While locked, the lock button keeps its visibility so that locked fullscreen always has
        // its unlock control.
        if (!mLockCurScreen) {
            mLockScreen.setVisibility(GONE);
        }
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.dismissControlView();
        }
    }

    protected void startDismissControlViewTimer() {
        // Removing the pending task first means each call restarts the countdown instead of
        // stacking several hides.
        mHandler.removeCallbacks(mDismissControlTask);
        mHandler.postDelayed(mDismissControlTask, TIME_DISMISS_CONTROLVIEW);
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // Skips the icon and spinner updates when the views are not bound yet.
        if (mStartButton == null) {
            return;
        }
        // Switches on mCurrentState as left by super.setStateAndUi, not on the argument; states
        // not listed, such as buffering start, leave the button and spinner untouched.
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                mLoadingProgressBar.setVisibility(GONE);
                mLoadingSpeedView.setVisibility(GONE);
                mStartButton.setVisibility(VISIBLE);
                mStartButton.setImageResource(R.drawable.yp_play);
                break;
            // While preparing, only the spinner shows; the speed text keeps its visibility.
            case CURRENT_STATE_PREPAREING:
                mLoadingProgressBar.setVisibility(VISIBLE);
                mStartButton.setVisibility(INVISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_END:
                mLoadingProgressBar.setVisibility(GONE);
                mLoadingSpeedView.setVisibility(GONE);
                // Playing switches to the pause icon but does not force the button visible, so
                // controls that have been hidden stay hidden.
                mStartButton.setImageResource(R.drawable.yp_pause);
                break;
            case CURRENT_STATE_PAUSE:
                mLoadingProgressBar.setVisibility(GONE);
                mLoadingSpeedView.setVisibility(GONE);
                mStartButton.setVisibility(VISIBLE);
                mStartButton.setImageResource(R.drawable.yp_play);
                break;
        }
    }
}
