/*
 * Carries one entrance record. The wrapper keeps a single nested DataBean in data, and that
 * DataBean holds four plain strings, each with a getter and a setter. Nothing is computed or
 * checked. getData returns null until setData runs, and each string stays null until its setter is
 * called.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/**
 * Home evaluation entrance (evaluation.entrance).
 */
public class EvaluationEntranceBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Implements Serializable on its own, so it can be serialized apart from the wrapper.
     * redirectType and redirectData are stored side by side, with no check that they agree.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String content;
        private String redirectType;
        private String redirectData;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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
