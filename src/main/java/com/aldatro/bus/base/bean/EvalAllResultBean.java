/*
 * Evaluation report list payload. It is a plain Serializable object, not a BaseBean. It holds an
 * int type, an EvalEmpty with title and content, the current evaluation's progress, and a list of
 * past reports. CurrentEval and EvalReport share title, range, completeNum and totalNum, and a
 * report adds the time of its last completion.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of evaluation.report.list.
 */
public class EvalAllResultBean implements Serializable {
    /**
     * An int code with no mapping defined in this class.
     */
    private int type;
    private EvalEmpty tips;
    private CurrentEval currentEvaluation;
    private List<EvalReport> reportList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EvalEmpty getTips() {
        return tips;
    }

    public void setTips(EvalEmpty tips) {
        this.tips = tips;
    }

    public CurrentEval getCurrentEvaluation() {
        return currentEvaluation;
    }

    public void setCurrentEvaluation(CurrentEval currentEvaluation) {
        this.currentEvaluation = currentEvaluation;
    }

    public List<EvalReport> getReportList() {
        return reportList;
    }

    public void setReportList(List<EvalReport> reportList) {
        this.reportList = reportList;
    }

    public static class EvalEmpty implements Serializable {
        private String title;
        private String content;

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
    }

    public static class CurrentEval implements Serializable {
        private String title;
        /**
         * range is an int here and in EvalReport, EvalBabyBean and EvalFieldBean; none of these
         * classes maps its values.
         */
        private int range;
        /**
         * Progress is completeNum out of totalNum; for example, 3 and 10 give 3/10. Nothing stops
         * completeNum from exceeding totalNum. A totalNum of 0 must be handled by any code that
         * computes a ratio.
         */
        private int completeNum;
        private int totalNum;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public int getCompleteNum() {
            return completeNum;
        }

        public void setCompleteNum(int completeNum) {
            this.completeNum = completeNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    /**
     * Repeats CurrentEval's progress fields rather than sharing a base class, and adds
     * lastCompleteTime.
     */
    public static class EvalReport implements Serializable {
        private String title;
        private int range;
        private int completeNum;
        private int totalNum;
        /**
         * A long whose unit is not fixed by this class; an absent value reads as 0.
         */
        private long lastCompleteTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public int getCompleteNum() {
            return completeNum;
        }

        public void setCompleteNum(int completeNum) {
            this.completeNum = completeNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public long getLastCompleteTime() {
            return lastCompleteTime;
        }

        public void setLastCompleteTime(long lastCompleteTime) {
            this.lastCompleteTime = lastCompleteTime;
        }
    }
}
