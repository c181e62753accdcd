/*
 * Receives trade results from AlibcTrade.show; success and failure are both discarded, so callers
 * learn no outcome.
 */
package com.aldatro.ali;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public class TradeCallback implements AlibcTradeCallback {

    @Override
    public void onTradeSuccess(AlibcTradeResult tradeResult) {
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
    }

}
