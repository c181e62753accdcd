/*
 * Wraps a list of MessageDetailBean; data is null until setData runs, and getData returns that
 * same list instance.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

public class MessageListBean extends BaseBean {
    private List<MessageDetailBean> data;

    public List<MessageDetailBean> getData() {
        return data;
    }

    public void setData(List<MessageDetailBean> data) {
        this.data = data;
    }
}
