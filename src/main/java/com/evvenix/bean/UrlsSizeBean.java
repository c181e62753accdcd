/*
 * Holds six strings named after the sd, shd and hd qualities and the three multi_mp4 variants, all
 * kept as given text. Unlike UrlsBean, the multi_mp4 fields here are single strings, not lists.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UrlsSizeBean extends BaseBean implements Parcelable {
    private String sd;
    private String shd;
    private String hd;
    private String multi_mp4_sd;
    private String multi_mp4_hd;
    private String multi_mp4_shd;

    public String getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public String getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public String getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_sd(String multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public void setMulti_mp4_hd(String multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public void setMulti_mp4_shd(String multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getShd() {
        return shd;
    }

    public void setShd(String shd) {
        this.shd = shd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, and CREATOR reads nothing, so a bean sent through a Parcel comes back with
     * all six fields null; a field added to this write must be read in the same order in
     * createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<UrlsSizeBean> CREATOR = new Parcelable.Creator<UrlsSizeBean>() {
        @Override
        public UrlsSizeBean createFromParcel(Parcel in) {
            return new UrlsSizeBean();
        }

        @Override
        public UrlsSizeBean[] newArray(int size) {
            return new UrlsSizeBean[size];
        }
    };
}
