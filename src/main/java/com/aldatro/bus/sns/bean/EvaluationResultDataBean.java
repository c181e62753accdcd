/*
 * Carries an evaluation result as plain fields: six int values, two strings and three nested
 * objects. No accessor checks, converts or copies what it stores. The int fields start at 0 and
 * the strings at null until set, so an unset number cannot be told apart from a stored zero.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

/**
 * Extends BaseBean, so instances also carry whatever BaseBean defines alongside these fields.
 */
public class EvaluationResultDataBean extends BaseBean {
    private int result;
    private int needSchedulesRebuild;
    private int passedNeedSchedulesRebuild;
    /**
     * birthTime is an int while completeTime is a String, so the two time values cannot be
     * compared directly without conversion.
     */
    private int birthTime;
    private String completeTime;
    private int evaluationRange;
    private int range;
    private String tips;
    private TopicBean topics;
    private ExecutorInfo executorInfo;
    private OrientationInfo orientationInfo;

    /**
     * Filling the three nested objects here lets callers chain getTopics(), getExecutorInfo() and
     * getOrientationInfo() on a fresh instance without a null check.
     */
    public EvaluationResultDataBean() {
        topics = new TopicBean();
        executorInfo = new ExecutorInfo();
        orientationInfo = new OrientationInfo();
    }

    public int getPassedNeedSchedulesRebuild() {
        return passedNeedSchedulesRebuild;
    }

    public void setPassedNeedSchedulesRebuild(int passedNeedSchedulesRebuild) {
        this.passedNeedSchedulesRebuild = passedNeedSchedulesRebuild;
    }

    public int getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(int birthTime) {
        this.birthTime = birthTime;
    }

    public int getNeedSchedulesRebuild() {
        return needSchedulesRebuild;
    }

    public void setNeedSchedulesRebuild(int needSchedulesRebuild) {
        this.needSchedulesRebuild = needSchedulesRebuild;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public int getEvaluationRange() {
        return evaluationRange;
    }

    public void setEvaluationRange(int evaluationRange) {
        this.evaluationRange = evaluationRange;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public TopicBean getTopics() {
        return topics;
    }

    /**
     * Stores the reference as given with no null check. Passing null undoes the non-null default
     * set by the constructor, and the same holds for the other two object setters.
     */
    public void setTopics(TopicBean topics) {
        this.topics = topics;
    }

    public ExecutorInfo getExecutorInfo() {
        return executorInfo;
    }

    public void setExecutorInfo(ExecutorInfo executorInfo) {
        this.executorInfo = executorInfo;
    }

    public OrientationInfo getOrientationInfo() {
        return orientationInfo;
    }

    public void setOrientationInfo(OrientationInfo orientationInfo) {
        this.orientationInfo = orientationInfo;
    }
}
