package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class PublishResultBean extends BaseBean {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
