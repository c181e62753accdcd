/*
 * Receiving side of EvalReportListControl, which tells it which state to show. refreshOver
 * replaces any screen change when a refresh yields nothing usable.
 */
package com.aldatro.bus.sns.control;

import com.aldatro.bus.base.bean.EvalAllResultBean;

import java.util.List;

public interface IEvalReportListListener {

    void showEmptyReport(String title, String content);

    void showEmptyNewEval(String title, String content);

    void showReportList(List<EvalAllResultBean.EvalReport> reportList);

    void showCurrentEval(EvalAllResultBean.CurrentEval currentEval, String topic);

    void showLoading();

    void showDataError(String title, String content);

    void removeCurrentEval();

    void refreshOver();
}
