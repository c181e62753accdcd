/*
 * Keeps one lazily created shared instance, made under synchronization. Its handle method logs any
 * non-null throwable and, for an out-of-memory error, asks the runtime to collect garbage.
 */
package com.aldatro.bus.base.support.component.cache;

import android.util.Log;

/**
 * 统一记录捕获到的异常; 内存不足时顺便请求回收内存
 */
public class ExceptionManager {

    private static final String TAG = "ExceptionManager";
    private static ExceptionManager sInstance;

    public static synchronized ExceptionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExceptionManager();
        }
        return sInstance;
    }

    public void handle(Throwable throwable) {
        // Null input is ignored, so callers can pass a caught value without checking it first.
        if (throwable == null) {
            return;
        }
        Log.e(TAG, "handled exception", throwable);
        if (throwable instanceof OutOfMemoryError) {
            System.gc();
        }
    }
}
