/*
 * Carries the server clock reply as a BaseBean whose data wraps a single check_timestamp, which
 * the class comment gives as the server's current time in seconds.
 */
package com.evvenix.bean;

/**
 * 服务器时间校准返回，check_timestamp 为服务器当前时间(秒)
 */
public class CheckClockBean extends BaseBean {

    private CheckClockData data;

    public CheckClockData getData() {
        return data;
    }

    public void setData(CheckClockData data) {
        this.data = data;
    }

    public static class CheckClockData {
        /**
         * A primitive long, so it reads 0 until a value is set.
         */
        private long check_timestamp;

        public long getCheck_timestamp() {
            return check_timestamp;
        }

        public void setCheck_timestamp(long check_timestamp) {
            this.check_timestamp = check_timestamp;
        }
    }
}
