/*
 * Serializable record of one cached advert: its JSON text and the sha1 string stored with it, held
 * in plain fields with getters and setters.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;

/**
 * 缓存的一条广告：原 JSON 与其 sha1
 */
public class AdvertCacheBean implements Serializable {

    private String dataJson;
    private String sha1;

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
