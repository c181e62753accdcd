/*
 * Stand-in for the Alibaba Baichuan trade SDK (3.1.x API): only the members this app calls. It
 * opens no Taobao page and never completes a trade.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {
    public AlibcShopPage(String shopId) {
        super("shop:" + shopId);
    }
}
