/*
 * Holds a list of media type entries, each a name with a redirectType and redirectData string
 * pair. Both the wrapper and the nested DataBean declare Serializable, and the entries use the
 * same redirect field pair as EvaluationEntranceBean.DataBean.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Media types (extension.filter.type, assets config/localMediaTypeConfig.json).
 */
public class MediaTypeListBean extends BaseBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        /**
         * The two redirect strings are stored independently, with no check that a type has
         * matching data.
         */
        private String redirectType;
        private String redirectData;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }

        public String getRedirectData() {
            return redirectData;
        }

        public void setRedirectData(String redirectData) {
            this.redirectData = redirectData;
        }
    }
}
