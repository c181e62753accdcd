/*
 * Describes one video piece by url, type, seconds, bytes and an int pos, extending BaseBean and
 * implementing Parcelable. The string fields keep values as given, so seconds and bytes need
 * parsing before any arithmetic.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiVideoBean extends BaseBean implements Parcelable {
    private String url;

    private String type;
    private String seconds;
    private String bytes;
    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getBytes() {
        return bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only url is written; type, seconds, bytes and pos are not, so after a round trip those
        // strings are null and pos is 0.
        dest.writeString(url);
    }

    public static final Parcelable.Creator<MultiVideoBean> CREATOR = new Parcelable.Creator<MultiVideoBean>() {
        @Override
        public MultiVideoBean createFromParcel(Parcel in) {
            // Reads back the one string written by writeToParcel; the write and this read must
            // change together.
            MultiVideoBean urlBean = new MultiVideoBean();
            urlBean.url = in.readString();
            return urlBean;
        }

        @Override
        public MultiVideoBean[] newArray(int size) {
            return new MultiVideoBean[size];
        }
    };
}
