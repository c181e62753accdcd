/*
 * Declares the user accessors an implementing class must provide, mostly as getter and setter
 * pairs, plus a clone method.
 */
package com.evvenix.bean;

public interface UserBaseBean {
    String getUserId();

    void setUserId(String userId);

    String getNickname();

    void setNickname(String nickname);

    String getAvatar();

    void setAvatar(String avatar);

    /**
     * One of four getters with no matching setter, along with getAppOpenID, getAppOpenToken and
     * getPrivilege; setBirth, in turn, has no getter.
     */
    String getAvatar_small();


    String getAccessToken();

    void setAccessToken(String accessToken);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getQq();

    void setQq(String qq);

    int getSex();

    void setSex(int sex);


    String getCreated();

    void setCreated(String created);

    /**
     * 获取用户关注状态
     */
    String getRelation();

    void setRelation(String relation);

    /** 关系对应的中文名称  */
    String getRelationName();

    void setRelationName(String relationName);

    String getEmoji();

    void setEmoji(String emoji);

    String getAppOpenID();

    String getAppOpenToken();

    String getPrivilege();


    String getNotify_type();

    void setNotify_type(String notifyType);

    String getPhone();

    void setPhone(String phone);

    /**
     * Interface methods are public, so implementers must override Object.clone as public for this
     * to compile.
     */
    Object clone();

    /**
     * 设置生日的方法
     * @param birth
     */
    void setBirth(String birth);
}
