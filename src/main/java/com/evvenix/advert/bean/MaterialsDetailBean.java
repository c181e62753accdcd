/*
 * Describes one advert material as a type string plus separate lists for single images,
 * multi-image groups and feeds. Nothing ties the type to the list that is filled, and each list is
 * null until its setter runs.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告素材：type 为 img|multi_img|feeds|txt|video|html
 */
public class MaterialsDetailBean implements Serializable {

    /**
     * Stored as given; no member here checks it or picks a list by it.
     */
    private String type;
    private List<ImageDetailBean> img;
    private List<MultiImageDetailBean> multi_img;
    private List<FeedsDetailBean> feeds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ImageDetailBean> getImg() {
        return img;
    }

    public void setImg(List<ImageDetailBean> img) {
        this.img = img;
    }

    public List<MultiImageDetailBean> getMulti_img() {
        return multi_img;
    }

    public void setMulti_img(List<MultiImageDetailBean> multi_img) {
        this.multi_img = multi_img;
    }

    public List<FeedsDetailBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedsDetailBean> feeds) {
        this.feeds = feeds;
    }
}
