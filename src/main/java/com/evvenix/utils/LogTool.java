/*
 * Thin wrappers over android.util.Log at info, debug and error levels. Every call first swaps a
 * null or empty message for TEST_TAG, then logs only while the static V switch is true. The
 * one-argument versions log under TAG.
 */
package com.evvenix.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

public class LogTool {
    public static final String TEST_TAG = "";

    public static final String TAG = "LOG";
    /**
     * Public and mutable; setting it to false at runtime silences every method here.
     */
    public static boolean V = true;

    public static void i(String msg) {
        msg = checkNull(msg);
        if (LogTool.V) {
            LogTool.i(LogTool.TAG, msg);
        }
    }

    /**
     * Ensures that Log.i, Log.d and Log.e never receive a null message.
     */
    @NonNull
    private static String checkNull(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = TEST_TAG;
        }
        return msg;
    }

    public static void i(String TAG, String msg) {
        msg = checkNull(msg);
        if (LogTool.V) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        msg = checkNull(msg);
        if (LogTool.V) {
            LogTool.d(LogTool.TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        msg = checkNull(msg);
        if (LogTool.V) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        msg = checkNull(msg);
        if (LogTool.V) {
            LogTool.e(LogTool.TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        msg = checkNull(msg);
        if (LogTool.V) {
            Log.e(TAG, msg);
        }
    }
}
