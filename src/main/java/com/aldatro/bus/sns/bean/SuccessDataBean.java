/*
 * Carries one boolean data flag, false by default, read through isData rather than getData.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class SuccessDataBean extends BaseBean {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
