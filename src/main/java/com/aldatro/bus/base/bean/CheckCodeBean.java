/*
 * Verify-code check reply whose data is a bare string rather than a nested object.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of user.checkBindVerifyCode.
 */
public class CheckCodeBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
