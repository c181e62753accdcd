/*
 * Holds a page of FirstCommentBean entries with two extra ints, list_size and more; none of the
 * three is derived from another, and both ints read 0 until set.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

public class FirstCommentListBean extends BaseBean {
    private List<FirstCommentBean> data;
    private int list_size;
    private int more;

    public List<FirstCommentBean> getData() {
        return data;
    }

    public void setData(List<FirstCommentBean> data) {
        this.data = data;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
