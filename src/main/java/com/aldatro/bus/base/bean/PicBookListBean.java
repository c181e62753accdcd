/*
 * Holds an album's books as a list of PicBookBean in data. It also defines the nested
 * PicBookReadBean that PicBookBean and PicBookBaseBean.PicBookDetail both use for readableList.
 * Each PicBookReadBean is one readable item with an id, a name, an int display, a url, its
 * position in the book, a long update time and an int download status.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Books of a picture-book album (extension.discover.bookList).
 */
public class PicBookListBean extends BaseBean {
    private List<PicBookBean> data;

    public List<PicBookBean> getData() {
        return data;
    }

    public void setData(List<PicBookBean> data) {
        this.data = data;
    }

    public static class PicBookReadBean implements Serializable {
        private String id;
        private String name;
        private int display; //阅读方式, 传给阅读页的 content_type
        private String url;
        /**
         * Plays the same role one level down as PicBookBean.posInAlbum, and like it is not checked
         * against list order.
         */
        private int posInBook;
        /**
         * A long, so values beyond the int range fit, though this code does not fix the unit.
         */
        private long updateTime;
        /**
         * A mutable int that defaults to 0. Because entries are shared by reference through
         * readableList lists, setting it on one holder's entry is seen by every holder of that
         * object.
         */
        private int downloadStatus;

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

        public int getDisplay() {
            return display;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPosInBook() {
            return posInBook;
        }

        public void setPosInBook(int posInBook) {
            this.posInBook = posInBook;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }
    }
}
