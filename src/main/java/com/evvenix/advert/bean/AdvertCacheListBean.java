/*
 * Serializable wrapper for the list of cached adverts; the list is null until setData stores one.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告缓存列表
 */
public class AdvertCacheListBean implements Serializable {

    private List<AdvertCacheBean> data;

    public List<AdvertCacheBean> getData() {
        return data;
    }

    public void setData(List<AdvertCacheBean> data) {
        this.data = data;
    }
}
