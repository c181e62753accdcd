/*
 * Wraps one group of images for a multi-image material; the list is stored by reference and is
 * null until set.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 多图素材
 */
public class MultiImageDetailBean implements Serializable {

    private List<ImageDetailBean> imgs;

    public List<ImageDetailBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageDetailBean> imgs) {
        this.imgs = imgs;
    }
}
