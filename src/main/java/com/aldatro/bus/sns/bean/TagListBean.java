/*
 * Groups tags into three lists, device_tags, album_tags and trends_tags, all sharing one TagsBean
 * element type, inside a single DataBean. The outer data is null until set, and each list is null
 * independently, so a reply may fill one list and leave the others unset. Lists are stored and
 * returned by reference, not copied.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class TagListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it holds no reference to a TagListBean and serialises without one.
     */
    public static class DataBean implements Serializable {
        private List<TagsBean> device_tags;
        private List<TagsBean> album_tags;
        private List<TagsBean> trends_tags;

        public List<TagsBean> getDevice_tags() {
            return device_tags;
        }

        public void setDevice_tags(List<TagsBean> device_tags) {
            this.device_tags = device_tags;
        }

        public List<TagsBean> getAlbum_tags() {
            return album_tags;
        }

        public void setAlbum_tags(List<TagsBean> album_tags) {
            this.album_tags = album_tags;
        }

        public List<TagsBean> getTrends_tags() {
            return trends_tags;
        }

        public void setTrends_tags(List<TagsBean> trends_tags) {
            this.trends_tags = trends_tags;
        }

        /**
         * All three lists use this one element type, so an entry can be moved between them without
         * conversion.
         */
        public static class TagsBean implements Serializable {
            /**
             * An int, unlike the string type and alias beside it, so an absent id reads 0.
             */
            private int id;
            private String name;
            private String type;
            private String alias;
            private String url;
            private String publish;
            /**
             * Defaults to false and is read through isFixed, giving the bean property name fixed.
             */
            private boolean fixed;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPublish() {
                return publish;
            }

            public void setPublish(String publish) {
                this.publish = publish;
            }

            public boolean isFixed() {
                return fixed;
            }

            public void setFixed(boolean fixed) {
                this.fixed = fixed;
            }
        }
    }
}
