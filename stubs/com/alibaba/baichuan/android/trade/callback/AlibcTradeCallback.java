/*
 * Stand-in for the Alibaba Baichuan trade SDK (3.1.x API): only the members this app calls. It
 * opens no Taobao page and never completes a trade.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult tradeResult);

    void onFailure(int code, String msg);
}
