/*
 * Response wrapper whose data starts as an empty TaskDetailDataBean, so getData returns non-null
 * unless setData(null) is called.
 */
package com.aldatro.bus.base.bean;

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
