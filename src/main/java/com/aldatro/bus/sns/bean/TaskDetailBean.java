/*
 * Response bean holding one TaskDetailDataBean; data starts as a new instance, so getData returns
 * non-null unless setData is given null.
 */
package com.aldatro.bus.sns.bean;

import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.evvenix.bean.BaseBean;

public class TaskDetailBean extends BaseBean {
    private TaskDetailDataBean data = new TaskDetailDataBean();

    public TaskDetailDataBean getData() {
        return data;
    }

    public void setData(TaskDetailDataBean data) {
        this.data = data;
    }
}
