package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

/**
 * hanlp.splittext reply: the words of the split text.
 */
public class BigBangBean extends BaseBean {
    private String[] data;

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
