package com.evvenix.player.listener;

/**
 * Adds blank-screen clicks, next and start-thumb clicks, and control show/hide to the
 * VideoAllCallBack events.
 */
public interface StandardVideoAllCallBack extends VideoAllCallBack {

    /**
     * 点击屏幕
     * objects为url dataSource和其他
     */
    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);

    /**
     * 点击播放下一个
     */
    void onClickPlayNext();

    /**
     * 点击开始按键
     *
     * @param url     播放的url
     * @param objects 可能是title 也可能是dataSource
     */
    void onClickStartThumb(String url, Object... objects);

    /**
     * 改变控出现
     */
    void showControlView();

    /**
     * 消失控制
     */
    void dismissControlView();
}
