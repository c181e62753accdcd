/*
 * Response wrapper carrying a list of TaskDetailDataBean items plus a cache_time number. Unlike
 * TaskDetailBean, data starts null here.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

public class TaskListBean extends BaseBean {

    /**
     * Held as a long and 0 until set. Nothing in this class reads it.
     */
    private long cache_time;
    private List<TaskDetailDataBean> data;

    public List<TaskDetailDataBean> getData() {
        return data;
    }

    public void setData(List<TaskDetailDataBean> data) {
        this.data = data;
    }

    public long getCache_time() {
        return cache_time;
    }

    public void setCache_time(long cache_time) {
        this.cache_time = cache_time;
    }
}
