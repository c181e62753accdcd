/*
 * Carries the four strings shown in the download confirmation dialog: an icon, a background image
 * URL, a description and a name. It is Serializable, so it can be passed as one value.
 */
package com.evvenix.bean;

import java.io.Serializable;

/**
 * 广点通下载确认框展示信息
 */
public class GDTSpecialDownloadInfo implements Serializable {

    private String icon;
    /**
     * Kept separate from icon: icon is the small image, and this is the URL of the dialog's
     * background picture.
     */
    private String bgUrl;
    private String desc;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
