/*
 * Adds no behaviour to OrientationUtils; it only narrows the constructor so the rotation handling
 * is built for a BusVideoPlayer.
 */
package com.evvenix.player.utils;

import android.app.Activity;

import com.evvenix.player.BusVideoPlayer;

/**
 * 动态列表视频（BusVideoPlayer）的横竖屏切换，与 OrientationUtils 相同
 */
public class OrientationBusUtils extends OrientationUtils {

    public OrientationBusUtils(Activity activity, BusVideoPlayer videoPlayer) {
        super(activity, videoPlayer);
    }
}
