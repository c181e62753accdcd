/*
 * Wraps one FirstCommentBean as data; getData returns null until setData is called.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class FirstCommentBaseBean extends BaseBean {
    private FirstCommentBean data;

    public FirstCommentBean getData() {
        return data;
    }

    public void setData(FirstCommentBean data) {
        this.data = data;
    }
}
