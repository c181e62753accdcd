/*
 * Carries one AdvertListBean as the data of a BaseBean. The field starts as an empty
 * AdvertListBean, so getData returns non-null unless setData was given null.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertDataBean extends BaseBean implements Parcelable {
    private AdvertListBean data = new AdvertListBean();

    public void setData(AdvertListBean data) {
        this.data = data;
    }

    public AdvertListBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no fields, and CREATOR builds a bare instance, so a bean read from a Parcel holds a
     * new empty AdvertListBean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<AdvertDataBean> CREATOR = new Parcelable.Creator<AdvertDataBean>() {
        @Override
        public AdvertDataBean createFromParcel(Parcel in) {
            return new AdvertDataBean();
        }

        @Override
        public AdvertDataBean[] newArray(int size) {
            return new AdvertDataBean[size];
        }
    };
}
