/*
 * Plain holder pairing an alternative stream url with its quality label; the no-argument
 * constructor leaves both null.
 */
package com.evvenix.player.model;

/**
 * 播放失败时可切换的其他线路
 */
public class ErrorVideoModel {
    private String url;
    private String quality;

    public ErrorVideoModel() {
    }

    public ErrorVideoModel(String url, String quality) {
        this.url = url;
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
