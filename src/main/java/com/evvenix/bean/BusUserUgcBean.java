/*
 * Holds a list of per-user UGC statistic records as the data of a BaseBean and fits the
 * UserUgcBaseBean contract. Each record is a Serializable nested class whose counters are kept as
 * strings, while follow_update_time and birthTime are longs and createDay is an int. The list is
 * the only state at the outer level, and getData and setData pass the same ArrayList reference in
 * and out without copying it.
 */
package com.evvenix.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BusUserUgcBean extends BaseBean implements UserUgcBaseBean {
    /**
     * Starts empty, so callers can iterate getData before any setData call; passing null to
     * setData removes that guarantee.
     */
    private ArrayList<UserUgcDataBean> data = new ArrayList<>();

    public ArrayList<UserUgcDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserUgcDataBean> data) {
        this.data = data;
    }

    @Override
    public void setGameinfo(String gameinfo) {

    }

    /**
     * Serializable with only String and primitive fields, so default Java serialization handles it
     * without custom writeObject or readObject code.
     */
    public static class UserUgcDataBean implements Serializable {

        private String executorId;
        private String nickname;
        private String sex;
        private String avatar;
        /**
         * These counters are text, not numbers; callers that do arithmetic must parse them and
         * handle null or non-numeric values themselves.
         */
        private String fav_count;
        private String god_comment_count;
        private String good_count;
        private String replay_count;
        private String post_count;
        private String trends_count;
        private String share_count;
        private String special_count;
        /**
         * A long, unlike the string counters; defaults to 0 when never set.
         */
        private long follow_update_time;

        public long getBirthTime() {
            return birthTime;
        }

        public void setBirthTime(long birthTime) {
            this.birthTime = birthTime;
        }

        /**
         * Declared below its accessors, which Java allows; defaults to 0 when no value is set.
         */
        private long birthTime;

        public int getCreateDay() {
            return createDay;
        }

        public void setCreateDay(int createDay) {
            this.createDay = createDay;
        }

        /**
         * Plain int that defaults to 0 when never set.
         */
        private int createDay;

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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getFav_count() {
            return fav_count;
        }

        public void setFav_count(String fav_count) {
            this.fav_count = fav_count;
        }

        public String getGod_comment_count() {
            return god_comment_count;
        }

        public void setGod_comment_count(String god_comment_count) {
            this.god_comment_count = god_comment_count;
        }

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getReplay_count() {
            return replay_count;
        }

        public void setReplay_count(String replay_count) {
            this.replay_count = replay_count;
        }

        public String getTrends_count() {
            return trends_count;
        }

        public void setTrends_count(String trends_count) {
            this.trends_count = trends_count;
        }

        public String getPost_count() {
            return post_count;
        }

        public void setPost_count(String post_count) {
            this.post_count = post_count;
        }

        public String getShare_count() {
            return share_count;
        }

        public void setShare_count(String share_count) {
            this.share_count = share_count;
        }

        public String getSpecial_count() {
            return special_count;
        }

        public void setSpecial_count(String special_count) {
            this.special_count = special_count;
        }

        public long getFollow_update_time() {
            return follow_update_time;
        }

        public void setFollow_update_time(long follow_update_time) {
            this.follow_update_time = follow_update_time;
        }
    }
}
