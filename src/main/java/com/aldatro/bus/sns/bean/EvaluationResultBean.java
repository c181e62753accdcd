/*
 * Extends BaseBean with an EvaluationResultDataBean in data. The constructor creates one, so
 * getData returns non-null until setData stores null.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class EvaluationResultBean extends BaseBean {
    private EvaluationResultDataBean data;

    public EvaluationResultBean() {
        data = new EvaluationResultDataBean();
    }

    public EvaluationResultDataBean getData() {
        return data;
    }

    public void setData(EvaluationResultDataBean data) {
        this.data = data;
    }
}
