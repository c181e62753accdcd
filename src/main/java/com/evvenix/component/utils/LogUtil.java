/*
 * Thin wrappers over android.util.Log at error, debug and verbose levels. String.valueOf writes a
 * null message as the text null, so a null message is still logged and does not fail.
 */
package com.evvenix.component.utils;

import android.util.Log;

/**
 * 下载组件日志
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
