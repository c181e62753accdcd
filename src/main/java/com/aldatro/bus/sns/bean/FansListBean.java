/*
 * Holds a list of FansDetailBean plus a separate list_size count; nothing ties the two, so
 * list_size stays 0 even when data holds entries, until setList_size runs.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

public class FansListBean extends BaseBean {
    private List<FansDetailBean> data;
    private int list_size;

    public List<FansDetailBean> getData() {
        return data;
    }

    public void setData(List<FansDetailBean> data) {
        this.data = data;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
