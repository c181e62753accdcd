package com.evvenix.player;

import java.util.Map;

/**
 * 动态列表视频（BusVideoPlayer / GifVideoPlayer）使用的播放内核，与 WQVideoManager 分开的另一个单例。
 */
public class BusVideoManager extends WQVideoManager {
    private static BusVideoManager busVideoManager;

    public static synchronized BusVideoManager instance() {
        if (busVideoManager == null) {
            busVideoManager = new BusVideoManager();
        }
        return busVideoManager;
    }

    protected BusVideoManager() {
        super();
    }

    /**
     * @param mute 静音播放（列表中自动播放）
     */
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean mute) {
        needMute = mute;
        prepare(null, url, url, mapHeadData, loop, speed);
    }

    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onResume() {
        if (mediaPlayer != null && listener() != null) {
            mediaPlayer.start();
        }
    }
}
