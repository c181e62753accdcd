/*
 * Loads a child's evaluation field overview over the network, checks the response, caches its
 * fields in this controller and drives a registered listener's views. getAllFieldInfo starts the
 * request, and onEvalFieldInfoResult stores tips, ranges, share data, lock data and child info.
 * When history records exist, it also chains a topic request that caches a title before calling
 * addShareView. Most getters return null or zero until a load succeeds. All subscriptions share
 * one CompositeDisposable, which destroy clears.
 */
package com.aldatro.bus.sns.control;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.base.bean.EvalAllFieldBean;
import com.aldatro.bus.base.bean.EvalAllFieldInfoBean;
import com.aldatro.bus.base.bean.EvalBabyBean;
import com.aldatro.bus.base.bean.EvalFieldBean;
import com.aldatro.bus.base.bean.EvalFieldLockBean;
import com.aldatro.bus.base.bean.EvalFieldRecordBean;
import com.aldatro.bus.base.bean.EvaluationTopicBean;
import com.aldatro.bus.base.bean.EvaluationTopicDetailBean;
import com.aldatro.bus.base.dao.RxRequest;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONObject;

public class EvalAllFieldControl {

    /**
     * Taken from the response's executor info; its id becomes executorId in the share report and
     * the child id for the topic request.
     */
    private EvalBabyBean mBabyInfo;
    private EvalFieldLockBean mLockedInfo;
    private IEvalAllFieldListener mFiledListener;
    private CompositeDisposable mComposite;
    private RxRequest mRxRequest;
    private Context mContext;
    private List<EvalFieldBean> mEvalFieldList;
    private String mTips;
    private String mShareUrl;
    private String mShareTitle;
    //当前章节
    private int mEvalRange;

    //当前孩子章节
    private int mCurRange;
    private String mTopicTitle;

    private String mLockedUserId;
    private String mLockedName;
    /**
     * Copied from the response on each successful load, unlike mLockedName, which only
     * setLockedName fills.
     */
    private int mLockStatus;

    public EvalAllFieldControl(Context context) {
        mContext = context;
        mRxRequest = new RxRequest();
        mComposite = new CompositeDisposable();
    }

    public void setEvalAllFieldListener(IEvalAllFieldListener listener) {
        mFiledListener = listener;
    }

