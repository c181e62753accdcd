/*
 * Plain holder for the user data returned by a third-party login: nickname, avatar, openid,
 * union_id, provider name, provider token and a gender text. All fields are Strings with no
 * validation, so unset ones are null.
 */
package com.evvenix.model;

/**
 * @desc 第三方登录授权后得到的用户信息
 **/
public class ThirdLoginModel {

    private String nickname;
    private String avatar;
    private String openid;
    private String union_id;
    private String third_name;
    /**
     * Kept as a plain String field for as long as this object lives.
     */
    private String third_token;
    /**
     * Stored as whatever text was given; this class defines no allowed values.
     */
    private String sexual;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getThird_token() {
        return third_token;
    }

    public void setThird_token(String third_token) {
        this.third_token = third_token;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }
}
