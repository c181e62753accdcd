package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

/**
 * Plain reply whose data the callers only show or ignore.
 */
public class SuccessBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
