/*
 * Reports whether Wi-Fi is connected by passing the context straight through to
 * CommonUtil.isWifiConnected.
 */
package com.evvenix.player.utils;

import android.content.Context;

/**
 * 播放器网络状态
 */
public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        return CommonUtil.isWifiConnected(context);
    }
}
