/*
 * Holds one evaluation's result as two lists of topic entries, each entry a name with its content
 * text. Both classes are Serializable, so a whole result can be written out with Java
 * serialization. The lists stay null until set, so readers must check for null as well as for
 * empty.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Passed and failed topics of one evaluation.
 */
public class TopicBean implements Serializable {
    private List<TopicItemBean> passed;
    private List<TopicItemBean> failed;

    public List<TopicItemBean> getPassed() {
        return passed;
    }

    public void setPassed(List<TopicItemBean> passed) {
        this.passed = passed;
    }

    public List<TopicItemBean> getFailed() {
        return failed;
    }

    public void setFailed(List<TopicItemBean> failed) {
        this.failed = failed;
    }

    /**
     * One topic entry; it is nested so it is serialized together with the outer lists.
     */
    public static class TopicItemBean implements Serializable {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
