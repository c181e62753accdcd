/*
 * Describes one top-level comment and its replies: author fields, text, a long creation time,
 * counters and flags, and a list of SecondaryCommentBean children. The child count and the child
 * list are stored apart, so child_post_count is never computed from the list. No serialVersionUID
 * is declared, so the default serial id follows the class shape and changes when fields are added
 * or removed.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;
import java.util.List;

public class FirstCommentBean implements Serializable {
    private String id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * A long, unlike the string create_time of SecondaryCommentBean, so code that merges both must
     * convert one side.
     */
    private long create_time;
    private int like_count;
    private int user_action;
    /**
     * Held as an int, not a boolean, so any value is accepted, not only 0 or 1.
     */
    private int is_lz;
    private int type;
    private String mixture_id;
    /**
     * Independent of child_post_list: a comment with count 12 may hold only 2 entries in the list,
     * and neither setter checks one against the other.
     */
    private int child_post_count;
    private List<SecondaryCommentBean> child_post_list;
    /**
     * Both flags default to false and are read through is-prefixed accessors, giving the bean
     * property names show_latest and show_more_hot.
     */
    private boolean show_latest;
    private boolean show_more_hot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getUser_action() {
        return user_action;
    }

    public void setUser_action(int user_action) {
        this.user_action = user_action;
    }

    public int getIs_lz() {
        return is_lz;
    }

    public void setIs_lz(int is_lz) {
        this.is_lz = is_lz;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMixture_id() {
        return mixture_id;
    }

    public void setMixture_id(String mixture_id) {
        this.mixture_id = mixture_id;
    }

    public int getChild_post_count() {
        return child_post_count;
    }

    public void setChild_post_count(int child_post_count) {
        this.child_post_count = child_post_count;
    }

    public List<SecondaryCommentBean> getChild_post_list() {
        return child_post_list;
    }

    public void setChild_post_list(List<SecondaryCommentBean> child_post_list) {
        this.child_post_list = child_post_list;
    }

    public boolean isShow_latest() {
        return show_latest;
    }

    public void setShow_latest(boolean show_latest) {
        this.show_latest = show_latest;
    }

    public boolean isShow_more_hot() {
        return show_more_hot;
    }

    public void setShow_more_hot(boolean show_more_hot) {
        this.show_more_hot = show_more_hot;
    }
}
