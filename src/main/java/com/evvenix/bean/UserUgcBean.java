/*
 * Holds a user's Ugc data in a response bean. UserUgcBean extends BaseBean and wraps one
 * UserUgcDataBean in data, and that bean keeps several string fields plus a nested UserFavGroup of
 * three integer counts. UserUgcDataBean meets UserUgcBaseBean through setGameinfo, so code holding
 * only that interface can set gameinfo. Every member is plain storage with no validation.
 */
package com.evvenix.bean;

public class UserUgcBean extends BaseBean {
    private UserUgcDataBean data;

    public static class UserUgcDataBean implements UserUgcBaseBean {

        private String user_topic;
        private String gameinfo;
        private String gamecard;
        private String user_fav;
        private String user_reply;
        /**
         * Null until setUser_fav_group is called, so a caller must check it before reading the
         * counts.
         */
        private UserFavGroup user_fav_group;

        public String getUser_topic() {
            return user_topic;
        }

        public String getUser_reply() {
            return user_reply;
        }

        public String getGameinfo() {
            return gameinfo;
        }


        public String getGamecard() {
            return gamecard;
        }
        public void setUser_topic(String user_topic) {
            this.user_topic = user_topic;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        /**
         * Implements UserUgcBaseBean.setGameinfo, and getGameinfo reads the same value back.
         */
        public void setGameinfo(String gameinfo) {
            this.gameinfo = gameinfo;
        }



        public void setGamecard(String gamecard) {
            this.gamecard = gamecard;
        }

        public UserFavGroup getUser_fav_group() {
            return user_fav_group;
        }

        public void setUser_fav_group(UserFavGroup user_fav_group) {
            this.user_fav_group = user_fav_group;
        }
    }

    /**
     * Its fields are public and also have accessors, so both routes read and write the same ints,
     * which default to 0.
     */
    public static class UserFavGroup {
        public int user_fav_dynamic;
        public int user_fav_item;
        public int user_fav_match;

        public int getUser_fav_dynamic() {
            return user_fav_dynamic;
        }

        public void setUser_fav_dynamic(int user_fav_dynamic) {
            this.user_fav_dynamic = user_fav_dynamic;
        }

        public int getUser_fav_item() {
            return user_fav_item;
        }

        public void setUser_fav_item(int user_fav_item) {
            this.user_fav_item = user_fav_item;
        }

        public int getUser_fav_match() {
            return user_fav_match;
        }

        public void setUser_fav_match(int user_fav_match) {
            this.user_fav_match = user_fav_match;
        }
    }

    public UserUgcDataBean getData() {
        return data;
    }

    public void setData(UserUgcDataBean data) {
        this.data = data;
    }
}
