package com.evvenix.player.listener;

/**
 * Receives low-level media player events such as size, buffering, completion, info, seek and
 * error.
 */
public interface WQMediaPlayerListener {
    /**
     * Called to report that the video size changed.
     */
    void onVideoSizeChanged();

    /**
     * Called to update status in buffering a media stream received through
     * progressive HTTP download. The received buffering percentage indicates
     * how much of the content has been buffered or played.
     *
     * @param percent the percentage (0-100) of the content that has been buffered or played thus far
     */
    void onBufferingUpdate(int percent);

    /**
     * Called when the end of a media source has been reached during playback.
     */
    void onCompletion();

    void onInfo(int what, int extra);

    /**
     * Called when the media is prepared.
     */
    void onPrepared();

    void onSeekComplete();

    void onBackFullscreen();

    /**
     * Queried by the caller rather than notified, so implementations report their own current
     * state.
     */
    boolean isPlaying();


    /**
     * video resumed.
     */
    void onVideoResume();

    /**
     * video resumed from background.
     */
    void onVideoResumeFromBackground();

    /**
     * video paused
     */
    void onVideoPause();

    boolean isIfCurrentIsFullscreen();

    /**
     * 网络状态改变监听
     *
     * @param networkType 网络状态
     */
    void onNetworkStatusChange(int networkType);

    /**
     * The two error codes are passed through separately and are not combined.
     */
    void onError(int framework_err, int impl_err);

    void onAutoCompletion();

}
