/*
 * Holds rolename and career strings and implements Parcelable so an instance can be written to and
 * rebuilt from an Android Parcel.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameBindDataBean implements Parcelable {

    private String rolename;
    private String career;

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only career is written and rolename is not, so after a Parcel round trip rolename is
        // null.
        dest.writeString(this.career);
    }

    public GameBindDataBean() {
    }

    /**
     * Reads the single string written by writeToParcel; any field added to the write must be read
     * here in the same order.
     */
    protected GameBindDataBean(Parcel in) {
        this.career = in.readString();
    }

    public static final Creator<GameBindDataBean> CREATOR = new Creator<GameBindDataBean>() {
        @Override
        public GameBindDataBean createFromParcel(Parcel source) {
            return new GameBindDataBean(source);
        }

        @Override
        public GameBindDataBean[] newArray(int size) {
            return new GameBindDataBean[size];
        }
    };
}
