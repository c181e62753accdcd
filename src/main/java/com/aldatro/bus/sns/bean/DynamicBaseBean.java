/*
 * Adds to BaseBean's fields one DynamicListBean.DataBean as data, the same item type used in list
 * replies.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

/**
 * Single feed item reply (web.getMixtureDetail).
 */
public class DynamicBaseBean extends BaseBean {
    private DynamicListBean.DataBean data;

    public DynamicListBean.DataBean getData() {
        return data;
    }

    public void setData(DynamicListBean.DataBean data) {
        this.data = data;
    }
}
