/*
 * Callbacks for the stages of parsing, preparing, playing and finishing a video, for user clicks,
 * for fullscreen and small-window changes, and for touch gestures. Most methods take the playing
 * url plus a varargs array of extra values whose contents the caller decides. The five
 * parameterless methods report events without a url. StandardVideoAllCallBack extends this with
 * blank-area, start-thumb and control-view events.
 */
package com.evvenix.player.listener;

public interface VideoAllCallBack {
    /**
     * 视频播放解析开始的时候
     */
    void prepareParseVideo();

    /**
     * 视频播解析错误的时候
     */
    void onVideoParseError();


    void onClickStartError(String url, Object... objects);

    /**
     * Fullscreen and normal variants of the same click, such as onClickSeekbarFullscreen and
     * onClickSeekbar, are separate methods, so an implementer must handle each one.
     */
    void onClickSeekbarFullscreen(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    /**
     * 点击全屏播放控制器的暂停
     */
    void onClickStopFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onComplete(String url, Object... objects);

    /**
     * 点击开始按键
     *
     * @param url     播放的url
     * @param objects 可能是title 也可能是dataSource
     */
    void onClickStartIcon(String url, Object... objects);

    /**
     * 进入小窗口播放
     *
     * @param url     播放的url
     * @param objects 可能是title 也可能是dataSource
     */
    void onEnterSmallWidget(String url, Object... objects);

    /**
     * 离开窗口
     *
     * @param url     播放的url
     * @param objects 可能是title 也可能是dataSource
     */
    void onQuitSmallWidget(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    /**
     * 全屏的时候触摸屏幕，调节声音
     */
    void onTouchScreenSeekVolume(String url, Object... objects);

    /**
     * 全屏的时候触摸屏幕，调节进度
     */
    void onTouchScreenSeekPosition(String url, Object... objects);

    /**
     * 全屏的时候触摸屏幕，调节屏幕亮度
     */
    void onTouchScreenSeekLight(String url, Object... objects);

    void onProgressChanged(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    /**
     * 在移动网络下是否继续播放
     */
    void onClickMobilePlayContinue();


    /**
     * 视频播放开始
     */
    void onPlayStart();

    /**
     * 网络发生改变
     */
    void showNetworkChange();

}
