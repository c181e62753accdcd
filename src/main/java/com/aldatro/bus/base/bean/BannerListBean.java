/*
 * Banner list reply. Each entry has an image, a jump_content value and a cover URL, plus a flag
 * that marks adverts inserted locally.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Banners (banner.list).
 */
public class BannerListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String image;
        private String jump_content;
        private String cover_url;
        /**
         * Only setIsAdvert sets this, so entries built from the reply read false until app code
         * marks them.
         */
        private boolean isAdvert; //本地插入的广告

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getJump_content() {
            return jump_content;
        }

        public void setJump_content(String jump_content) {
            this.jump_content = jump_content;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public boolean isAdvert() {
            return isAdvert;
        }

        /**
         * The setter is setIsAdvert while the getter is isAdvert; both must be renamed together.
         */
        public void setIsAdvert(boolean isAdvert) {
            this.isAdvert = isAdvert;
        }
    }
}
