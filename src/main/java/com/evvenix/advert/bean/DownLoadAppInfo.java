/*
 * Holds the name, description, icon URL and cover URL of the app that a download advert offers. It
 * is a plain set of get/set pairs with no checks, and each field stays null until its setter runs.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;

/**
 * 下载类广告的应用信息
 */
public class DownLoadAppInfo implements Serializable {

    private String app_name;
    private String app_desc;
    private String icon_url;
    private String cover_url;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
