/*
 * Wraps a single string reply in data, and getData returns null until setData stores a value.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of evaluation.entrance.close.
 */
public class EvaluationEntranceReportBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
