/*
 * Wraps one SendCommentDetailBean and an int list_size; data is a single object, not a list, and
 * list_size reads 0 until set.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

/**
 * mixture.post.add reply.
 */
public class SendCommentBean extends BaseBean {
    private SendCommentDetailBean data;
    private int list_size;

    public SendCommentDetailBean getData() {
        return data;
    }

    public void setData(SendCommentDetailBean data) {
        this.data = data;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
