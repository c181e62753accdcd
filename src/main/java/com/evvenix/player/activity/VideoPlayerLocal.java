/*
 * Full-screen player for a single video whose URL, source URL and title come from intent extras.
 * There is no parsing, download lookup, next-video or network handling here. startPlay configures
 * the player only while it is idle, wires the back, fullscreen, lock and pause callbacks, and then
 * starts playback. mIsUserPause stops onResume/onPause from undoing a pause the user chose.
 */
package com.evvenix.player.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.anzoplayer.R;
import com.evvenix.player.WQVideoPlayer;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.video.StandardVideoLocalPlayer;

import java.util.HashMap;

public class VideoPlayerLocal extends FragmentActivity {
    public static final String TAG = VideoPlayerLocal.class.getName();

    private StandardVideoLocalPlayer mWebPlayer;
    private String mUrl;
    /**
     * The empty default is replaced in onCreate by the intent value, which is null when that extra
     * is missing.
     */
    private String mSourceUrl = "";
    //识别用户是否点击了暂停
    private boolean mIsUserPause = false;

    private String itemid;
    private String mTitle;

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
        setContentView(R.layout.videobuffer);
        mWebPlayer = (StandardVideoLocalPlayer) findViewById(R.id.local_player);
        itemid = getIntent().getStringExtra("itemid");
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        mSourceUrl = getIntent().getStringExtra("mSourceUrl");
        startPlay();
    }


    public void startPlay() {

        // Set-up happens only in the normal state or state -1. In any other state the player is
        // left as it is, so calling startPlay during playback changes nothing.
        if (mWebPlayer.getCurrentState() == WQVideoPlayer.CURRENT_STATE_NORMAL ||
                mWebPlayer.getCurrentState() == -1) {
            HashMap<String, String> headData = new HashMap<>();
            mWebPlayer.setIfCurrentIsFullscreen(true);
            // Unlike the list player, this passes the source URL as the second argument, next to
            // the play URL and title.
            mWebPlayer.setUp(mUrl, mSourceUrl, headData,
                    mTitle);
            mWebPlayer.setLocalPlayer(true);
            // Rotation stays disabled until onPrepared, so the screen can't rotate before playback
            // starts.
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

            // Both back buttons release the player before closing the activity.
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
                    mWebPlayer.startWindowFullscreen(VideoPlayerLocal.this, true, true);
                }
            });

            mWebPlayer.setStandardVideoAllCallBack(new SampleListener() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    //开始播放了才能旋转和全屏
                    orientationUtils.setEnable(true);
                }

                // Only the base handling runs at the end of the video: there is no next item or
                // completion prompt.
                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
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

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes only when the user didn't pause. Any exception from the player is ignored.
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
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoPause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released after the base class finishes destroying the activity.
        super.onDestroy();
        releaseVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases all videos on the player. Nothing else is registered here, so there is nothing else
     * to undo.
     */
    public void releaseVideo() {
        if (mWebPlayer != null) {
            mWebPlayer.releaseAllVideos();
        }
    }

}
