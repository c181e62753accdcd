package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdvertListBean extends BaseBean implements Parcelable {
    /**
     * Both flags are kept as received strings and are written to a Parcel along with the list.
     */
    private String is_closed;
    private String is_closable;
    private ArrayList<AdvertBean> list = new ArrayList<>();

    public void setIs_closed(String is_closed) {
        this.is_closed = is_closed;
    }

    public void setIs_closable(String is_closable) {
        this.is_closable = is_closable;
    }

    public String getIs_closed() {
        return is_closed;
    }

    public String getIs_closable() {
        return is_closable;
    }

    public void setList(ArrayList<AdvertBean> list) {
        this.list = list;
    }

    public ArrayList<AdvertBean> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two flags and then the list cross the Parcel. createFromParcel must read them in this
        // order, the list with readTypedList and AdvertBean.CREATOR, to match this write.
        dest.writeString(is_closed);
        dest.writeString(is_closable);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<AdvertListBean> CREATOR = new Parcelable.Creator<AdvertListBean>() {
        @Override
        public AdvertListBean createFromParcel(Parcel in) {
            AdvertListBean advertListBean = new AdvertListBean();
            advertListBean.is_closed = in.readString();
            advertListBean.is_closable = in.readString();
            // readTypedList fills the list it is handed, so a fresh list is set first and the read
            // goes into it.
            advertListBean.list = new ArrayList<>();
            in.readTypedList(advertListBean.list, AdvertBean.CREATOR);
            return advertListBean;
        }

        @Override
        public AdvertListBean[] newArray(int size) {
            return new AdvertListBean[size];
        }
    };
}
