/*
 * Holds a list of favourite entries in data. Each DataBean stores its own id next to an objectId
 * and an int objectType, plus a display name, a cover and a redirect string. All fields are plain
 * properties with no checks, so a missing objectType reads as 0 and missing strings read as null.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Favourites (common.fav.list).
 */
public class FavListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * id and objectId are separate fields, and nothing here links them or checks that either
         * is set, so each must be read on its own.
         */
        private String id;
        private String objectId;
        private int objectType;
        private String name;
        private String cover;
        private String redirectData;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public int getObjectType() {
            return objectType;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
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

        public String getRedirectData() {
            return redirectData;
        }

        public void setRedirectData(String redirectData) {
            this.redirectData = redirectData;
        }
    }
}
