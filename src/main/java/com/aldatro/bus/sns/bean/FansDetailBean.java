/*
 * Carries six string fields for one user record: id, nickname, avatar, signature, creation time
 * and last content. Every field is text and starts as null, so callers must handle null before
 * use, and no value is parsed or validated here.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

public class FansDetailBean implements Serializable {
    private String user_id;
    private String nickname;
    private String avatar;
    private String signature;
    /**
     * Kept as a string, whereas FirstCommentBean stores its create_time as a long, so the two
     * cannot be compared without parsing.
     */
    private String create_time;
    private String last_trends_content;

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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLast_trends_content() {
        return last_trends_content;
    }

    public void setLast_trends_content(String last_trends_content) {
        this.last_trends_content = last_trends_content;
    }
}
