/*
 * Stand-in for the Alibaba Baichuan trade SDK (3.1.x API): only the members this app calls. It
 * opens no Taobao page and never completes a trade.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlibcTrade {

    /**
     * Error code given to every show request: there is no Taobao trade here.
     */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final List<String> sShownPages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records the page asked for and answers onFailure on the main thread; a trade never
     * completes.
     *
     * @return 0, the request was taken
     */
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           final AlibcTradeCallback callback) {
        sShownPages.add(page != null ? page.describe() : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(ERROR_NOT_AVAILABLE, "Taobao trade is not available in this build");
                }
            }
        });
        return 0;
    }

    /**
     * The pages asked for so far, e.g. "page:&lt;url&gt;", "detail:&lt;itemId&gt;".
     */
    public static List<String> getShownPages() {
        return new ArrayList<>(sShownPages);
    }
}
