/*
 * Holds the three strings of one APK download report (a game id, a click id and a download URL) as
 * a Serializable value with plain getters and setters.
 */
package com.evvenix.bean;

import java.io.Serializable;

/**
 * APK 下载上报信息(广点通下载跟踪)
 */
public class DownloadReportInfo implements Serializable {

    private String gameId;
    /**
     * Spelled all in lower case, so its accessors are getClickid and setClickid.
     */
    private String clickid;
    private String url;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
