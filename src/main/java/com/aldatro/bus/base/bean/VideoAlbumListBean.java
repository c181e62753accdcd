/*
 * Holds the list of videos returned for an album. Each item is a VideoAlbumSingle that can be
 * passed between Android components through a Parcel. An item is written in writeToParcel and
 * rebuilt in its Parcel constructor. Those two must list the fields in the same order and with the
 * same types, because a Parcel stores values by position only.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Videos of a video album (extension.discover.videoList).
 */
public class VideoAlbumListBean extends BaseBean implements Serializable {
    private List<VideoAlbumSingle> data;

    public List<VideoAlbumSingle> getData() {
        return data;
    }

    public void setData(List<VideoAlbumSingle> data) {
        this.data = data;
    }

    public static class VideoAlbumSingle implements Parcelable {
        private String id;
        private String name;
        private String cover;
        private String author;
        private int duration;
        /**
         * A long, written with writeLong and read with readLong in the same slot. Turning it into
         * an int on one side only would shift every later field.
         */
        private long size;
        private String url;
        private String originalUrl;
        private String originalPlayUrl;
        private int playType; //1 CDN, 2 需解析原网页
        /**
         * Stored and parcelled like the other fields; it is not computed from the list here.
         */
        private int posInAlbum;
        private String lyrics;
        private int sort;

        public VideoAlbumSingle() {
        }

        /**
         * Rebuilds an item by reading the fields in exactly the order writeToParcel wrote them. A
         * new field has to be added at the same position in both methods, or every later field is
         * read from the wrong slot. For example, reading size before duration would take the int's
         * bytes into a long.
         */
        protected VideoAlbumSingle(Parcel in) {
            id = in.readString();
            name = in.readString();
            cover = in.readString();
            author = in.readString();
            duration = in.readInt();
            size = in.readLong();
            url = in.readString();
            originalUrl = in.readString();
            originalPlayUrl = in.readString();
            playType = in.readInt();
            posInAlbum = in.readInt();
            lyrics = in.readString();
            sort = in.readInt();
        }

        /**
         * Required by the Parcelable contract. The platform calls createFromParcel to rebuild one
         * item and newArray to make arrays when a list of items is unparcelled.
         */
        public static final Creator<VideoAlbumSingle> CREATOR = new Creator<VideoAlbumSingle>() {
            @Override
            public VideoAlbumSingle createFromParcel(Parcel in) {
                return new VideoAlbumSingle(in);
            }

            @Override
            public VideoAlbumSingle[] newArray(int size) {
                return new VideoAlbumSingle[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all thirteen fields in the order the Parcel constructor reads them; flags is not
         * used. Null strings go through writeString and come back as null from readString.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(cover);
            dest.writeString(author);
            dest.writeInt(duration);
            dest.writeLong(size);
            dest.writeString(url);
            dest.writeString(originalUrl);
            dest.writeString(originalPlayUrl);
            dest.writeInt(playType);
            dest.writeInt(posInAlbum);
            dest.writeString(lyrics);
            dest.writeInt(sort);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getOriginalPlayUrl() {
            return originalPlayUrl;
        }

        public void setOriginalPlayUrl(String originalPlayUrl) {
            this.originalPlayUrl = originalPlayUrl;
        }

        public int getPlayType() {
            return playType;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public int getPosInAlbum() {
            return posInAlbum;
        }

        public void setPosInAlbum(int posInAlbum) {
            this.posInAlbum = posInAlbum;
        }

        public String getLyrics() {
            return lyrics;
        }

        public void setLyrics(String lyrics) {
            this.lyrics = lyrics;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
