package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply whose data is a boolean.
 */
public class SuccessBooleanBean extends BaseBean {
    private boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
