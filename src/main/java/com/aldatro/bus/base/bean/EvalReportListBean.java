/*
 * Response wrapper over BaseBean whose data field holds one EvalAllResultBean, null until set.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

/**
 * 能力测评报告列表
 *
 */

public class EvalReportListBean extends BaseBean {

    private EvalAllResultBean data;

    public EvalAllResultBean getData() {
        return data;
    }

    public void setData(EvalAllResultBean data) {
        this.data = data;
    }

}
