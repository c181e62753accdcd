/*
 * Holds a list of DataBean groups, each pairing an int range with the EvaluationTopicDetailBean
 * topics listed under it. Unlike most wrappers in this package, the outer class also declares
 * Serializable itself.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Topic preview (evaluation.topic.preview).
 */
public class EvaluationPreviewListBean extends BaseBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int range;
        /**
         * The list and its topics are kept by reference. Calling setLocalSelectAction on a topic
         * taken from here changes the very object held in this list.
         */
        private List<EvaluationTopicDetailBean> topics;

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public List<EvaluationTopicDetailBean> getTopics() {
            return topics;
        }

        public void setTopics(List<EvaluationTopicDetailBean> topics) {
            this.topics = topics;
        }
    }
}
