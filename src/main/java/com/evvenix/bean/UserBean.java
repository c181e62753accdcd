/*
 * Holds one user's profile in a response bean. UserBean extends BaseBean and carries a single
 * UserMasterBean in data, and that nested class keeps every profile value as a plain field behind
 * getters and setters, some of them required by UserBaseBean. Several interface accessors are
 * aliases over one field, so a write through either name is seen through both. The id, token,
 * nickname, privilege, stranger-message and notify fields get defaults at construction, while the
 * other reference fields start null. clone gives a field-by-field copy that shares any referenced
 * object with the original.
 */
package com.evvenix.bean;

public class UserBean extends BaseBean {

    /**
     * Null until setData is called; getData returns exactly the object last set.
     */
    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * No accessor here checks or converts its value, so null or empty strings pass through
     * unchanged.
     */
    public static class UserMasterBean implements UserBaseBean, Cloneable {

        /**
         * user_id, token and nickname start as empty strings rather than null, so getUserId,
         * getAccessToken and getNickname return "" on a fresh object until set.
         */
        private String user_id = "";
        private String token = "";
        private String nickname = "";
        private String publishes;
        private String smax;
        private String email;
        private String qq;
        /**
         * phone backs both getPhone/setPhone and getPhoneNumber/setPhoneNumber: after
         * setPhoneNumber("x"), getPhone() also returns "x".
         */
        private String phone;
        private String avatar;
        private String birth;
        private String city;
        private String signature;
        private String gps;
        private String attentions;
        private String fans;
        private String photos;
        /**
         * Defaults to "0" and is returned as stored, with no range check on set.
         */
        private String privilege = "0";
        private String thirdPlatformUser;
        private String user_fav;
        private String attented_me;
        private String attented_user;
        private String user_reply;
        private String certification_describes;
        /**
         * certification_title and sex are ints, so they read 0 until set, unlike the String
         * fields, which read null.
         */
        private int certification_title;
        private int sex;
        private String emoji;
        /**
         * The only field holding a non-String object, so after clone the copy and the original
         * share one CoinLevel.
         */
        private CoinLevel coin_level;
        private String appOpenID;
        private String appOpenToken;
        private boolean is_black;
        private String user_ver;
        private String created;
        private String avatar_small;
        private String reject_stranger_msg = "1";//新用户第一次登录，默认拒收 [1,0]
        private String notify_type = "0";
        /**
         * Public as well as having accessors, so it can be read or changed directly without
         * isThird_part_user or setThird_part_user.
         */
        public boolean third_part_user = false;  //true为第三方帐号登录的用户

        public String getAppOpenID() {
            return appOpenID;
        }

        public void setAppOpenID(String appOpenID) {
            this.appOpenID = appOpenID;
        }

        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }


        /**
         * Returns false until setIs_black(true) is called.
         */
        public boolean is_black() {
            return is_black;
        }

        public void setIs_black(boolean is_black) {
            this.is_black = is_black;
        }

        /**
         * Reads the same field as getPhone, so the two always agree.
         */
        @Override
        public String getPhoneNumber() {
            return phone;
        }

        @Override
        public void setPhoneNumber(String phoneNumber) {
            phone = phoneNumber;
        }

        @Override
        public String getUserId() {
            return user_id;
        }

        @Override
        public void setUserId(String userId) {
            user_id = userId;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Declared among the methods rather than with the other fields; like them it starts null.
         */
        private String userLogoFrameId;
        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }


        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * null 设置拒收  0 接收消息
         */
        public String getReject_stranger_msg() {
            return reject_stranger_msg;
        }

        public void setReject_stranger_msg(String reject_stranger_msg) {
            this.reject_stranger_msg = reject_stranger_msg;
        }

        public String getNotify_type() {
            return notify_type;
        }

        @Override
        public void setNotify_type(String notify_type) {
            this.notify_type = notify_type;
        }

        public boolean isThird_part_user() {
            return third_part_user;
        }

        public void setThird_part_user(boolean third_part_user) {
            this.third_part_user = third_part_user;
        }

        public String getUser_ver() {
            return user_ver;
        }

        public void setUser_ver(String user_ver) {
            this.user_ver = user_ver;
        }

        @Override
        public String getEmoji() {
            return emoji;
        }

        /**
         * Relation values are not stored: getRelation and getRelationName always return null, and
         * the two relation setters below discard their argument.
         */
        @Override
        public String getRelation() {
            return null;
        }

        @Override
        public String getRelationName() {
            return null;
        }

        @Override
        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public void setRelation(String relation) {

        }

        @Override
        public void setRelationName(String relationName) {

        }

        /**
         * Object.clone copies each field into a new instance, so strings and primitives are
         * independent but coin_level is shared. The class implements Cloneable, so the catch is
         * not expected to run; if it did, the message would be printed and null returned. The
         * result is typed Object and must be cast back to UserMasterBean.
         */
        @Override
        public Object clone() {
            UserMasterBean o = null;
            try {
                o = (UserMasterBean) super.clone();
            } catch (CloneNotSupportedException e) {
                System.out.println(e.toString());
            }
            return o;
        }

        /**
         * The access token lives in the field token and reads "" until set.
         */
        @Override
        public String getAccessToken() {
            return token;
        }

        @Override
        public void setAccessToken(String accessToken) {
            token = accessToken;
        }

        @Override
        public String getNickname() {
            return nickname;
        }

        @Override
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSmax() {
            return smax;
        }

        public void setSmax(String smax) {
            this.smax = smax;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @Override
        public String getQq() {
            return qq;
        }

        @Override
        public void setQq(String qq) {
            this.qq = qq;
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

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        @Override
        public int getSex() {
            return sex;
        }

        @Override
        public String getPhone() {
            return phone;
        }

        @Override
        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public void setPhone(String phone) {
            this.phone = phone;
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

        @Override
        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getThirdPlatformUser() {
            return thirdPlatformUser;
        }

        public void setThirdPlatformUser(String thirdPlatformUser) {
            this.thirdPlatformUser = thirdPlatformUser;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public String getAttented_me() {
            return attented_me;
        }

        public void setAttented_me(String attented_me) {
            this.attented_me = attented_me;
        }

        public String getAttented_user() {
            return attented_user;
        }

        public void setAttented_user(String attented_user) {
            this.attented_user = attented_user;
        }

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public int getCertification_title() {
            return certification_title;
        }

        public void setCertification_title(int certification_title) {
            this.certification_title = certification_title;
        }

        public String getCertification_describes() {
            return certification_describes;
        }

        public void setCertification_describes(String certification_describes) {
            this.certification_describes = certification_describes;
        }

        public CoinLevel getCoin_level() {
            return coin_level;
        }

        public void setCoin_level(CoinLevel coin_level) {
            this.coin_level = coin_level;
        }
    }


}
