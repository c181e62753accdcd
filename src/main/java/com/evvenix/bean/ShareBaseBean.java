/*
 * A BaseBean reply carrying the share content a web page supplies: a short and a long title, a
 * description, a target URL and an image link. All five are plain strings and stay null until set.
 */
package com.evvenix.bean;

/**
 * 网页提供的分享内容
 */
public class ShareBaseBean extends BaseBean {

    private String title;
    /**
     * Sits beside title as a second, longer title. Nothing here picks one over the other; the
     * caller chooses which to show.
     */
    private String title_long;
    private String desc;
    private String url;
    private String imgLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_long() {
        return title_long;
    }

    public void setTitle_long(String title_long) {
        this.title_long = title_long;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }
}
