/*
 * Reply wrapper carrying one UserCenterBean profile as its data; null until set.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class UserCenterBaseBean extends BaseBean {
    private UserCenterBean data;

    public UserCenterBean getData() {
        return data;
    }

    public void setData(UserCenterBean data) {
        this.data = data;
    }
}
