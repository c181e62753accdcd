/*
 * Plain data holder for one evaluation screen. It bundles the executor's info, the list of
 * orientation items, past execution records, result text, share link and title, and lock details.
 * Every member is a getter or setter with no checks, so any field may be null. The int fields
 * start at 0 on a fresh object, so lockedStatus reads as not locked and evaluationRange as 0 until
 * they are set. lockedUserInfo is paired with lockedStatus, and lockedUserId holds the locked
 * user's id as a string.
 */
package com.aldatro.bus.base.bean;

import java.util.List;

public class EvalAllFieldInfoBean {

    private EvalBabyBean executorInfo;//执行人信息
    private List<EvalFieldBean> orientationList;//方位列表
    private List<EvalFieldRecordBean> historyRecord;//历史执行记录
    private String tips;//测评结果返回文案
    private String shareUrl;//分享链接
    private String shareTitle;//分享标题
    private int evaluationRange;//方位能力开关
    private EvalFieldLockBean lockedUserInfo;//被锁定的用户信息,lockedStatus为1时使用
    private int lockedStatus;//0-不锁定 1-锁定
    private String lockedUserId;//被锁定的用户

    public EvalBabyBean getExecutorInfo() {
        return executorInfo;
    }

    public void setExecutorInfo(EvalBabyBean executorInfo) {
        this.executorInfo = executorInfo;
    }

    public List<EvalFieldBean> getOrientationList() {
        return orientationList;
    }

    public void setOrientationList(List<EvalFieldBean> orientationList) {
        this.orientationList = orientationList;
    }

    public List<EvalFieldRecordBean> getHistoryRecord() {
        return historyRecord;
    }

    public void setHistoryRecord(List<EvalFieldRecordBean> historyRecord) {
        this.historyRecord = historyRecord;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getEvaluationRange() {
        return evaluationRange;
    }

    public void setEvaluationRange(int evaluationRange) {
        this.evaluationRange = evaluationRange;
    }

    public EvalFieldLockBean getLockedUserInfo() {
        return lockedUserInfo;
    }

    public void setLockedUserInfo(EvalFieldLockBean lockedUserInfo) {
        this.lockedUserInfo = lockedUserInfo;
    }

    public int getLockedStatus() {
        return lockedStatus;
    }

    public void setLockedStatus(int lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    public String getLockedUserId() {
        return lockedUserId;
    }

    public void setLockedUserId(String lockedUserId) {
        this.lockedUserId = lockedUserId;
    }

}
