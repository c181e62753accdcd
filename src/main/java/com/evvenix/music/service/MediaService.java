/*
 * Plays a queue of MusicPlaybackTrack items with one MediaPlayer and exposes control through the
 * IListenerService binder, whose calls arrive on binder threads apart from the MediaPlayer
 * callbacks. Most state-changing methods are synchronized on the service so the queue, the
 * position and the flags change together. Every track change runs through openCurrent, which
 * discards the old player and starts an asynchronous prepare; onPrepared then starts playback or
 * stays paused according to mPlayWhenPrepared. Events go to every registered INotifyCallBack as
 * MusicContanst action codes, together with the current queue index.
 */
package com.evvenix.music.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evvenix.music.IListenerService;
import com.evvenix.music.INotifyCallBack;
import com.evvenix.music.MusicContanst;
import com.evvenix.music.bean.MusicPlaybackTrack;
import com.evvenix.music.utils.MusicSettingUtils;
import com.evvenix.utils.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放服务：用 MediaPlayer 播放 MusicPlayer 交给它的队列，支持顺序/单曲/随机模式和"播完当前停止"，
 * 通过 INotifyCallBack 把播放事件（MusicContanst.ACTION_*）回调给客户端。
 * MusicPlayer.bindToService starts and binds it.
 */
