/*
 * Holds a list of DataBean entries, each describing one item by id, name, cover and reason. Each
 * entry also has an int readability flag, a suitable-age range given as two ints plus a unit
 * string, and two booleans. Nothing in this code fills the booleans, so they default to false, and
 * a caller changes them through their setters. The same objects can therefore carry state set
 * after they are built.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Explore list (extension.discover.index).
 */
public class FindFilterListBean extends BaseBean {
    private List<DataBean> data;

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
        private String reason;
        /**
         * An int rather than a boolean, so any value, not only 0 or 1, is stored as given.
         */
        private int isReadable;
        /**
         * The begin and end ages are independent ints with no ordering check. Begin 6 with end 3
         * is kept as is, and since suitableAgeUnit is a free string, neither number is meaningful
         * without it.
         */
        private int suitableAgeBegin;
        private int suitableAgeEnd;
        private String suitableAgeUnit;
        /**
         * The boolean properties use the is-prefixed getter form, while the int isReadable uses
         * getIsReadable.
         */
        private boolean selected;
        private boolean onlineReadTag;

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

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getIsReadable() {
            return isReadable;
        }

        public void setIsReadable(int isReadable) {
            this.isReadable = isReadable;
        }

        public int getSuitableAgeBegin() {
            return suitableAgeBegin;
        }

        public void setSuitableAgeBegin(int suitableAgeBegin) {
            this.suitableAgeBegin = suitableAgeBegin;
        }

        public int getSuitableAgeEnd() {
            return suitableAgeEnd;
        }

        public void setSuitableAgeEnd(int suitableAgeEnd) {
            this.suitableAgeEnd = suitableAgeEnd;
        }

        public String getSuitableAgeUnit() {
            return suitableAgeUnit;
        }

        public void setSuitableAgeUnit(String suitableAgeUnit) {
            this.suitableAgeUnit = suitableAgeUnit;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isOnlineReadTag() {
            return onlineReadTag;
        }

        public void setOnlineReadTag(boolean onlineReadTag) {
            this.onlineReadTag = onlineReadTag;
        }
    }
}
