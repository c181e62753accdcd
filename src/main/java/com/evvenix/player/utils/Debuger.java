/*
 * Writes info-level logcat messages under one fixed tag, but only after enable() has been called;
 * disable() turns them off again, and null messages are always dropped.
 */
package com.evvenix.player.utils;

import android.util.Log;

/**
 * 播放器调试日志
 */
public class Debuger {
    private static final String LOG_TAG = "WQVideoPlayer";
    private static boolean DEBUG_TAG = false;

    public static void enable() {
        DEBUG_TAG = true;
    }

    public static void disable() {
        DEBUG_TAG = false;
    }

    public static void printfLog(String log) {
        if (DEBUG_TAG && log != null) {
            Log.i(LOG_TAG, log);
        }
    }
}