    /**
     * No network or an empty child id reports an error and sends nothing; a range of zero or below
     * is sent as an empty string instead of a number.
     */
    public void getAllFieldInfo(String userBabyId, int range) {
        if (!NetworkUtils.isConnect(mContext)) {
            if (mFiledListener != null) {
                mFiledListener.showDataError("", "没有网络，请稍后重试");
            }
            return;
        }

        if (TextUtils.isEmpty(userBabyId)) {
            if (mFiledListener != null) {
                mFiledListener.showDataError("", "宝宝数据为空");
            }
            return;
        }

        String targetRange = "";
        if (range > 0) {
            targetRange = String.valueOf(range);
        }

        // The request starts only when a listener is registered, so loading with no listener does
        // nothing at all.
        if (mFiledListener != null) {
            mFiledListener.showLoadingView();
            // targetRange is already a String, so String.valueOf passes it through unchanged, e.g.
            // range 3 sends "3".
            mComposite.add(mRxRequest.getEvalAllFieldInfo(userBabyId, String.valueOf(targetRange))
                    .subscribe(evalAllFieldBean -> {
                        onEvalFieldInfoResult(evalAllFieldBean);
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mFiledListener != null) {
                            mFiledListener.showDataError("", "数据错误");
                        }
                    }));
        }
    }

    /**
     * 分享
     */
    public void evalResultShareReport() {
        // Needs an earlier successful load that set mBabyInfo, since its id is read directly here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId" ,  AppEngine.getInstance().getUserInfoHelper().getUserId());
            jsonObject.put("executorId" ,  mBabyInfo.getId());
            // Reports the evaluation range of the last load, not the child's own range in
            // mCurRange.
            jsonObject.put("range" ,  mEvalRange);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success and failure are both ignored, so the caller gets no feedback from this report.
        mComposite.add(mRxRequest.evaluationShareReport(jsonObject.toString() , "2")
                .subscribe(resultBean -> {
                    //分享成功

                }, throwable -> {
                    //分享失败

                }));
    }

    /**
     * Returns without telling the listener when offline or when babyId is empty, which happens
     * when the response had no executor info.
     */
    private void getShareTopicInfo(String babyId, int range) {
        if (!NetworkUtils.isConnect(mContext)) {
            return;
        }
        if (TextUtils.isEmpty(babyId)) {
            return;
        }
        String targetRange = "";
        if (range > 0) {
            targetRange = String.valueOf(range);
        }
        mComposite.add(mRxRequest.getEvalTopicInfo(babyId, targetRange)
                .subscribe(topicBean -> {
                    // Every successful path with a listener ends in addShareView. The title is
                    // only replaced when a topic is present; otherwise the previous title stays.
                    if (mFiledListener != null) {
                        if (topicBean == null) {
                            mFiledListener.addShareView();
                            return;
                        }

                        EvaluationTopicBean.DataBean dataBean = topicBean.getData();
                        if (dataBean == null) {
                            mFiledListener.addShareView();
                            return;
                        }

                        EvaluationTopicDetailBean bean = dataBean.getTopic();
                        if (bean == null) {
                            mFiledListener.addShareView();
                        } else {
                            mTopicTitle = bean.getTitle();
                            mFiledListener.addShareView();
                        }
                    }
                }, throwable -> {
                    // A failed topic request still adds the share view, just without a new title.
                    mFiledListener.addShareView();
                    throwable.printStackTrace();
                }));
    }

    /**
     * Any null or empty level of the response reports the same empty-data error. Nothing is cached
     * until the field list passes, so an earlier load's state survives a bad reply.
     */
    private void onEvalFieldInfoResult(EvalAllFieldBean evalField) {
        if (mFiledListener == null) {
            return;
        }

        if (evalField == null) {
            mFiledListener.showDataError("数据为空", "数据为空");
            return;
        }

        EvalAllFieldInfoBean infoBean = evalField.getData();
        if (infoBean == null) {
            mFiledListener.showDataError("数据为空", "数据为空");
            return;
        }

        List<EvalFieldBean> fieldList = infoBean.getOrientationList();
        if (fieldList == null || fieldList.size() == 0) {
            mFiledListener.showDataError("数据为空", "数据为空");
            return;
        }

        mEvalFieldList = fieldList;

        mTips = infoBean.getTips();
        mEvalRange = infoBean.getEvaluationRange();
        mShareUrl = infoBean.getShareUrl();
        mShareTitle = infoBean.getShareTitle();

        mLockedInfo = infoBean.getLockedUserInfo();
        mLockStatus = infoBean.getLockedStatus();
        mLockedUserId = infoBean.getLockedUserId();

        mBabyInfo = infoBean.getExecutorInfo();
        // Field view is shown before the child view and the history view, so the listener sees
        // them in that order.
        mFiledListener.showEvalFieldView(fieldList);

        String babyId = null;
        if (mBabyInfo != null) {
            // mCurRange only changes when executor info is present; otherwise it keeps its
            // previous value.
            mCurRange = mBabyInfo.getRange();
            mFiledListener.showEvalBabyView(mBabyInfo);
            babyId = mBabyInfo.getId();
        }
        List<EvalFieldRecordBean> recordList = infoBean.getHistoryRecord();

        // No history means bottom tips and no topic request, so addShareView is never called on
        // that path.
        if (recordList == null || recordList.size() == 0) {
            mFiledListener.showEvalBotTips();
        } else {
            mFiledListener.changeRecordView(recordList);
            // The topic request uses the evaluation range from this response, e.g. an evaluation
            // range of 2 sends "2" even when the child's range differs.
            getShareTopicInfo(babyId, mEvalRange);
        }
    }

    public String getTips() {
        return mTips;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public int getCurrentRange() {
        return mCurRange;
    }

    public int getEvalRange() {
        return mEvalRange;
    }

    public List<EvalFieldBean> getEvalFieldList() {
        return mEvalFieldList;
    }

    /**
     * Filled by the caller, not by any response.
     */
    public void setLockedName(String name) {
        mLockedName = name;
    }

    public String getLockedName() {
        return mLockedName;
    }

    public int getLockStatus() {
        return mLockStatus;
    }

    public EvalFieldLockBean getLockedInfo() {
        return mLockedInfo;
    }

    public EvalBabyBean getBabyInfo() {
        return mBabyInfo;
    }

    public String getShareTopicTitle() {
        return mTopicTitle;
    }

    public void destroy() {
        mRxRequest.destroy();
        // clear disposes pending subscriptions but leaves the composite able to accept new ones.
        mComposite.clear();
    }
}