public class MediaService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "MediaService";

    private MediaPlayer mPlayer;
    private final List<MusicPlaybackTrack> mPlaylist = new ArrayList<MusicPlaybackTrack>();
    /**
     * Index into mPlaylist of the current track; it is -1 until a queue is set, and currentTrack
     * treats any out-of-range value as no track.
     */
    private int mPlayPos = -1;
    // A track is loaded into the player (prepared).
    private boolean mIsPrepared = false;
    // prepareAsync is running.
    private boolean mIsPreparing = false;
    // Start once prepared.
    private boolean mPlayWhenPrepared = true;
    /**
     * True when playback is meant to be held: set by pause, by openCurrent when opening without
     * playing, and after a timed stop or the end of a one-track queue.
     */
    private boolean mIsPaused = false;
    private int mPlayMode = MusicContanst.PLAY_ORDER;
    private boolean mCompleteStop = false;
    private final Random mRandom = new Random();
    private final RemoteCallbackList<INotifyCallBack> mCallbacks = new RemoteCallbackList<INotifyCallBack>();

    /**
     * Binder entry points, run on binder threads; the control calls delegate to the synchronized
     * private methods of the service.
     */
    private final IListenerService.Stub mBinder = new IListenerService.Stub() {
        @Override
        public void registerCallback(INotifyCallBack callBack) {
            if (callBack != null) {
                mCallbacks.register(callBack);
            }
        }

        @Override
        public void unregisterCallback(INotifyCallBack callBack) {
            if (callBack != null) {
                mCallbacks.unregister(callBack);
            }
        }

        @Override
        public void playAll(List<MusicPlaybackTrack> list, int position, boolean forceShuffle) {
            // Shuffle switches the mode to random and replaces the requested start with a random
            // index, e.g. 0 to 4 for a five-track list; an empty or null list skips this and
            // leaves the queue empty.
            if (forceShuffle && list != null && !list.isEmpty()) {
                mPlayMode = MusicContanst.PLAY_RANDOM;
                position = mRandom.nextInt(list.size());
            }
            MediaService.this.playAll(list, position, true);
        }

        @Override
        public void playTrack(MusicPlaybackTrack track) {
            List<MusicPlaybackTrack> list = new ArrayList<MusicPlaybackTrack>();
            list.add(track);
            // A single track becomes a one-item queue that replaces whatever was queued.
            MediaService.this.playAll(list, 0, true);
        }

        @Override
        public void play() {
            MediaService.this.play(true);
        }

        @Override
        public void pause() {
            MediaService.this.pause(true);
        }

        @Override
        public void stop() {
            MediaService.this.stop();
        }

        @Override
        public void playOrPause(boolean notifyClient) {
            if (isPlayingNow()) {
                MediaService.this.pause(notifyClient);
            } else {
                MediaService.this.play(notifyClient);
            }
        }

        @Override
        public void next(boolean force) {
            MediaService.this.next(force);
        }

        @Override
        public void prev(boolean force) {
            MediaService.this.prev(force);
        }

        @Override
        public void seek(long position) {
            // Seeks made before prepare finishes are dropped; the long is cast to int milliseconds
            // for MediaPlayer.
            if (mIsPrepared) {
                mPlayer.seekTo((int) position);
            }
        }

        @Override
        public long position() {
            return mIsPrepared ? mPlayer.getCurrentPosition() : 0;
        }

        @Override
        public long duration() {
            if (mIsPrepared) {
                return mPlayer.getDuration();
            }
            // Before prepare completes, the duration stored on the track is returned, or 0 when
            // there is no current track.
            MusicPlaybackTrack track = currentTrack();
            return track != null ? track.mDuration : 0;
        }

        @Override
        public boolean isPlaying() {
            return isPlayingNow();
        }

        @Override
        public boolean isPause() {
            return mIsPrepared && mIsPaused;
        }

        @Override
        public boolean isInitialized() {
            return mIsPrepared || mIsPreparing;
        }

        @Override
        public MusicPlaybackTrack getCurrentTrack() {
            return currentTrack();
        }

        @Override
        public int getCurrentTrackPos() {
            return mPlayPos;
        }

        @Override
        public void setPlayMode(int mode) {
            // Only the in-memory mode changes; onCreate is the only place in this service that
            // reads the saved setting.
            mPlayMode = mode;
        }

        @Override
        public void setCompleteStop(boolean completeStop) {
            mCompleteStop = completeStop;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Restores the saved mode; if reading it fails for any reason, playback falls back to
            // in-order.
            mPlayMode = MusicSettingUtils.getPlayMode();
        } catch (Exception e) {
            mPlayMode = MusicContanst.PLAY_ORDER;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the process, the service is not recreated until it is
        // started or bound again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mCallbacks.kill();
        super.onDestroy();
    }

    private MusicPlaybackTrack currentTrack() {
        if (mPlayPos >= 0 && mPlayPos < mPlaylist.size()) {
            return mPlaylist.get(mPlayPos);
        }
        return null;
    }

    private boolean isPlayingNow() {
        try {
            // isPlaying throws IllegalStateException in some player states, and that case is
            // reported here as not playing.
            return mIsPrepared && mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private synchronized void playAll(List<MusicPlaybackTrack> list, int position, boolean play) {
        // The queue is replaced, not appended to; for an empty or null list the method returns
        // before touching the player.
        mPlaylist.clear();
        if (list != null) {
            mPlaylist.addAll(list);
        }
        if (mPlaylist.isEmpty()) {
            return;
        }
        // An out-of-range start falls back to the first track, e.g. position 7 in a three-track
        // queue plays index 0.
        if (position < 0 || position >= mPlaylist.size()) {
            position = 0;
        }
        mPlayPos = position;
        openCurrent(play);
    }

    /**
     * 准备当前位置的音频；play 为 true 时准备好后开始播放
     */
    private void openCurrent(boolean play) {
        MusicPlaybackTrack track = currentTrack();
        // The previous player is released first, so a failure below still leaves no old track
        // playing.
        releasePlayer();
        if (track == null || TextUtils.isEmpty(track.mUrl)) {
            notifyClient(MusicContanst.ACTION_ERROR);
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        // Whether onPrepared starts playback is decided here, but play and pause can still change
        // it while the prepare runs.
        mPlayWhenPrepared = play;
        mIsPaused = !play;
        try {
            mPlayer.setDataSource(track.mUrl);
            // mIsPreparing is raised before prepareAsync, so play and pause calls made during the
            // wait update mPlayWhenPrepared instead of touching the unprepared player.
            mIsPreparing = true;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogTool.e(TAG, "open " + track.mUrl + " failed: " + e);
            mIsPreparing = false;
            notifyClient(MusicContanst.ACTION_ERROR);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.reset();
                mPlayer.release();
            } catch (Exception e) {
                // already released
            }
            mPlayer = null;
        }
        // Both flags are cleared even when there was no player, so a call always leaves the
        // service unprepared.
        mIsPrepared = false;
        mIsPreparing = false;
    }

    private synchronized void play(boolean notify) {
        // A prepared player resumes at once, a running prepare is told to start when done, and
        // otherwise the current track is reopened from its URL and started.
        if (mIsPrepared) {
            mPlayer.start();
            mIsPaused = false;
            if (notify) {
                notifyClient(MusicContanst.ACTION_PLAY);
            }
        } else if (mIsPreparing) {
            mPlayWhenPrepared = true;
            mIsPaused = false;
        } else if (currentTrack() != null) {
            openCurrent(true);
        }
    }

    private synchronized void pause(boolean notify) {
        if (isPlayingNow()) {
            mPlayer.pause();
        }
        // During a prepare, pausing cancels the pending auto-start; mIsPaused and ACTION_PAUSE are
        // set even when nothing was playing.
        if (mIsPreparing) {
            mPlayWhenPrepared = false;
        }
        mIsPaused = true;
        if (notify) {
            notifyClient(MusicContanst.ACTION_PAUSE);
        }
    }

    private synchronized void stop() {
        // Stop discards the player entirely, so a later play reopens the current track from its
        // beginning through openCurrent.
        releasePlayer();
        mIsPaused = false;
        notifyClient(MusicContanst.ACTION_STOP);
    }

    private int nextPos() {
        int size = mPlaylist.size();
        if (size == 0) {
            return -1;
        }
        // Random mode redraws until the index differs from the current one, so a two-track queue
        // alternates; with one track the in-order wrap returns index 0 again. In order, index 2 of
        // three wraps to 0, and -1 gives 0.
        if (mPlayMode == MusicContanst.PLAY_RANDOM && size > 1) {
            int pos;
            do {
                pos = mRandom.nextInt(size);
            } while (pos == mPlayPos);
            return pos;
        }
        return (mPlayPos + 1) % size;
    }

    private synchronized void next(boolean force) {
        int pos = nextPos();
        if (pos < 0) {
            return;
        }
        mPlayPos = pos;
        openCurrent(true);
        // ACTION_NEXT carries the new index and goes out while the prepare is still running,
        // before ACTION_PREPARED can be sent.
        notifyClient(MusicContanst.ACTION_NEXT);
    }

    private synchronized void prev(boolean force) {
        int size = mPlaylist.size();
        if (size == 0) {
            return;
        }
        // Random mode keeps no history, so going back picks another random track the same way next
        // does; in order it wraps backwards, e.g. index 0 of three gives 2.
        if (mPlayMode == MusicContanst.PLAY_RANDOM && size > 1) {
            mPlayPos = nextPos();
        } else {
            mPlayPos = (mPlayPos - 1 + size) % size;
        }
        openCurrent(true);
        notifyClient(MusicContanst.ACTION_PRE);
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        mIsPreparing = false;
        mIsPrepared = true;
        // PREPARED is always sent; PLAY follows only when a start was requested, otherwise the
        // track waits paused at its beginning.
        notifyClient(MusicContanst.ACTION_PREPARED);
        if (mPlayWhenPrepared) {
            mPlayer.start();
            mIsPaused = false;
            notifyClient(MusicContanst.ACTION_PLAY);
        } else {
            mIsPaused = true;
        }
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        notifyClient(MusicContanst.ACTION_COMPLETE);
        if (mCompleteStop) {
            // 定时：播完当前停止
            mCompleteStop = false;
            mIsPaused = true;
            notifyClient(MusicContanst.ACTION_TIMER_COMPLETE);
            return;
        }
        // Single mode reopens the same track from its URL; the other modes advance only when there
        // is more than one track, so a lone track stops after one play even in order mode.
        if (mPlayMode == MusicContanst.PLAY_SINGLE) {
            openCurrent(true);
        } else if (mPlaylist.size() > 1) {
            next(false);
        } else {
            mIsPaused = true;
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        LogTool.e(TAG, "onError what=" + what + " extra=" + extra);
        releasePlayer();
        notifyClient(MusicContanst.ACTION_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private synchronized void notifyClient(int action) {
        // beginBroadcast and finishBroadcast must be paired and only one broadcast may be open at
        // a time, hence the finally block and synchronized; each client receives the action and
        // the current mPlayPos.
        int n = mCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).notifyClient(action, mPlayPos);
                } catch (RemoteException e) {
                    // the client is gone; RemoteCallbackList drops it
                }
            }
        } finally {
            mCallbacks.finishBroadcast();
        }
    }
}
