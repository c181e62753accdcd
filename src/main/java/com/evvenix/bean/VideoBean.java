/*
 * Describes one online video: its id, title, cover image URL and source page URL, plus a
 * parse_type string. Two nested beans hold its per-quality playback URLs (video_urls) and sizes
 * (video_sizes). The class is Serializable, and it is the videoInfo payload of VideoParseBean.
 */
package com.evvenix.bean;

import java.io.Serializable;

/**
 * 视频信息：各清晰度地址(video_urls)与大小(video_sizes)，parse_type 为解析方式
 */
public class VideoBean implements Serializable {

    private String id;
    private String title;
    private String image_url;
    private String source_url;
    /**
     * Kept as a free string; this class does not check its value.
     */
    private String parse_type;
    /**
     * This bean and video_sizes are both null until set, so readers must check them before asking
     * for a quality's URL or size.
     */
    private UrlsBean video_urls;
    private UrlsSizeBean video_sizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getParse_type() {
        return parse_type;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public UrlsBean getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(UrlsBean video_urls) {
        this.video_urls = video_urls;
    }

    public UrlsSizeBean getVideo_sizes() {
        return video_sizes;
    }

    public void setVideo_sizes(UrlsSizeBean video_sizes) {
        this.video_sizes = video_sizes;
    }
}
