/*
 * Response wrapper for a person's basic info, held in the nested BabyInfo with an executor id,
 * nickname, birth time string and sex code. The sole constructor takes the BabyInfo, so the field
 * initializer's new instance is always replaced by the argument, which may be null.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

public class InitBabyInfoBean extends BaseBean {
    /**
     * Overwritten by the constructor, so this default instance is never what getData returns.
     */
    private BabyInfo data = new BabyInfo();

    public InitBabyInfoBean(BabyInfo data) {
        this.data = data;
    }

    public BabyInfo getData() {
        return data;
    }

    public void setData(BabyInfo data) {
        this.data = data;
    }

    public static class BabyInfo {
        private String executorId;//执行人的id
        private String nickname;
        private String birthTime;
        /**
         * Package-private, unlike the other fields, and 0 until set.
         */
        int sex;

        public String getBirthTime() {
            return birthTime;
        }

        public void setBirthTime(String birthTime) {
            this.birthTime = birthTime;
        }

        public String getExecutorId() {
            return executorId;
        }

        public void setExecutorId(String executorId) {
            this.executorId = executorId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
