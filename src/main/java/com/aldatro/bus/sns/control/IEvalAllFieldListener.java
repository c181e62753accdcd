/*
 * Callbacks for an evaluation screen covering a share view, field records, the field chart, bottom
 * tips, baby info, loading and errors.
 */
package com.aldatro.bus.sns.control;

import com.aldatro.bus.base.bean.EvalBabyBean;
import com.aldatro.bus.base.bean.EvalFieldBean;
import com.aldatro.bus.base.bean.EvalFieldRecordBean;

import java.util.List;

/**
 * 测评所有模块监听，包含进度、成绩单、能力雷达图
 */
public interface IEvalAllFieldListener {
    /**
     * 添加成绩单的分享图片VIEW
     */
    void addShareView();

    void changeRecordView(List<EvalFieldRecordBean> evalFieldRecordList);

    /**
     * 显示能力雷达图
     */
    void showEvalFieldView(List<EvalFieldBean> evalFieldList);

    void showEvalBotTips();

    void showEvalBabyView(EvalBabyBean evalBabyBean);

    void showLoadingView();

    /**
     * Takes a title and a content string, the same pair that EvalReportListControl passes to its
     * own listener's showDataError.
     */
    void showDataError(String title, String content);
}
