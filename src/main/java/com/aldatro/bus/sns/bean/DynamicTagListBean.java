/*
 * Wraps a list of tag entries, each with a string id, name, type and tag_jump_type. getData hands
 * back the very list passed to setData, so edits through either reference are shared.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Tags of a feed item; type "1" user, "2" album, "3" tag.
 */
public class DynamicTagListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so an entry holds no reference to the outer object and can be created and serialised
     * on its own; unlike HomeTagListBean's entry, its id is a string.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String type;
        private String tag_jump_type;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTag_jump_type() {
            return tag_jump_type;
        }

        public void setTag_jump_type(String tag_jump_type) {
            this.tag_jump_type = tag_jump_type;
        }
    }
}
