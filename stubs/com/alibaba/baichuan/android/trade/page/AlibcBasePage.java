/*
 * Stand-in for the Alibaba Baichuan trade SDK (3.1.x API): only the members this app calls. It
 * opens no Taobao page and never completes a trade.
 */
package com.alibaba.baichuan.android.trade.page;

/**
 * A trade page; describe() tells which one (kept by AlibcTrade.show for inspection).
 */
public abstract class AlibcBasePage {
    private final String description;

    protected AlibcBasePage(String description) {
        this.description = description;
    }

    public String describe() {
        return description;
    }
}
