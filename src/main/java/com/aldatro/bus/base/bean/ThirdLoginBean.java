/*
 * Response for a third-party login. The nested DataBean carries the access token, a flag for
 * whether a phone number must still be bound, the numeric user id and the user's profile as a
 * BusUserBean.UserMasterBean. All members are plain accessors, so data and every object field may
 * be null until set, while needBindPhone defaults to false and userId to 0.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserBean;

/**
 * 第三方登录
 *
 */

public class ThirdLoginBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested class, so it can be created without an outer ThirdLoginBean instance.
     */
    public static class DataBean {
        private String accessToken;
        //是否需要绑定手机号
        private boolean needBindPhone;
        private int userId;

        private BusUserBean.UserMasterBean userInfo;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public boolean isNeedBindPhone() {
            return needBindPhone;
        }

        public void setNeedBindPhone(boolean needBindPhone) {
            this.needBindPhone = needBindPhone;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public BusUserBean.UserMasterBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(BusUserBean.UserMasterBean userInfo) {
            this.userInfo = userInfo;
        }
    }
}
