package com.aldatro.bus.sns.bean;

/**
 * One "[m:ss]pN.jpg" line of the picture-book lrc: the page shown from this time on.
 */
public class SoundTrackBean {
    private String pic_name;
    private int time;

    public String getPic_name() {
        return pic_name;
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
