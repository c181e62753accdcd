/*
 * Holds a list of tag entries, each with an id, a name and the two boolean flags selected and
 * onlineReadTag. FindFilterListBean.DataBean carries the same pair of flags.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Filter tags (extension.filter.tag).
 */
public class FindTagListBean extends BaseBean {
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
        /**
         * Both booleans default to false on construction and change only through their setters in
         * this code, so a freshly built tag is unselected.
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
