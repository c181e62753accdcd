/*
 * Mutable Serializable description of one album: title, cover, subscription state and counts,
 * update info, owner fields, latest content and an optional nested TagBean. Fields and accessors
 * keep snake_case names, so field-name JSON mapping such as Gson's matches keys spelled the same
 * way without annotations.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable {
    private String id;
    private String title;
    private String description;
    private String cover_img;
    /**
     * Subscription state and the counts are Strings, not numbers or booleans, so callers must
     * parse them before comparing or doing arithmetic; an absent value leaves null, not zero.
     */
    private String is_subscribed;
    private String subscribe_num;
    /**
     * update_time is text while attention_time below is a long, so the two times come in different
     * forms; nothing converts between them.
     */
    private String update_time;
    private String update_count;
    private String share_count;
    private String user_id;
    private String nick_name;
    /**
     * tag and tag_id are set independently; nothing keeps tag_id equal to tag.getId().
     */
    private TagBean tag;
    private String tag_id;
    private String last_trends_content;
    /**
     * A long, so an absent value reads as 0 rather than null.
     */
    private long attention_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(String is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public String getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(String subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_count() {
        return update_count;
    }

    public void setUpdate_count(String update_count) {
        this.update_count = update_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public TagBean getTag() {
        return tag;
    }

    public void setTag(TagBean tag) {
        this.tag = tag;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getLast_trends_content() {
        return last_trends_content;
    }

    public void setLast_trends_content(String last_trends_content) {
        this.last_trends_content = last_trends_content;
    }

    public long getAttention_time() {
        return attention_time;
    }

    public void setAttention_time(long attention_time) {
        this.attention_time = attention_time;
    }

    /**
     * Nested tag with String id, name and type; it implements Serializable itself so an AlbumBean
     * holding a tag can be serialized with it.
     */
    public static class TagBean implements Serializable {
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
