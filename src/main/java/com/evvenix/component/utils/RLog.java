/*
 * Debug and verbose logging for the download component; a null message is written as the text
 * null.
 */
package com.evvenix.component.utils;

import android.util.Log;

/**
 * 下载组件运行日志
 */
public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
