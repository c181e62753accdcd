/*
 * Carries a click-address reply shaped like the sample in the class comment. The code and message
 * fields come from BaseBean, and the link and click id sit in the nested DataBean.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * 广点通点击地址的返回：{"ret":0,"data":{"dstlink":"apk 地址","clickid":"..."}}
 */
public class GDTTargetContent extends BaseBean {

    /**
     * Starts at -1, so a reply with no ret value reads as -1 rather than the 0 shown in the
     * sample.
     */
    private int ret = -1;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String dstlink;
        private String clickid;

        public String getDstlink() {
            return dstlink;
        }

        public void setDstlink(String dstlink) {
            this.dstlink = dstlink;
        }

        public String getClickid() {
            return clickid;
        }

        public void setClickid(String clickid) {
            this.clickid = clickid;
        }
    }
}
