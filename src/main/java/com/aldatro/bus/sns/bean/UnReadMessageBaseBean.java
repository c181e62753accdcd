/*
 * Reply wrapper whose data object carries a single int count; getData stays null when no data
 * object was set.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

/**
 * notification.getunread reply.
 */
public class UnReadMessageBaseBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stays 0 when nothing sets it, so 0 cannot tell an empty count from a missing one.
         */
        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
