/*
 * Holds one introduction record: the wrapper keeps a nested DataBean with a name, an int range, an
 * introduction text and a list of EvaluationPropsBean items. EvaluationTopicDetailBean uses the
 * same props type, so both beans describe props the same way.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Field introduction (evaluation.orientation.index).
 */
public class EvaluationIntroduceBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        /**
         * A primitive int, so a value that was never set reads as 0 rather than null.
         */
        private int range;
        private String introduce;
        /**
         * The setter keeps the caller's list reference rather than a copy, so later edits to that
         * list show through getRequiredProps.
         */
        private List<EvaluationPropsBean> requiredProps;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public List<EvaluationPropsBean> getRequiredProps() {
            return requiredProps;
        }

        public void setRequiredProps(List<EvaluationPropsBean> requiredProps) {
            this.requiredProps = requiredProps;
        }
    }
}
