/*
 * Stores the URL, a type byte and the headers of one request, and Requester copies each header
 * onto the connection.
 */
package com.evvenix.dowaload.multiplex.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个下载请求：地址、请求头（Range、Referer 等）
 */
public class MttRequest {
    public static final byte REQUEST_GET = 0;
    // 104: file download request
    public static final byte REQUEST_FILE_DOWNLOAD = 104;

    private byte mRequestType = REQUEST_GET;
    private String mUrl;
    /**
     * LinkedHashMap keeps headers in the order they were first added. A put on an existing name
     * replaces its value in place, so calling setReferer twice leaves a single Referer holding the
     * later value.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    public void setRequestType(byte requestType) {
        mRequestType = requestType;
    }

    public byte getRequestType() {
        return mRequestType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setReferer(String referer) {
        addHeader("Referer", referer);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void removeHeader(String name) {
        mHeaders.remove(name);
    }

    /**
     * Returns the live map, not a copy, so edits made through it change what the next execute
     * sends.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
