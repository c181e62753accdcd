/*
 * Carries one queued track's id, url and duration across a Parcel. writeToParcel writes the fields
 * in that order, and the Parcel constructor reads them back in the same order, so the two must
 * change together. CREATOR lets Android rebuild single tracks and arrays of them.
 */
package com.evvenix.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放队列中的一个音频：id、地址（网络地址或本地文件路径）、时长（毫秒）。
 * Parcelable, so a list of tracks can cross the service binder.
 */
public class MusicPlaybackTrack implements Parcelable {
    public String mId;
    public String mUrl;
    public int mDuration;

    public MusicPlaybackTrack(String id, String url, int duration) {
        mId = id;
        mUrl = url;
        mDuration = duration;
    }

    protected MusicPlaybackTrack(Parcel in) {
        mId = in.readString();
        mUrl = in.readString();
        mDuration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mUrl);
        dest.writeInt(mDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicPlaybackTrack> CREATOR = new Creator<MusicPlaybackTrack>() {
        @Override
        public MusicPlaybackTrack createFromParcel(Parcel in) {
            return new MusicPlaybackTrack(in);
        }

        @Override
        public MusicPlaybackTrack[] newArray(int size) {
            return new MusicPlaybackTrack[size];
        }
    };
}
