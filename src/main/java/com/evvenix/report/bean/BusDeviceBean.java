/*
 * Reply wrapper that reuses DeviceBean.DataBean, so the id is read with getData().getDevice_id()
 * exactly as for DeviceBean.
 */
package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * device.get 的返回：data.device_id
 */
public class BusDeviceBean extends BaseBean {

    private DeviceBean.DataBean data;

    public DeviceBean.DataBean getData() {
        return data;
    }

    public void setData(DeviceBean.DataBean data) {
        this.data = data;
    }
}
