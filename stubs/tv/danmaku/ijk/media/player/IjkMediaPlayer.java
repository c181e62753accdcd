// Stand-in for ijkplayer's IjkMediaPlayer (native decoder): it hands playback to
// android.media.MediaPlayer. getTcpSpeed has no counterpart there and reports -1 (unknown).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private boolean mReleased = false;

    public IjkMediaPlayer() {
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /** The wrapped platform player. */
    public MediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mPlayer.setDataSource(context, uri, headers);
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        mPlayer.setDataSource(path, headers);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        // The native player ignores calls in a wrong state; MediaPlayer would throw.
        try {
            mPlayer.start();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void pause() {
        // The native player ignores calls in a wrong state; MediaPlayer would throw.
        try {
            mPlayer.pause();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void stop() {
        // The native player ignores calls in a wrong state; MediaPlayer would throw.
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void release() {
        mReleased = true;
        mPlayer.release();
    }

    @Override
    public void seekTo(long msec) {
        try {
            // The long is narrowed to int for MediaPlayer, unlike ijkplayer, which seeks with the
            // full long, so positions past Integer.MAX_VALUE milliseconds wrap; a seek in a wrong
            // state is dropped silently.
            mPlayer.seekTo((int) msec);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mReleased) {
            return 0;
        }
        try {
            return mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (mReleased) {
            return 0;
        }
        try {
            return mPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mReleased) {
            return false;
        }
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getVideoWidth() {
        if (mReleased) {
            return 0;
        }
        try {
            return mPlayer.getVideoWidth();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        if (mReleased) {
            return 0;
        }
        try {
            return mPlayer.getVideoHeight();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    /** Playback speed; honoured from API 23 on. */
    public void setSpeed(float speed) {
        // Only positive speeds other than 1.0, and only from API 23, reach MediaPlayer, so a later
        // call with 1.0 leaves any earlier rate in place; ijkplayer's native player applies the
        // speed on any API level.
        if (Build.VERSION.SDK_INT >= 23 && speed > 0 && speed != 1.0f) {
            try {
                mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                // speed is a hint only
            }
        }
    }

    /** Network read speed in bytes per second; not known through MediaPlayer. */
    public long getTcpSpeed() {
        return -1;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The sample aspect ratio is always reported as 1/1, because MediaPlayer gives
                // only width and height, whereas ijkplayer passes the stream's real ratio.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
