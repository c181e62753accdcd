/*
 * Wraps one DataBean whose num is text, so callers must parse it before any arithmetic.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

/**
 * focus.remind reply.
 */
public class FocusRemindBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike most nested entries here, it does not implement Serializable.
     */
    public static class DataBean {
        private String num;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
