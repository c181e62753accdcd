/*
 * Adds a boolean data field to the BaseBean envelope; a reply without data leaves it false.
 */
package com.evvenix.base;

import com.evvenix.bean.BaseBean;

/**
 * data 为布尔值的接口返回
 */
public class BooleanBean extends BaseBean {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
