/*
 * Caches one parsed play address with its request headers and the time it was parsed. isOutOfDate
 * lets a caller decide whether the cached address can be reused or must be parsed again.
 */
package com.aldatro.bus.sns.bean;

import java.util.Map;

/**
 * 第三方视频解析结果的本地缓存：解析地址、请求头和解析时间
 */
public class VideoLocalParseBean {
    /**
     * 解析出的播放地址有时效，超过该时长需重新解析
     */
    private static final long VALID_TIME = 30 * 60 * 1000L;

    private String parseUrl;
    private Map<String, String> header;
    private long parseTime;

    /**
     * Leaves parseTime at 0, so isOutOfDate returns true until setParseTime is called.
     */
    public VideoLocalParseBean() {
    }

    public VideoLocalParseBean(String parseUrl, Map<String, String> header) {
        this.parseUrl = parseUrl;
        this.header = header;
        this.parseTime = System.currentTimeMillis();
    }

    public String getParseUrl() {
        return parseUrl;
    }

    public void setParseUrl(String parseUrl) {
        this.parseUrl = parseUrl;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public long getParseTime() {
        return parseTime;
    }

    public void setParseTime(long parseTime) {
        this.parseTime = parseTime;
    }

    /**
     * Example: parsed at time t, a check at t + 1,800,001 ms returns true, while one at exactly t
     * + 1,800,000 still returns false, because the test is strictly greater.
     */
    public boolean isOutOfDate() {
        return System.currentTimeMillis() - parseTime > VALID_TIME;
    }
}
