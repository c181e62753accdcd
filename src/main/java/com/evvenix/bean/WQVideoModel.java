/*
 * Represents one playback line: a URL and title, optional request headers, a size and a length
 * kept as display strings, and a playing flag. The two-argument constructor fills only url and
 * title and leaves the rest null or false.
 */
package com.evvenix.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条播放线路：地址、名称、请求头、大小、时长，playing 表示正在播放
 */
public class WQVideoModel implements Serializable {

    private String url;
    private String title;
    /**
     * Null unless set, so code that attaches these headers to a request must check for null first.
     */
    private Map<String, String> header;
    /**
     * Both mSize and mSeconds are strings, not numbers. Their accessors keep the m prefix, as
     * getmSize, setmSize, getmSeconds and setmSeconds.
     */
    private String mSize;
    private String mSeconds;
    /**
     * Only a stored flag. Nothing in this class clears it on other lines, so whoever marks one
     * line as playing must clear it on the rest.
     */
    private boolean playing;

    public WQVideoModel() {
    }

    public WQVideoModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getmSize() {
        return mSize;
    }

    public void setmSize(String mSize) {
        this.mSize = mSize;
    }

    public String getmSeconds() {
        return mSeconds;
    }

    public void setmSeconds(String mSeconds) {
        this.mSeconds = mSeconds;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
