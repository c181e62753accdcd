/*
 * Adds the open-platform id and token, nested in OpenSdkData, to the BaseBean envelope. data stays
 * null when a reply omits it, so check it before reading either value.
 */
package com.evvenix.base;

import com.evvenix.bean.BaseBean;

/**
 * 开放平台授权结果：appOpenId / appOpenToken
 */
public class OpenSdkBean extends BaseBean {

    private OpenSdkData data;

    public OpenSdkData getData() {
        return data;
    }

    public void setData(OpenSdkData data) {
        this.data = data;
    }

    public static class OpenSdkData {
        private String appOpenId;
        private String appOpenToken;

        public String getAppOpenId() {
            return appOpenId;
        }

        public void setAppOpenId(String appOpenId) {
            this.appOpenId = appOpenId;
        }

        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }
    }
}
