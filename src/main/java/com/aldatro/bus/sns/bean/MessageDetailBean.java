/*
 * Holds one message record as eleven strings: an id and a time, a from side with content, avatar,
 * user id and name, and a to side with content, id, parent id, type and user name. All are text
 * and start null, so ids and types compare as strings, for example a to_type of "1" never equals
 * the int 1. No value is checked here or linked to another.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

public class MessageDetailBean implements Serializable {
    private String id;
    private String create_time;
    private String from_content;
    private String from_user_avatar;
    private String from_user_id;
    private String from_username;
    private String to_content;
    private String to_id;
    /**
     * Stored beside to_id with no link between them; either may be null while the other is set.
     */
    private String to_parent_id;
    /**
     * Text, unlike the int type fields of FirstCommentBean, so the two cannot share comparison
     * code unchanged.
     */
    private String to_type;
    private String to_username;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom_content() {
        return from_content;
    }

    public void setFrom_content(String from_content) {
        this.from_content = from_content;
    }

    public String getFrom_user_avatar() {
        return from_user_avatar;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getTo_content() {
        return to_content;
    }

    public void setTo_content(String to_content) {
        this.to_content = to_content;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getTo_parent_id() {
        return to_parent_id;
    }

    public void setTo_parent_id(String to_parent_id) {
        this.to_parent_id = to_parent_id;
    }

    public String getTo_type() {
        return to_type;
    }

    public void setTo_type(String to_type) {
        this.to_type = to_type;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }
}
