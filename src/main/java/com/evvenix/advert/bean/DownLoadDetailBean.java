/*
 * Pairs a download advert's destination type string with its app details in a DownLoadAppInfo.
 * Both stay null until set, and the setter stores the type without checking it.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;

/**
 * 下载类广告：dst_type 为 app|app_req
 */
public class DownLoadDetailBean implements Serializable {

    private String dst_type;
    private DownLoadAppInfo app_info;

    public String getDst_type() {
        return dst_type;
    }

    public void setDst_type(String dst_type) {
        this.dst_type = dst_type;
    }

    public DownLoadAppInfo getApp_info() {
        return app_info;
    }

    public void setApp_info(DownLoadAppInfo app_info) {
        this.app_info = app_info;
    }
}
