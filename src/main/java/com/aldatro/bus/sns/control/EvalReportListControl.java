/*
 * Loads a baby's evaluation report list through RxRequest and turns the response's type code into
 * calls on an IEvalReportListListener. getEvalReportList is the first load and reports problems
 * with showDataError. updateEvalReportList is the pull-to-refresh path and answers problems only
 * with refreshOver. Both feed onDataResult, which picks empty tips, a first-evaluation prompt, or
 * a report list with or without a current-evaluation header. It also records the type, header and
 * list size that the getters expose. destroy clears the subscriptions held in the
 * CompositeDisposable and destroys the RxRequest.
 */
package com.aldatro.bus.sns.control;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.base.bean.EvalAllResultBean;
import com.aldatro.bus.base.bean.EvalReportListBean;
import com.aldatro.bus.base.dao.RxRequest;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class EvalReportListControl {

    /**
     * Response type codes matched in onDataResult; a code outside 1 to 7 is still stored in
     * mReportType but changes nothing on screen.
     */
    private final int TYPE_EMPTY_LESS = 1;
    private final int TYPE_EMPTY_MORE = 2;
    private final int TYPE_EMPTY_FIRST = 3;
    private final int TYPE_REPORT_CONTINUE = 4;
    private final int TYPE_REPORT_NEW = 5;
    private final int TYPE_REPORT_COMPLETE = 6;
    private final int TYPE_REPORT_LAST = 7;

    private Context mContext;
    private RxRequest mRxRequest;
    private CompositeDisposable mComposite;
    private IEvalReportListListener mReportListener;
    /**
     * Type code of the latest response that carried data, stored even when its branch then reports
     * an error; read by isReportContinue.
     */
    private int mReportType;
    /**
     * Current evaluation kept for types 4 and 5 (may be null there); set to null whenever any
     * other list or empty screen is shown.
     */
    private EvalAllResultBean.CurrentEval mHeaderEval;
    /**
     * Number of reports last passed to showReportList, or 0 after an empty screen.
     */
    private int mReportListSize;

    public EvalReportListControl(Context context) {
        mContext = context;
        mRxRequest = new RxRequest();
        mComposite = new CompositeDisposable();
    }

    public void setViewUpdateListener(IEvalReportListListener reportListener) {
        mReportListener = reportListener;
    }

    /**
     * 获取宝宝测评结果
     */
    public void getEvalReportList(String babyId) {
        // An offline device or a missing id is reported at once with showDataError, and no request
        // is sent.
        if (!NetworkUtils.isConnect(mContext)) {
            if (mReportListener != null) {
                mReportListener.showDataError("", "没有网络，请稍后重试");
            }
            return;
        }
        if (TextUtils.isEmpty(babyId)) {
            if (mReportListener != null) {
                mReportListener.showDataError("", "宝宝数据为空");
            }
            return;
        }
        // Both the loading state and the request depend on a listener; with none set, this call
        // fetches nothing.
        if (mReportListener != null) {
            mReportListener.showLoading();
            mComposite.add(mRxRequest.getEvalReportList(babyId)
                    .subscribe(reportListBean -> onDataResult(reportListBean, false), throwable -> {
                        throwable.printStackTrace();
                        if (mReportListener != null) {
                            mReportListener.showDataError("", "数据错误");
                        }
                    }));
        }
    }

    /**
     * 下拉刷新
     */
    public void updateEvalReportList(String babyId) {
        // On refresh, problems only end the refresh indicator and leave the current screen as it
        // is.
        if (!NetworkUtils.isConnect(mContext)) {
            if (mReportListener != null) {
                mReportListener.refreshOver();
            }
            return;
        }
        if (TextUtils.isEmpty(babyId)) {
            if (mReportListener != null) {
                mReportListener.refreshOver();
            }
            return;
        }
        // Unlike the first load, no loading state is shown, and the request is sent even with no
        // listener set; onDataResult then drops the result.
        mComposite.add(mRxRequest.getEvalReportList(babyId)
                .subscribe(reportListBean -> {
                    // onDataResult updates these only when it changes the screen, so a failed
                    // refresh keeps the previous header and list size.
                    onDataResult(reportListBean, true);
                }, throwable -> {
                    throwable.printStackTrace();
                    if (mReportListener != null) {
                        mReportListener.refreshOver();
                    }
                }));
    }

    /**
     * Called before an empty screen is shown, so getHeaderCurEval returns null and
     * getReportListSize returns 0.
     */
    private void resetData() {
        mReportListSize = 0;
        mHeaderEval = null;
    }



    /**
     * Maps one response to listener calls. For unusable data, isRefresh chooses refreshOver over
     * showDataError, so a failed refresh never replaces what is on screen.
     */
    private void onDataResult(EvalReportListBean reportListBean, boolean isRefresh) {
        if (mReportListener == null) {
            return;
        }
        if (reportListBean == null) {
            if (isRefresh) {
                mReportListener.refreshOver();
            } else {
                mReportListener.showDataError("出错了", "请稍后重试");
            }
            return;
        }
        EvalAllResultBean reportBean = reportListBean.getData();
        if (reportBean == null) {
            if (isRefresh) {
                mReportListener.refreshOver();
            } else {
                mReportListener.showDataError("出错了", "请稍后重试");
            }
            return;
        }
        // Stored before the branch checks, so isReportContinue follows this response even when the
        // branch below ends in an error.
        mReportType = reportBean.getType();
        switch (mReportType) {
            // Example: type 2 with three reports shows those three and removes the header. With no
            // reports, a first load continues into the type 1 tips, while a refresh just ends.
            case TYPE_EMPTY_MORE: {
                List<EvalAllResultBean.EvalReport> lastList = reportBean.getReportList();
                if (lastList != null && lastList.size() != 0) {
                    mReportListener.removeCurrentEval();
                    mHeaderEval = null;
                    mReportListSize = lastList.size();
                    mReportListener.showReportList(lastList);
                    return;
                }
                if (isRefresh) {
                    mReportListener.refreshOver();
                    return;
                }
                // no reports: fall through and show the empty tips
            }
            case TYPE_EMPTY_LESS: {
                EvalAllResultBean.EvalEmpty emptyBean = reportBean.getTips();
                if (emptyBean == null) {
                    if (isRefresh) {
                        mReportListener.refreshOver();
                    } else {
                        mReportListener.showDataError("出错了", "请稍后重试");
                    }
                    return;
                }
                String title = emptyBean.getTitle();
                String content = emptyBean.getContent();
                // Tips are shown when either the title or the content has text; when both are
                // empty, the data counts as unusable.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                    if (isRefresh) {
                        mReportListener.refreshOver();
                    } else {
                        mReportListener.showDataError("出错了", "请稍后重试");
                    }
                    return;
                }
                resetData();
                mReportListener.showEmptyReport(title, content);
                break;
            }
            // Unlike type 1, missing or blank tips fall back to built-in default text, so this
            // branch never reports an error and also never calls refreshOver.
            case TYPE_EMPTY_FIRST: {
                resetData();
                EvalAllResultBean.EvalEmpty firstEmptyBean = reportBean.getTips();
                if (firstEmptyBean == null) {
                    mReportListener.showEmptyNewEval("没有合适的测评", "还没有测评记录哟");
                    return;
                }
                String firstTitle = firstEmptyBean.getTitle();
                String firstContent = firstEmptyBean.getContent();
                if (TextUtils.isEmpty(firstTitle) && TextUtils.isEmpty(firstContent)) {
                    mReportListener.showEmptyNewEval("没有合适的测评", "还没有测评记录哟");
                } else {
                    mReportListener.showEmptyNewEval(firstTitle, firstContent);
                }
                break;
            }
            // Both types show the whole list and take the first report's title as the header
            // topic. That topic goes to showCurrentEval when a current evaluation exists;
            // otherwise the header is removed.
            case TYPE_REPORT_CONTINUE:
            case TYPE_REPORT_NEW: {
                List<EvalAllResultBean.EvalReport> headerReportList = reportBean.getReportList();
                if (headerReportList == null || headerReportList.size() == 0) {
                    if (isRefresh) {
                        mReportListener.refreshOver();
                    } else {
                        mReportListener.showDataError("出错了", "请稍后重试");
                    }
                    return;
                }
                EvalAllResultBean.CurrentEval currentEval = reportBean.getCurrentEvaluation();
                mHeaderEval = currentEval;
                String headerTitle = null;
                // The list is non-empty here, but its first entry may be null, and the topic then
                // stays null.
                EvalAllResultBean.EvalReport headerReport = headerReportList.get(0);
                if (headerReport != null) {
                    headerTitle = headerReport.getTitle();
                }
                if (currentEval == null) {
                    mReportListSize = headerReportList.size();
                    mReportListener.showReportList(headerReportList);
                    mReportListener.removeCurrentEval();
                } else {
                    mReportListSize = headerReportList.size();
                    mReportListener.showReportList(headerReportList);
                    mReportListener.showCurrentEval(currentEval, headerTitle);
                }
                break;
            }
            // Finished states: the header is always removed and only the list is shown.
            case TYPE_REPORT_COMPLETE:
            case TYPE_REPORT_LAST: {
                List<EvalAllResultBean.EvalReport> reportList = reportBean.getReportList();
                if (reportList == null || reportList.size() == 0) {
                    if (isRefresh) {
                        mReportListener.refreshOver();
                    } else {
                        mReportListener.showDataError("出错了", "请稍后重试");
                    }
                    return;
                }
                mReportListener.removeCurrentEval();
                mHeaderEval = null;
                mReportListSize = reportList.size();
                mReportListener.showReportList(reportList);
                break;
            }
            // An unknown type leaves the screen, header and size as they were, and on a refresh it
            // does not call refreshOver.
            default:
                break;
        }
    }

    /**
     * 当前测评是否在进行中
     */
    public boolean isReportContinue() {
        // True only while the latest response with data had type 4.
        return mReportType == TYPE_REPORT_CONTINUE;
    }

    public EvalAllResultBean.CurrentEval getHeaderCurEval() {
        return mHeaderEval;
    }

    public int getReportListSize() {
        return mReportListSize;
    }

    /**
     * Clearing the composite disposes the pending subscriptions, so no pending result or error
     * reaches the listener afterwards.
     */
    public void destroy() {
        mRxRequest.destroy();
        mComposite.clear();
    }
}
