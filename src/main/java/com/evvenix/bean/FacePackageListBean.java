/*
 * Holds a list of FacePackageItemBean entries as the data of a BaseBean. Each item keeps package
 * fields such as urls, ids, md5, type and score values, next to progress-related ints and a
 * downloading flag that callers set through setters. isFree is the one derived value, computed
 * from pkg_type; every other member is a plain get or set.
 */
package com.evvenix.bean;

import java.util.ArrayList;

public class FacePackageListBean extends BaseBean {
    /**
     * No initializer, so getData returns null until setData is called; callers must check before
     * iterating.
     */
    private ArrayList<FacePackageItemBean> data;

    public ArrayList<FacePackageItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<FacePackageItemBean> data) {
        this.data = data;
    }

    /**
     * Plain mutable holder with no equals, Parcelable or Serializable support, so two items
     * compare by reference.
     */
    public static class FacePackageItemBean {
        private boolean isDefault;
        private String cover_url;
        private int create_time;
        private String file_url;
        private String goods_id;
        private String icon_url;
        private int id;
        private int model_id;
        /**
         * Held as the text given to setPkg_md5; no hashing or checking happens in this class.
         */
        private String pkg_md5;
        private String pkg_name;
        private int pkg_type;
        private int score;
        /**
         * downloadSize, cur_page and pkgTotleSize are plain ints that default to 0; nothing here
         * bounds them or relates them to each other.
         */
        private int downloadSize;
        private int cur_page;
        private int pkgTotleSize;

        /**
         * score_type is an int while score_name_type is a String; the class does not link the two.
         */
        private int score_type;
        private String score_name_type;

        private int user_have;

        public boolean isDefault() {
            return isDefault;
        }

        /**
         * The parameter is named aDefault because default is a Java keyword; the field keeps the
         * isDefault name used by the getter.
         */
        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getModel_id() {
            return model_id;
        }

        public void setModel_id(int model_id) {
            this.model_id = model_id;
        }

        public String getPkg_md5() {
            return pkg_md5;
        }

        public void setPkg_md5(String pkg_md5) {
            this.pkg_md5 = pkg_md5;
        }

        public String getPkg_name() {
            return pkg_name;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public int getPkg_type() {
            return pkg_type;
        }

        public void setPkg_type(int pkg_type) {
            this.pkg_type = pkg_type;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore_type() {
            return score_type;
        }

        public void setScore_type(int score_type) {
            this.score_type = score_type;
        }

        public int getUser_have() {
            return user_have;
        }

        public void setUser_have(int user_have) {
            this.user_have = user_have;
        }

        public int getCur_page() {
            return cur_page;
        }

        public void setCur_page(int cur_page) {
            this.cur_page = cur_page;
        }

        public int getPkgTotleSize() {
            return pkgTotleSize;
        }

        public void setPkgTotleSize(int pkgTotleSize) {
            this.pkgTotleSize = pkgTotleSize;
        }

        public int getDownloadSize() {
            return downloadSize;
        }

        public void setDownloadSize(int downloadSize) {
            this.downloadSize = downloadSize;
        }

        public String getScore_name_type() {
            return score_name_type;
        }

        public void setScore_name_type(String score_name_type) {
            this.score_name_type = score_name_type;
        }

        /**
         * Derived only from pkg_type: pkg_type 0 gives true, and any other value, such as 1 or -1,
         * gives false. A fresh item has pkg_type 0 and so reports free until setPkg_type changes
         * it.
         */
        public boolean isFree() {
            return pkg_type == 0;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
        }

        /**
         * Declared after its accessors; false until setDownloading(true) is called.
         */
        private boolean isDownloading;
    }


}
