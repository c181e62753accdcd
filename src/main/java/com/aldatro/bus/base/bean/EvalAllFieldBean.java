/*
 * Response wrapper over BaseBean whose data field carries one EvalAllFieldInfoBean, null until
 * set.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

/**
 * 全部测评数据对象
 *
 */

public class EvalAllFieldBean extends BaseBean {

    private EvalAllFieldInfoBean data;

    public EvalAllFieldInfoBean getData() {
        return data;
    }

    public void setData(EvalAllFieldInfoBean data) {
        this.data = data;
    }

}
