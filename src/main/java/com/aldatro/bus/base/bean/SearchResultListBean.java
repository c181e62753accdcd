/*
 * Holds one page of search results: a list of DataBean hits in data, plus lastSortId at the
 * wrapper level. Each hit has its own id, name and cover, the id and name of its album, and two
 * ints, albumType and mediaType, that are stored but not interpreted here.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Search results (extension.discover.search).
 */
public class SearchResultListBean extends BaseBean {
    /**
     * Stored on the wrapper rather than on each hit, so it describes the page as a whole. As a
     * String, it gets no numeric ordering here.
     */
    private String lastSortId;
    private List<DataBean> data;

    public String getLastSortId() {
        return lastSortId;
    }

    public void setLastSortId(String lastSortId) {
        this.lastSortId = lastSortId;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String cover;
        /**
         * albumId and albumName repeat the album details on every hit, and nothing ties them to
         * the hit's own id.
         */
        private String albumId;
        private String albumName;
        private int albumType;
        private int mediaType;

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

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public int getAlbumType() {
            return albumType;
        }

        public void setAlbumType(int albumType) {
            this.albumType = albumType;
        }

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }
    }
}
