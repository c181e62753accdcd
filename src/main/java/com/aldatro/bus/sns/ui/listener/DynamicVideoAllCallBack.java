/*
 * Extends the player's VideoAllCallBack with click callbacks for blank areas (normal and
 * fullscreen), the start thumbnail, and the web and share buttons. Each callback receives the
 * video url and extra arguments.
 */
package com.aldatro.bus.sns.ui.listener;

import com.evvenix.player.listener.VideoAllCallBack;

/**
 * Describe:视频播放回调方法
 * <p>
 */
public interface DynamicVideoAllCallBack extends VideoAllCallBack {

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onClickWebButton(String url, Object... objects);

    void onClickShareButton(String url, Object... objects);
}
