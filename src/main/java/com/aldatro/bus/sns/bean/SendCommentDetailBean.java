/*
 * Holds two strings, an id and mixture_user_id, both null until their setters run; neither is
 * validated or parsed here.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

public class SendCommentDetailBean implements Serializable {
    private String id;
    private String mixture_user_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMixture_user_id() {
        return mixture_user_id;
    }

    public void setMixture_user_id(String mixture_user_id) {
        this.mixture_user_id = mixture_user_id;
    }
}
