/*
 * Wraps one topic result: data holds a DataBean with an int status and a single
 * EvaluationTopicDetailBean.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/**
 * One topic (evaluation.topic.get / evaluation.randomOrientation).
 */
public class EvaluationTopicBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * A primitive int with no range check, so a missing value reads as 0 and any int is
         * accepted.
         */
        private int status;
        /**
         * Held by reference, so changes made through this topic's setters are seen by anyone else
         * holding the same object.
         */
        private EvaluationTopicDetailBean topic;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public EvaluationTopicDetailBean getTopic() {
            return topic;
        }

        public void setTopic(EvaluationTopicDetailBean topic) {
            this.topic = topic;
        }
    }
}
