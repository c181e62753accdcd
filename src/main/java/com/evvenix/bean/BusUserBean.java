/*
 * Wraps a user-info reply: BaseBean supplies code and message, and data holds a UserMasterBean
 * with the profile. UserMasterBean implements UserBaseBean, so most of its accessors carry
 * @Override, which the compiler accepts only for methods that a supertype declares. It also
 * implements Cloneable and Serializable, and its nested HomeMember is Serializable too, so the
 * member entries do not block serializing a profile.
 */
package com.evvenix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息接口返回，data 为用户资料
 */
public class BusUserBean extends BaseBean {

    /**
     * Null when the reply has no data; check it before reading the profile.
     */
    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    /**
     * Replaces the profile reference; no copy is taken.
     */
    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * 用户资料，通过 UserBaseBean 接口使用，用 clone 复制
     */
    public static class UserMasterBean implements UserBaseBean, Cloneable, Serializable {
        private String userId;
        /**
         * Stored with the profile, so copies made by clone and any serialized form carry the token
         * too.
         */
        private String accessToken;
        private String nickname;
        private String avatar;
        /**
         * avatar_small sits beside avatar with its own getter and setter, so setting one never
         * updates the other.
         */
        private String avatar_small;
        private String created;
        private String qq;
        private String phone;
        /**
         * An int, so a profile without a sex value reads as 0.
         */
        private int sex;
        /**
         * relation and relationName are two separate strings; nothing here keeps them consistent
         * with each other.
         */
        private String relation;
        private String relationName;
        private String emoji;
        private String appOpenID;
        private String appOpenToken;
        /**
         * Defaults to the string "0" rather than null, so a fresh object never returns null here
         * unless setPrivilege(null) is called.
         */
        private String privilege = "0";
        private String notify_type;
        private String birth;
        private String city;
        /**
         * gps is a single string; nothing here parses it into coordinates.
         */
        private String gps;
        private String signature;
        private String publishes;
        /**
         * Counts such as publishes, attentions, fans and photos are strings, so numeric use needs
         * parsing and must handle null.
         */
        private String attentions;
        private String fans;
        private String photos;
        private String from_type;
        private String smax;
        private String reject_stranger_msg;
        private String email;
        /**
         * user_ver and user_fav are plain strings with no parsing or defaults.
         */
        private String user_ver;
        private String user_fav;
        private String userLogoFrameId;
        /**
         * true 为第三方帐号登录的用户
         */
        private boolean third_part_user;
        /**
         * 家庭成员(头像与身份)
         */
        private List<HomeMember> memberList;

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public String getNickname() {
            return nickname;
        }

        @Override
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        @Override
        public String getCreated() {
            return created;
        }

        @Override
        public void setCreated(String created) {
            this.created = created;
        }

        @Override
        public String getQq() {
            return qq;
        }

        @Override
        public void setQq(String qq) {
            this.qq = qq;
        }

        @Override
        public String getPhone() {
            return phone;
        }

        @Override
        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * 与 getPhone/setPhone 读写同一个 phone 字段
         */
        @Override
        public String getPhoneNumber() {
            // For example, setPhoneNumber("123") followed by getPhone() returns "123", and the
            // reverse holds too.
            return phone;
        }

        @Override
        public void setPhoneNumber(String phoneNumber) {
            this.phone = phoneNumber;
        }

        @Override
        public int getSex() {
            return sex;
        }

        @Override
        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public String getRelation() {
            return relation;
        }

        @Override
        public void setRelation(String relation) {
            this.relation = relation;
        }

        @Override
        public String getRelationName() {
            return relationName;
        }

        @Override
        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        @Override
        public String getEmoji() {
            return emoji;
        }

        @Override
        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public String getAppOpenID() {
            return appOpenID;
        }

        public void setAppOpenID(String appOpenID) {
            this.appOpenID = appOpenID;
        }

        @Override
        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }

        @Override
        public String getPrivilege() {
            return privilege;
        }

        /**
         * Accepts null, which replaces the "0" default.
         */
        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        @Override
        public String getNotify_type() {
            return notify_type;
        }

        @Override
        public void setNotify_type(String notify_type) {
            this.notify_type = notify_type;
        }

        public String getBirth() {
            return birth;
        }

        @Override
        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getPublishes() {
            return publishes;
        }

        public void setPublishes(String publishes) {
            this.publishes = publishes;
        }

        public String getAttentions() {
            return attentions;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }

        public String getSmax() {
            return smax;
        }

        public void setSmax(String smax) {
            this.smax = smax;
        }

        public String getReject_stranger_msg() {
            return reject_stranger_msg;
        }

        public void setReject_stranger_msg(String reject_stranger_msg) {
            this.reject_stranger_msg = reject_stranger_msg;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUser_ver() {
            return user_ver;
        }

        public void setUser_ver(String user_ver) {
            this.user_ver = user_ver;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        /**
         * Defaults to false, so a profile without the flag reads as not third-party.
         */
        public boolean isThird_part_user() {
            return third_part_user;
        }

        public void setThird_part_user(boolean third_part_user) {
            this.third_part_user = third_part_user;
        }

        /**
         * Returns the stored list itself, possibly null; changes made to it change this profile.
         */
        public List<HomeMember> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<HomeMember> memberList) {
            // Stores the list by reference, not as a copy, so the caller can still change it
            // afterwards.
            this.memberList = memberList;
        }

        /**
         * 浅拷贝，memberList 与原对象共用
         */
        @Override
        public Object clone() {
            // o stays null only if the catch runs, and it cannot, because Object.clone throws
            // CloneNotSupportedException only for classes that do not implement Cloneable.
            UserMasterBean o = null;
            try {
                // Object.clone copies every field, so later setters on the copy leave the original
                // unchanged; for example, copy.setNickname("b") keeps the original's nickname.
                // setMemberList on the copy replaces only the copy's reference.
                o = (UserMasterBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Callers receive an Object and must cast it to UserMasterBean.
            return o;
        }

        /**
         * 家庭成员
         */
        public static class HomeMember implements Serializable {
            /**
             * Holds the same four kinds of value as the matching fields on UserMasterBean, but as
             * a separate type with no interface and no clone.
             */
            private String userId;
            private String avatar;
            private String relation;
            private String relationName;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public String getRelationName() {
                return relationName;
            }

            public void setRelationName(String relationName) {
                this.relationName = relationName;
            }
        }
    }
}
