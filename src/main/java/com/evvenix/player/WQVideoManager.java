/*
 * Holds one process-wide ijkplayer instance and the weak references to whichever player views
 * currently receive its events. prepare replaces the native player each time, registers this
 * object for every player callback, and applies the stored surface and mute state, so setDisplay
 * and setNeedMute can be called before or after prepare. Size changes are cached in
 * currentVideoWidth/Height for WQTextureView to measure against. Errors are posted to the main
 * thread; the other events are forwarded directly on whatever thread the player delivers them.
 */
package com.evvenix.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.evvenix.player.listener.WQMediaPlayerListener;
import com.evvenix.player.utils.Debuger;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 全局唯一的视频播放内核：同一时间只有一个播放器（WQVideoPlayer）持有它。
 * 播放事件转给当前的 listener()；全屏时 lastListener() 是原来的小窗播放器。
 */
public class WQVideoManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener {
    public static final String TAG = "WQVideoManager";

    /**
     * Lazily created by instance(); the protected constructor leaves room for subclasses.
     */
    private static WQVideoManager videoManager;

    /**
     * Replaced on every prepare; the constructor's player has no callbacks registered, so no
     * events arrive until prepare runs.
     */
    protected IMediaPlayer mediaPlayer;
    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak so that a player view that is gone without unregistering can still be collected;
     * listener() then returns null and events are dropped.
     */
    protected WeakReference<WQMediaPlayerListener> listener;
    protected WeakReference<WQMediaPlayerListener> lastListener;
    /**
     * Kept so a surface set before prepare is attached to the next new player.
     */
    protected Surface mSurface;
    protected int currentVideoWidth = 0;
    protected int currentVideoHeight = 0;
    protected String playTag = "";
    protected int playPosition = -22;
    protected boolean isLocalPlayer = false;
    protected boolean needMute = false;

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized WQVideoManager instance() {
        if (videoManager == null) {
            videoManager = new WQVideoManager();
        }
        return videoManager;
    }

    protected WQVideoManager() {
        mediaPlayer = new IjkMediaPlayer();
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public WQMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public void setListener(WQMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<WQMediaPlayerListener>(listener);
    }

    public WQMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    public void setLastListener(WQMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<WQMediaPlayerListener>(lastListener);
    }

    /**
     * 释放旧的内核，用新的内核准备播放 url（本地文件路径或网络地址）
     */
    public void prepare(Context context, String url, String sourceUrl, Map<String, String> mapHeadData,
                        boolean loop, float speed) {
        // An empty or null url leaves the current player untouched and running.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The previous player is released before the new one is created, so only one native player
        // exists at a time.
        releaseMediaPlayer();
        // Cleared so WQTextureView measures to the full spec until the new stream reports its
        // size.
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        try {
            // Anything not starting with "/" (such as http or content URIs) goes through Uri
            // parsing when a context is available; absolute file paths, or any url when context is
            // null, use the string overload.
            if (context != null && !url.startsWith("/")) {
                player.setDataSource(context, Uri.parse(url), mapHeadData);
            } else {
                player.setDataSource(url, mapHeadData);
            }
            player.setLooping(loop);
            player.setSpeed(speed);
            // Reapplies the stored mute flag, because a new player starts at its default volume.
            if (needMute) {
                player.setVolume(0f, 0f);
            }
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            // Preparation is asynchronous; playback readiness is reported later through
            // onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfLog(TAG + " prepare " + url + " failed: " + e);
            // A failure while configuring is reported as what=-1, extra=0 through the same posted
            // error path as player errors.
            onError(player, -1, 0);
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // Callbacks are detached first so a late event from the dying player cannot reach the
            // current listener.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.release();
        }
    }

    public void setDisplay(Surface surface) {
        // Stored even when null, so a later prepare also detaches instead of reusing an old
        // surface.
        mSurface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                // released player
            }
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            // Volume is either 0 or full (1) on both channels; there is no intermediate level.
            mediaPlayer.setVolume(needMute ? 0f : 1f, needMute ? 0f : 1f);
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        WQMediaPlayerListener l = listener();
        if (l != null) {
            l.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        WQMediaPlayerListener l = listener();
        if (l != null) {
            l.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        WQMediaPlayerListener l = listener();
        if (l != null) {
            l.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        WQMediaPlayerListener l = listener();
        if (l != null) {
            l.onSeekComplete();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        // May come from prepare on the caller's thread; listeners touch views.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                WQMediaPlayerListener l = listener();
                if (l != null) {
                    l.onError(what, extra);
                }
            }
        });
        // Reporting the error as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        WQMediaPlayerListener l = listener();
        if (l != null) {
            l.onInfo(what, extra);
        }
        // Returns false, leaving info events unconsumed.
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Sizes are read back from the player rather than from the callback arguments, and are
        // cached for WQTextureView.onMeasure before the listener is told to relayout.
        currentVideoWidth = mp.getVideoWidth();
        currentVideoHeight = mp.getVideoHeight();
        WQMediaPlayerListener l = listener();
        if (l != null) {
            l.onVideoSizeChanged();
        }
    }

    public int getCurrentVideoWidth() {
        return currentVideoWidth;
    }

    public void setCurrentVideoWidth(int currentVideoWidth) {
        this.currentVideoWidth = currentVideoWidth;
    }

    public int getCurrentVideoHeight() {
        return currentVideoHeight;
    }

    public void setCurrentVideoHeight(int currentVideoHeight) {
        this.currentVideoHeight = currentVideoHeight;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isLocalPlayer() {
        return isLocalPlayer;
    }

    public void setLocalPlayer(boolean localPlayer) {
        isLocalPlayer = localPlayer;
    }
}
