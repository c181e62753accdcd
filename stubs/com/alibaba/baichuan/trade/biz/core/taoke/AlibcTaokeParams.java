/*
 * Stand-in for the Alibaba Baichuan trade SDK (3.1.x API): only the members this app calls. It
 * opens no Taobao page and never completes a trade.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
