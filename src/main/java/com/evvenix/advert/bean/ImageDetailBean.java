/*
 * Holds one material image as a label and its URL, both plain strings stored as given with no
 * check.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;

/**
 * 素材图片：name 如 图片/封面/头像
 */
public class ImageDetailBean implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
