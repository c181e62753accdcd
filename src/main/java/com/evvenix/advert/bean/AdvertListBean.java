/*
 * Advert response extending BaseBean; its data list holds AdvertDetailBean items and is null until
 * set.
 */
package com.evvenix.advert.bean;

import java.util.List;

import com.evvenix.bean.BaseBean;

/**
 * 广告接口返回：data 为各广告位的广告
 */
public class AdvertListBean extends BaseBean {

    private List<AdvertDetailBean> data;

    public List<AdvertDetailBean> getData() {
        return data;
    }

    public void setData(List<AdvertDetailBean> data) {
        this.data = data;
    }
}
