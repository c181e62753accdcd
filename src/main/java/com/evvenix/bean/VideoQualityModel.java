/*
 * Describes one video quality level, named by a code string, together with its list of
 * WQVideoModel line URLs, and maps the code to a display title.
 */
package com.evvenix.bean;

import java.util.ArrayList;

public class VideoQualityModel {

    private String mQuality;
    private ArrayList<WQVideoModel> videoLineUrls = new ArrayList<WQVideoModel>();
    private boolean mIsDefaultQuality = false;

    public VideoQualityModel(String quality) {
        mQuality = quality;
    }

    public String getQuality() {
        return mQuality;
    }

    /**
     * Maps "sd", "hd" and "shd" to their titles, and any other code falls back to the sd title.
     * mQuality must not be null, because equals is called on it.
     */
    public String getQualityTitle() {
        String qualityTitle = "标清";
        if (mQuality.equals("sd")) {
            qualityTitle = "标清";
        } else if (mQuality.equals("hd")) {
            qualityTitle = "高清";
        } else if (mQuality.equals("shd")) {
            qualityTitle = "超清";
        }
        return qualityTitle;
    }

    public void setQuality(String mQuality) {
        this.mQuality = mQuality;
    }

    public ArrayList<WQVideoModel> getVideoLineUrls() {
        return videoLineUrls;
    }

    public void setVideoLineUrls(ArrayList<WQVideoModel> videoLineUrls) {
        this.videoLineUrls = videoLineUrls;
    }

}
