/*
 * Groups a feed material's image list and text list. The setters keep the given lists by
 * reference, so a null list stays null.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 信息流素材：图片与文字
 */
public class FeedsDetailBean implements Serializable {

    private List<ImageDetailBean> imgs;
    private List<TxtDetailBean> txts;

    public List<ImageDetailBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageDetailBean> imgs) {
        this.imgs = imgs;
    }

    public List<TxtDetailBean> getTxts() {
        return txts;
    }

    public void setTxts(List<TxtDetailBean> txts) {
        this.txts = txts;
    }
}
