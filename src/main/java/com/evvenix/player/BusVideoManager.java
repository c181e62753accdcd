/*
 * A lazily created singleton subclass of WQVideoManager with shortcuts for list playback: pause
 * only acts while playing, and resume only acts while a listener is attached.
 */
package com.evvenix.player;

import java.util.Map;

/**
 * 动态列表视频（BusVideoPlayer / GifVideoPlayer）使用的播放内核，与 WQVideoManager 分开的另一个单例。
 */
public class BusVideoManager extends WQVideoManager {
    private static BusVideoManager busVideoManager;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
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
     * @param cache 边播边缓存（没有缓存代理，按直接播放处理）；静音由 setNeedMute 决定
     */
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache) {
        // The same url fills both url slots, and cache is not forwarded.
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
