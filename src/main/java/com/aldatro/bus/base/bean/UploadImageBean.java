/*
 * Wraps the reply to an image upload. Data holds access_urls, which carries four URL strings named
 * for sizes. Any of them may be null if the reply left it out, so a caller picking one size should
 * check it and fall back to another.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/**
 * Reply of upload.uploadImage.
 */
public class UploadImageBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only holds the nested URL set. A null data or a null access_urls both mean no URL can be
     * read.
     */
    public static class DataBean implements Serializable {
        private AccessUrls access_urls;

        public AccessUrls getAccess_urls() {
            return access_urls;
        }

        public void setAccess_urls(AccessUrls access_urls) {
            this.access_urls = access_urls;
        }
    }

    /**
     * Each field is set on its own; nothing here fills one size from another.
     */
    public static class AccessUrls implements Serializable {
        private String small;
        private String middle;
        private String big;
        private String original;

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        public String getMiddle() {
            return middle;
        }

        public void setMiddle(String middle) {
            this.middle = middle;
        }

        public String getBig() {
            return big;
        }

        public void setBig(String big) {
            this.big = big;
        }

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }
    }
}
