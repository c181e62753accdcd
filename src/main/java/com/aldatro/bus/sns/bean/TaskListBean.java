/*
 * Response bean holding a list of TaskDetailDataBean items and a cache_time value; data starts
 * null here, and cache_time stays 0 until setCache_time is called.
 */
package com.aldatro.bus.sns.bean;

import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.evvenix.bean.BaseBean;

import java.util.List;

public class TaskListBean extends BaseBean {
    private List<TaskDetailDataBean> data;
    private long cache_time;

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
