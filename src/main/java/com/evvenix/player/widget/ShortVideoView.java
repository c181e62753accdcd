/*
 * Embeds a video player in a layout with a cover image and a play button; tapping the button (or
 * calling startplayWithHeader) runs startPlay, which configures the player, wires its callbacks
 * and starts playback. The player callbacks and the host lifecycle share mIsUserPause, so onPause
 * and onResume leave alone a video the user paused. A connectivity receiver added by
 * registerListener warns through the player when the device moves to mobile data, and release
 * removes it again. startPlay casts the context to Activity, so the view must live in an Activity.
 */
package com.evvenix.player.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvenix.GlobalDefine;
import com.evvenix.anzoplayer.R;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.video.StandardVideoPlayer;
import com.evvenix.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ShortVideoView extends RelativeLayout {

    private StandardVideoPlayer mWebPlayer;

    /**
     * Set to true by the stop callbacks and back to false by the resume callbacks; onResume and
     * onPause skip the player while it is true, so an app coming back to the foreground does not
     * restart a video the user paused.
     */
    private boolean mIsUserPause = false;

    private Context mContext;

    private ImageView mPlayBtn;
    /**
     * An empty value means no video has been chosen; the network receiver and showNetworkChange
     * both show the mobile-data prompt only when it is non-empty.
     */
    private String mUrl = "";
    /**
     * Built anew on every startPlay; the fullscreen, lock and quit-fullscreen handlers read this
     * field, so they always act on the newest instance.
     */
    private OrientationUtils orientationUtils;
    private ImageView mCover;
    private LinearLayout mLoadingView;

    /**
     * Sent to setUp on each start; it stays null until startplayWithHeader sets it, and it then
     * persists for later startPlay calls.
     */
    private HashMap<String, String> mHeaders;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void releaseVideo(){
        if(mWebPlayer != null){
            mWebPlayer.releaseAllVideos();
        }
    }
    /**
     * Only stores the address and passes it to the player; nothing plays until startPlay, which
     * reads mUrl.
     */
    public void setUrl(String url) {
        mUrl = url;
        mWebPlayer.setUrl(url);
    }

    public ShortVideoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Called by both constructors; the inflated layout must contain the ids buffer, cover and
     * playBtn, because every other method uses these views without a null check.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_short_video, this);
        mWebPlayer = findViewById(R.id.buffer);
        mCover = findViewById(R.id.cover);
        mPlayBtn = findViewById(R.id.playBtn);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
            }
        });
    }

    /**
     * Runs on each connectivity broadcast and looks at the network that is active right now, not
     * the one the broadcast describes.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // switched to mobile data while a video is set
                if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE && NetworkUtils.isConnect(mContext) && !NetworkUtils.isWifiConnect(mContext) && mWebPlayer != null) {
                    if (!TextUtils.isEmpty(mUrl)) {
                        mWebPlayer.showNetworkChange();
                    }
                }
            }
        }
    };


    /**
     * Registers the receiver on mContext; release() unregisters the same instance, so call these
     * two as a pair.
     */
    public void registerListener() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void setCover(String url) {
        mWebPlayer.showImageConver(url);
    }

    /**
     * Any exception from the player is swallowed so that a lifecycle callback never crashes the
     * host.
     */
    public void onResume() {
        try {
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoResume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases the current video first, so the new setUp starts from a clean player; headers is
     * cast to HashMap, so callers must pass a HashMap or null.
     */
    public void startplayWithHeader(String url, Map<String, String> headers) {
        releaseVideo();
        mHeaders = (HashMap<String, String>) headers;
        mUrl = url;
        startPlay();
    }

    private static boolean isAllowNetPlay = false;

    public void startPlay() {
        // If no URL was ever set, a fixed default address is used, so setUp never gets an empty
        // string.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "http://www.baidu.com";
        }
        mWebPlayer.setIfCurrentIsFullscreen(false);

        mWebPlayer.setUp(mUrl, mUrl, mHeaders, "");

        // The cast fails unless the context is an Activity; auto-rotation is then switched off, so
        // turning the device does not change orientation until the lock listener turns it back on.
        orientationUtils = new OrientationUtils((Activity) mContext, mWebPlayer);
        orientationUtils.setEnable(false);

        // Cover and play button are hidden before playback starts; nothing in this class shows
        // them again.
        mCover.setVisibility(GONE);
        mPlayBtn.setVisibility(GONE);
        mWebPlayer.setIsTouchWiget(true);
        mWebPlayer.setRotateViewAuto(false);
        mWebPlayer.setLockLand(false);
        mWebPlayer.setShowFullAnimation(false);
        mWebPlayer.setNeedLockFull(true);
        mWebPlayer.setIsLive(false);


        // The back and failure buttons both release every video instead of only leaving the
        // current screen.
        mWebPlayer.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseVideo();
            }
        });
        mWebPlayer.getFailBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseVideo();
            }
        });

        mWebPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalDefine.isScreen = true;
                // The orientation is switched first, then the player opens its fullscreen window,
                // so the window is laid out in the new orientation.
                orientationUtils.resolveByClick();

                mWebPlayer.startWindowFullscreen(mContext, false, true);
            }
        });


        mWebPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                orientationUtils.setEnable(false);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // When a video finishes, the player is released rather than held on the last
                // frame.
                releaseVideo();
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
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
                // On leaving fullscreen the portrait orientation is restored, the quality controls
                // are refreshed, and auto-rotation is disabled again.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
                mWebPlayer.changeQualityUI();
                orientationUtils.setEnable(false);
            }
        });
        mWebPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    // Locking the player disables orientation changes and unlocking enables them;
                    // for example lock=true gives setEnable(false).
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        // Playback starts only after all listeners are attached, so the early callbacks such as
        // onPrepared reach the handlers above.
        mWebPlayer.startPlayLogic();
    }

    public void onPause() {
        try {
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoPause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The same as releaseVideo, but with exceptions swallowed.
     */
    public void stopVideo() {
        try {
            releaseVideo();
        } catch (Exception e) {
        }
    }

    /**
     * Releases the player and then unregisters the connectivity receiver that registerListener
     * added.
     */
    public void release() {
        releaseVideo();
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Returns true only when the player was fullscreen and was asked to exit it, so the caller can
     * treat the back press as handled; otherwise it returns false.
     */
    public boolean onBackFullscreen() {
        if (mWebPlayer != null && mWebPlayer.isIfCurrentIsFullscreen()) {
            mWebPlayer.onBackFullscreen();
            return true;
        }
        return false;
    }

    /**
     * Uses the same non-empty URL rule as the connectivity receiver, so hosts that track the
     * network themselves can show the same prompt.
     */
    public void showNetworkChange() {
        if (!TextUtils.isEmpty(mUrl)) {
            mWebPlayer.showNetworkChange();
        }
    }
}
