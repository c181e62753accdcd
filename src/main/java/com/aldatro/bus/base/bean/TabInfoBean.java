/*
 * Describes one tab as a plain value holder. Each constructor fills a different subset of fields,
 * so the fields it skips stay null, or zero for resId. Code reading a tab has to tell from the set
 * fields whether it is a listing tab, a web tab or an icon entry.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;

/**
 * One tab of a tab bar: its title, the content type and tag it lists, or a web page, or a share
 * entry with an icon.
 */
public class TabInfoBean implements Serializable {

    private String name;
    private String type;
    private String tag_id;
    private String url;
    /**
     * Kept as a string, so compare it against string values rather than numbers. It stays null
     * when the tab is built by the three-argument or the icon constructor.
     */
    private String pageType;//0/3 列表, 1 网页, 2 其他
    private int resId;

    public TabInfoBean() {
    }

    public TabInfoBean(String name, String type, String tag_id) {
        this.name = name;
        this.type = type;
        this.tag_id = tag_id;
    }

    /**
     * Chains to the three-argument constructor so that name, type and tag_id are set the same way,
     * then adds the page fields.
     */
    public TabInfoBean(String name, String type, String tag_id, String url, String pageType) {
        this(name, type, tag_id);
        this.url = url;
        this.pageType = pageType;
    }

    /**
     * Sets only the title and icon resource; type, tag_id, url and pageType stay null.
     */
    public TabInfoBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
