/*
 * Holds a reply whose only payload is a nested success flag. The base type carries the rest of the
 * reply, and data stays null when it is never set, so check getData() before reading
 * getIs_success().
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/**
 * Plain reply {"code","message","data":{"is_success":true}} of report/fav/complete calls.
 */
public class SuccessBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nested payload. It is Serializable so it can be stored or passed along with the reply.
     */
    public static class DataBean implements Serializable {
        private boolean is_success;

        public boolean getIs_success() {
            return is_success;
        }

        public void setIs_success(boolean is_success) {
            this.is_success = is_success;
        }
    }
}
