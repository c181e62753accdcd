/*
 * Reply wrapper whose data holds a single device_id string, read through getData().getDevice_id().
 * data stays null until set, so callers check it first.
 */
package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * device.getdeviceid 的返回：data.device_id
 */
public class DeviceBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Shared with BusDeviceBean, so changes here affect both replies.
     */
    public static class DataBean {

        private String device_id;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }
}
