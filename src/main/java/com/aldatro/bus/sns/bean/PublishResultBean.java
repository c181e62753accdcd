/*
 * Carries a single string result in data, which stays null until setData is called.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class PublishResultBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
