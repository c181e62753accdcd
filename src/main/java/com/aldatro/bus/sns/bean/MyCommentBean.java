/*
 * Stores six strings for one comment record: its id, the related mixture id, media type and title,
 * the posted content and its time. Nothing is parsed, so post_time and mixture_media_type reach
 * callers exactly as set, and each reads null until its setter runs.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

public class MyCommentBean implements Serializable {
    private String id;
    private String mixture_id;
    /**
     * Kept as text, whereas the type fields in FirstCommentBean are ints.
     */
    private String mixture_media_type;
    private String mixture_title;
    private String post_content;
    private String post_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMixture_id() {
        return mixture_id;
    }

    public void setMixture_id(String mixture_id) {
        this.mixture_id = mixture_id;
    }

    public String getMixture_media_type() {
        return mixture_media_type;
    }

    public void setMixture_media_type(String mixture_media_type) {
        this.mixture_media_type = mixture_media_type;
    }

    public String getMixture_title() {
        return mixture_title;
    }

    public void setMixture_title(String mixture_title) {
        this.mixture_title = mixture_title;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }
}
