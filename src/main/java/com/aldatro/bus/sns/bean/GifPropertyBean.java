/*
 * Records one gif's source URL, duration, two positions, a status code and a multi flag, and
 * stores them without further logic. Ints start at 0 and multi at false, so an untouched instance
 * reads as position 0 with status 0.
 */
package com.aldatro.bus.sns.bean;

/**
 * Playback state of one gif in the feed; status 3 = playing.
 */
public class GifPropertyBean {
    private String source_url;
    private int duration;
    /**
     * gifPosition and listPosition are separate counters; neither setter checks the other or any
     * range, so negative values are stored as given.
     */
    private int gifPosition;
    private int listPosition;
    private int status;
    private boolean multi;

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getGifPosition() {
        return gifPosition;
    }

    public void setGifPosition(int gifPosition) {
        this.gifPosition = gifPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }
}
