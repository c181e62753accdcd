/*
 * Carries one advert or carousel item as five strings and implements Parcelable, so it can be
 * passed inside an Intent or Bundle.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告/轮播项。redirect_type: "0" 无跳转，其它类型见 ImagePagerAdapter；redirect_data 为跳转参数
 */
public class AdvertBean implements Parcelable {

    private String id;
    private String title;
    private String image_url;
    private String redirect_type;
    private String redirect_data;

    public AdvertBean() {
    }

    /**
     * Reads id, title, image_url, redirect_type and redirect_data in exactly the order
     * writeToParcel writes them. A new field must go at the same position in both methods, or
     * every later field shifts.
     */
    protected AdvertBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        image_url = in.readString();
        redirect_type = in.readString();
        redirect_data = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image_url);
        dest.writeString(redirect_type);
        dest.writeString(redirect_data);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel;
     * newArray sizes arrays for typed-array reads.
     */
    public static final Creator<AdvertBean> CREATOR = new Creator<AdvertBean>() {
        @Override
        public AdvertBean createFromParcel(Parcel in) {
            return new AdvertBean(in);
        }

        @Override
        public AdvertBean[] newArray(int size) {
            return new AdvertBean[size];
        }
    };
}
