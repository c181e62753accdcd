/*
 * Plain Serializable holder of one user's profile as it is read from a reply. Each field has a
 * plain getter and setter with no checks or logic, so any value, including null strings, passes
 * through unchanged.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

public class UserCenterBean implements Serializable {
    private String user_id;
    private String nickname;
    private String avatar;
    /**
     * An int code with no mapping in this class; it reads 0 when never set.
     */
    private int sex;
    private String signature;
    /**
     * The attention and fan counts are Strings, not numbers, so any arithmetic or comparison on
     * them needs parsing first and must allow for null.
     */
    private String attentions;
    private String fans;
    /**
     * An int rather than a boolean; it defaults to 0 when the reply or caller never sets it.
     */
    private int attended;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public int getAttended() {
        return attended;
    }

    public void setAttended(int attended) {
        this.attended = attended;
    }
}
