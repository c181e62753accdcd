/*
 * Holds the addresses for one item: url, urlSmall, mp4_url, sd, shd and hd strings and three lists
 * of MultiVideoBean pieces, plus a gif marker and advert fields, on top of BaseBean's id. Parcel
 * transport covers only the id, url, urlSmall, mp4_url, isGif, isAdvert and the three advert
 * strings, written and read in the same order. sd, shd, hd and the multi lists keep their defaults
 * on the receiving side.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UrlsBean extends BaseBean implements Parcelable {
    private String url;
    private String urlSmall;
    private String mp4_url;
    private String sd;
    private String shd;
    private String hd;
    /**
     * An int flag defaulting to 0; this class gives no meaning to other values.
     */
    private int isGif = 0;

    /**
     * The three lists start empty, so their getters return non-null lists until a setter is given
     * null. They are not parcelled, so a bean read from a Parcel has fresh empty lists here.
     */
    private ArrayList<MultiVideoBean> multi_mp4_sd = new ArrayList<>();
    private ArrayList<MultiVideoBean> multi_mp4_hd = new ArrayList<>();
    private ArrayList<MultiVideoBean> multi_mp4_shd = new ArrayList<>();

    private boolean isAdvert;
    private String advertTitle;
    private String advertContent;
    private String advertIcon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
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

    public int getIsGif() {
        return isGif;
    }

    public void setIsGif(int isGif) {
        this.isGif = isGif;
    }

    public void setMulti_mp4_sd(ArrayList<MultiVideoBean> multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public void setMulti_mp4_hd(ArrayList<MultiVideoBean> multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public void setMulti_mp4_shd(ArrayList<MultiVideoBean> multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }

    public ArrayList<MultiVideoBean> getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public ArrayList<MultiVideoBean> getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public ArrayList<MultiVideoBean> getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public boolean isAdvert() {
        return isAdvert;
    }

    public void setIsAdvert(boolean advert) {
        isAdvert = advert;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public void setAdvertTitle(String advertTitle) {
        this.advertTitle = advertTitle;
    }

    public String getAdvertContent() {
        return advertContent;
    }

    public void setAdvertContent(String advertContent) {
        this.advertContent = advertContent;
    }

    public String getAdvertIcon() {
        return advertIcon;
    }

    public void setAdvertIcon(String advertIcon) {
        this.advertIcon = advertIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id comes from BaseBean through getId and is restored with setId in createFromParcel,
        // so it must stay first on both sides.
        dest.writeString(getId());
        dest.writeString(url);
        dest.writeString(urlSmall);
        dest.writeString(mp4_url);
        // isGif goes as an int, then isAdvert through writeValue, which boxes the boolean to a
        // Boolean and writes a type tag before it.
        dest.writeInt(isGif);
        dest.writeValue(isAdvert);
        dest.writeString(advertTitle);
        dest.writeString(advertContent);
        dest.writeString(advertIcon);
    }

    public static final Parcelable.Creator<UrlsBean> CREATOR = new Parcelable.Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel in) {
            UrlsBean urlBean = new UrlsBean();
            urlBean.setId(in.readString());
            urlBean.url = in.readString();
            urlBean.urlSmall = in.readString();
            urlBean.mp4_url = in.readString();
            urlBean.isGif = in.readInt();
            // readValue returns the Boolean that writeValue stored; the cast and auto-unboxing
            // depend on that value not being null, which holds because a primitive was boxed when
            // writing.
            urlBean.isAdvert = (Boolean) in.readValue(Boolean.class.getClassLoader());
            urlBean.advertTitle = in.readString();
            urlBean.advertContent = in.readString();
            urlBean.advertIcon = in.readString();
            return urlBean;
        }

        @Override
        public UrlsBean[] newArray(int size) {
            return new UrlsBean[size];
        }
    };
}
