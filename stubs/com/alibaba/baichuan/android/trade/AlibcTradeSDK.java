/*
 * Stand-in for the Alibaba Baichuan trade SDK (3.1.x API): only the members this app calls. It
 * opens no Taobao page and never completes a trade.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    private static volatile boolean sInitialised = false;

    /**
     * Answers onSuccess on the main thread, as the SDK does once it is ready.
     */
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sInitialised = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialised() {
        return sInitialised;
    }

    public static void destory() {
        sInitialised = false;
    }
}
