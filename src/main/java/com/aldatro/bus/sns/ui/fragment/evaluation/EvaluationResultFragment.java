/*
 * Shows an evaluation report for the current baby and offers to adjust the baby's plan from it. On
 * creation, and again on refresh, it requests the result through EvaluationDao under request code
 * 100. The reply is stored in mEvaluationResultBean and drawn twice: once into the scrolling
 * report and once into the share layout that EvaluationShareHelper later captures. The is*
 * predicates read flags from that stored result, and they decide which bottom controls appear and
 * what the back button does. A plan change goes out as request 101 behind a progress dialog; on
 * success it posts IntelligentChangeEvent, opens AbilityTestActivity and finishes the activity.
 */
package com.aldatro.bus.sns.ui.fragment.evaluation;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.bean.BaseBean;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.MDStatusBarCompat;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.base.event.IntelligentChangeEvent;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.base.tools.EvaluationTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.EvaluationResultBean;
import com.aldatro.bus.sns.bean.OrientationInfo;
import com.aldatro.bus.sns.bean.SuccessDataBean;
import com.aldatro.bus.sns.bean.TopicBean;
import com.aldatro.bus.sns.dao.EvaluationDao;
import com.aldatro.bus.sns.tools.EvaluationShareHelper;
import com.aldatro.bus.sns.tools.ShareDialogListener;
import com.aldatro.bus.sns.ui.activity.evaluation.AbilityTestActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.EvaluationIntroduceActivity;
import com.aldatro.bus.sns.ui.dialog.ChangeScheduleDialog;
import com.aldatro.bus.sns.ui.dialog.ChangeScheduleProgressDialog;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;
import com.aldatro.bus.sns.ui.view.NotConflictScrollView;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the DAO's callback target (onStart, onSuccess and onError are
 * told apart by request code) and as the report scroll view's scroll listener.
 */
public class EvaluationResultFragment extends BaseFragment implements View.OnClickListener, IRequestStatusListener, NotConflictScrollView.OnScrollListener {
    private static final String TAG = "TaskDetailFragment";
    /**
     * Holds the last result from request 100 and stays null until the first success. While it is
     * null every is* predicate returns false, and both render methods do nothing. refresh does not
     * clear it, so the old result stays in place until a new reply arrives.
     */
    private EvaluationResultBean mEvaluationResultBean;

    private LinearLayout goodContainer;
    private LinearLayout badContainer;

    private View retryView;
    private View loadingView;
    private EvaluationDao mEvaluateDao;
    private View mRootView;
    /**
     * Sent as orientationId with request 100 and request 101, and passed on to the introduce
     * screen; it is set from the fragment arguments or from refresh.
     */
    private String mOrientationId;
    private TextView mChangeScheduleView;
    protected IShareDialogListener mShareDialogListener;
    protected EvaluationShareHelper mShareHelper;
    private View headerUserLayout;
    /**
     * The share copy of the report; it is handed to EvaluationShareHelper when sharing starts.
     */
    private ScrollView mConflictScrollView;
    /**
     * The bottom bar that runs changeSchedule when clicked. updateEvaluationResult declares a
     * local of the same name for a background view, which hides this field inside that method.
     */
    private View bottomView;
    /**
     * Replaced on every changeSchedule call; the 101 callbacks use it to dismiss the dialog or to
     * show the failure text.
     */
    private ChangeScheduleProgressDialog changeScheduleProgressDialog;
    private NotConflictScrollView scroolView;
    private ImageView mBackImageView;
    private ImageView mShareImageView;
    private RelativeLayout mTopHeaderView;
    /**
     * An empty or null value takes the first branch in onClick and in initBottomRetryUI, where the
     * range check is left out for the poor-result case.
     */
    private String mRange;
    /**
     * The eva_retry control that leads to a new evaluation. It is separate from retryView, which
     * only reloads the report after a failed request.
     */
    private View mRetryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view; the fragment returns this root and looks up every other
        // view from it.
        mRootView = inflater.inflate(R.layout.fragment_evaluation_result, null);
        // The DAO is created and given its listener before any request, so the replies to request
        // 100 reach onSuccess and onError.
        mEvaluateDao = new EvaluationDao();
        mEvaluateDao.setListener(this);
        // initComponent has to run before getEvaluationResult, because it copies the arguments
        // into mOrientationId and mRange, which the request reads.
        initComponent(mRootView);
        createListener();
        getEvaluationResult();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing until onCreateView has created the DAO; before that, the new ids are dropped.
     * It refetches without showing the loading view, hides the bottom bar until the new result
     * decides on it again, and resets the share path so the next share captures the new content.
     */
    public void refresh(String orientation_id, String range) {
        if (mEvaluateDao != null) {
            mRange = range;
            mOrientationId = orientation_id;
            getEvaluationResult();
            bottomView.setVisibility(View.GONE);
            if (mShareHelper != null) {
                mShareHelper.resetSharePath();
            }
        }
    }

    private void initComponent(View view) {
        // Without arguments, both fields stay null and are put into the request map as null
        // values.
        if (getArguments() != null) {
            mOrientationId = getArguments().getString("orientation_id");
            mRange = getArguments().getString("baby_range");
        }
        retryView = view.findViewById(R.id.global_retry_loading);
        loadingView = view.findViewById(R.id.include);
        // Showing the loading view also hides this retry view, so the user sees the loading state
        // while the request runs again.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingViewVisible(true);
                getEvaluationResult();
            }
        });
        goodContainer = (LinearLayout) view.findViewById(R.id.good_container);
        badContainer = (LinearLayout) view.findViewById(R.id.bad_container);
        mConflictScrollView = (ScrollView) view.findViewById(R.id.scrollview_share);
        scroolView = (NotConflictScrollView) view.findViewById(R.id.scrollview);
        scroolView.setOnScrollListener(this);
        headerUserLayout = view.findViewById(R.id.user_avatar_layout);
        mTopHeaderView = (RelativeLayout) view.findViewById(R.id.user_info_layout);
        mChangeScheduleView = (TextView) view.findViewById(R.id.change_schedule);
        bottomView = view.findViewById(R.id.bottom_layout);
        mBackImageView = (ImageView) view.findViewById(R.id.image_back);
        mBackImageView.setOnClickListener(this);
        mShareImageView = (ImageView) view.findViewById(R.id.image_share);
        mShareImageView.setOnClickListener(this);
        mChangeScheduleView.setClickable(false);
        mChangeScheduleView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        mRetryView = view.findViewById(R.id.eva_retry);
        mRetryView.setOnClickListener(this);
        // Remote config value "0" hides the share icon. Any other value, including a missing one,
        // shows it. setLoadingViewVisible and showLoadError make the same check later.
        if ("0".equals(UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare"))) {
            mShareImageView.setVisibility(View.GONE);
        } else {
            mShareImageView.setVisibility(View.VISIBLE);
        }
        // The fragment starts in the loading state; only onSuccess or onError for request 100
        // leave it.
        setLoadingViewVisible(true);
    }

    /**
     * Builds the request from the current orientation id, the range and the current baby's
     * executor id. The reply comes back to onSuccess or onError as request code 100.
     */
    public void getEvaluationResult() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("orientationId", mOrientationId);
        maps.put("range", mRange);
        maps.put("executorId", AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId());
        mEvaluateDao.getEvaluationResult(maps, 100);
    }

    /**
     * Takes the range from the loaded result rather than from mRange, so it relies on request 100
     * having succeeded. The reply is handled under request code 101.
     */
    public void changeSchedule() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("executorId", AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId());
        maps.put("range",String.valueOf(mEvaluationResultBean.getData().getRange()));
        maps.put("orientationId", mOrientationId);
        mEvaluateDao.changeSchedule(maps, 101);
        // The progress dialog is shown after the request is issued. It cannot be cancelled, so it
        // stays up until the 101 callback dismisses it or switches it to the failure text.
        changeScheduleProgressDialog();
    }

    /**
     * Prompt used by the back button when the result is poor and the server asks for a plan
     * rebuild. The right button starts changeSchedule, and the left button closes the activity
     * without changing anything.
     */
    private void changeScheduleDialog() {
        final ChangeScheduleDialog dialog = new ChangeScheduleDialog();
        dialog.setContentMessage("现在的互动游戏不太适合宝宝哦，确定不调整育儿计划就退出吗？");
        dialog.setLeftButtonMessage("确定退出");
        dialog.setRightButtonMessage("调整我的育儿计划");
        dialog.setCancelable(true);
        dialog.setDescTextVisible(false);
        dialog.setCloseBtnVisible(false);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                changeSchedule();
            }
        });
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.showStyleDialog(getActivity());
    }

    /**
     * Prompt for a good result whose passed state asks for a rebuild. Its buttons work the same
     * way as in changeScheduleDialog; only the text differs.
     */
    private void changeScheduleGoodDialog() {
        final ChangeScheduleDialog dialog = new ChangeScheduleDialog();
        dialog.setContentMessage("宝宝的发育进展良好，建议根据测评结果立即调整互动计划");
        dialog.setLeftButtonMessage("暂不调整");
        dialog.setRightButtonMessage("立即调整");
        dialog.setCancelable(true);
        dialog.setDescTextVisible(false);
        dialog.setCloseBtnVisible(false);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                changeSchedule();
            }
        });
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.showStyleDialog(getActivity());


    }

    /**
     * Each call creates a new dialog and overwrites the field, so the 101 callbacks act on the
     * most recent one only.
     */
    private void changeScheduleProgressDialog() {
        changeScheduleProgressDialog = new ChangeScheduleProgressDialog();
        changeScheduleProgressDialog.setCancelable(false);
        changeScheduleProgressDialog.showStyleDialog(getActivity());
    }

    /**
     * Shown by eva_retry when the evaluated range no longer matches the baby's age in months. The
     * right button opens the introduce screen in restart mode and finishes this activity, and the
     * left button only closes the dialog.
     */
    private void retryEvaluation() {
        final ChangeScheduleDialog dialog = new ChangeScheduleDialog();
        dialog.setContentMessage("宝宝又成长了一个阶段，应该进行新月龄的测评了，是否开始进行新月龄测评？");
        dialog.setLeftButtonMessage("稍后再说");
        dialog.setRightButtonMessage("开始新月龄测评");
        dialog.setCancelable(true);
        dialog.setDescTextVisible(false);
        dialog.setCloseBtnVisible(false);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startEvaluationIntroduce();
                getActivity().finish();
            }
        });
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showStyleDialog(getActivity());
    }

    /**
     * Opens the introduce screen for the same orientation, with the status that marks the
     * evaluation as a restart.
     */
    private void startEvaluationIntroduce() {
        Bundle bundle = new Bundle();
        bundle.putString("orientation_id", mOrientationId);
        bundle.putString("evaluation_status", BusConstants.EVALUATION_ACTION_RESTART);
        ActivityUtils.next(getActivity(), EvaluationIntroduceActivity.class, bundle);
    }

    /**
     * Passes an empty bundle, so the ability test screen gets no extras from here.
     */
    private void startAbilityText() {
        Bundle bundle = new Bundle();
        ActivityUtils.next(getActivity(), AbilityTestActivity.class, bundle);
    }

    /**
     * Showing the loading view also hides the retry view. Hiding it leaves the retry view
     * untouched, and it makes the share icon visible unless the remote config turned sharing off.
     */
    public void setLoadingViewVisible(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        }
        else {
            loadingView.setVisibility(View.GONE);
            if (!"0".equals(UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare"))) {
                mShareImageView.setVisibility(View.VISIBLE);
            }
        }

    }



    /**
     * The order matters: setLoadingViewVisible(false) can make the share icon visible, so it is
     * hidden again afterwards. The error state therefore never offers sharing.
     */
    private void showLoadError() {
        setLoadingViewVisible(false);
        retryView.setVisibility(View.VISIBLE);
        mShareImageView.setVisibility(View.GONE);
    }


    /**
     * shareResult ignores the outcome. Any share dialog action is first handled by
     * ShareDialogListener and then reported to the server.
     */
    private void createListener() {
        mShareDialogListener = new ShareDialogListener() {

            @Override
            public void shareResult(int requestCode, boolean result, ShareEnum.PlatformType platformType) {

            }

            @Override
            public void onShareDialogAction(int requestCode, ShareDialogAction action) {
                super.onShareDialogAction(requestCode, action);
                reportShareInfo();
            }
        };
    }

    /**
     * Reports only when a result is loaded. userId, executorId and range go into a JSON string
     * under itemData, with itemType "2", as request 102. Neither onSuccess nor onError has a case
     * for 102, so its reply is ignored. If a JSON put throws, the fields added so far are still
     * sent.
     */
    private void reportShareInfo() {
        HashMap<String, String> params = new HashMap<>();
        if (mEvaluationResultBean != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", AppEngine.getInstance().getUserInfoHelper().getUserId());
                jsonObject.put("executorId", mEvaluationResultBean.getData().getExecutorInfo().getId());
                jsonObject.put("range", mEvaluationResultBean.getData().getEvaluationRange());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            params.put("itemData", jsonObject.toString());
            params.put("itemType", "2");
            mEvaluateDao.commonShareReport(params, 102);
        }


    }

    /**
     * The helper is created on the first share and reused after that. startBus then runs the share
     * flow over the share scroll view.
     */
    protected void shareDynamicDetail() {
        initShareHelper();
        mShareHelper.startBus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back button chooses between two prompts and plain exit. With an empty mRange, a poor
        // result that needs a rebuild shows changeScheduleDialog. With a set mRange, that case
        // also needs isCurrentRange. Example: mRange "12", result 0, needSchedulesRebuild 1,
        // evaluated range 12 and executor range 13 fall through to finish(). In both branches, a
        // good result needs the passed flag and the current range to get the good-result dialog.
        if (v.getId() == R.id.image_back) {
            if (TextUtils.isEmpty(mRange)) {
                if (!isGood() && isNeedSchedulesRebuild()) {
                    changeScheduleDialog();
                }
                else if (isGood() && isPassedNeedSchedulesRebuild() && isCurrentRange()) {
                    changeScheduleGoodDialog();
                }
                else {
                    getActivity().finish();
                }
            }
            else {
                if (isCurrentRange() && !isGood() && isNeedSchedulesRebuild()) {
                    changeScheduleDialog();
                }
                else if (isGood() && isPassedNeedSchedulesRebuild() && isCurrentRange()) {
                    changeScheduleGoodDialog();
                }
                else {
                    getActivity().finish();
                }
            }

        }
        else if (v.getId() == R.id.change_schedule || v.getId() == R.id.bottom_layout) {
            changeSchedule();
        }
        else if (v.getId() == R.id.image_share) {
            // Logs an analytics event before the share flow starts.
            UMengAgent.onEvent(getActivity(), getActivity().getResources().getString(R.string.d_yybtj_task_share));
            shareDynamicDetail();
        }
        else if (v.getId() == R.id.eva_retry) {
            // If the baby's age in months differs from the evaluated range, the user is asked
            // first. Otherwise the introduce screen opens directly, and this activity stays open.
            if (isNeedReterySchedule()) {
                retryEvaluation();
            }
            else {
                startEvaluationIntroduce();
            }
        }


    }



    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean obj) {
        switch (requestCode) {
            // The loading view is hidden before rendering. The report and its share copy are then
            // built from the same bean.
            case 100:
                mEvaluationResultBean = (EvaluationResultBean) obj;
                setLoadingViewVisible(false);
                updateEvaluationResult();
                updateEvaluationResultForShare();
                break;
            case 101:
                // With a null reply nothing happens here, and the progress dialog stays as it is.
                if (obj != null) {
                    SuccessDataBean successBean = (SuccessDataBean) obj;
                    // Waits one second before acting on the outcome, on the thread that delivered
                    // the callback.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // When the server confirms the change, other screens are told through
                    // EventBus, the dialog closes, the ability test opens and this activity ends.
                    // Otherwise the same dialog switches to a failure message with a retry-later
                    // label.
                    if (successBean.isData()) {
                        IntelligentChangeEvent intelligentChangeEvent = new IntelligentChangeEvent();
                        EventBus.getDefault().post(intelligentChangeEvent);
                        hiddenScheduleProgressDialog();
                        startAbilityText();
                        getActivity().finish();
                    }
                    else {
                        if (changeScheduleProgressDialog != null) {
                            changeScheduleProgressDialog.changeLoadFail("计划调整失败....", "稍后再试");
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    private void hiddenScheduleProgressDialog() {
        if (changeScheduleProgressDialog != null) {
            changeScheduleProgressDialog.dismiss();
        }

    }

    /**
     * Fills the visible report from the stored result: the title, the age line, the status, the
     * tips, the passed and failed topic lists, the orientation background and the bottom controls.
     */
    private void updateEvaluationResult() {
        if (mEvaluationResultBean != null) {

            String orientName = mEvaluationResultBean.getData().getOrientationInfo().getName();
            ((TextView) mRootView.findViewById(R.id.eva_title)).setText(orientName + "测评报告");
            BtnStyleUtils.setNormalBackground(getContext(), headerUserLayout, R.color.b_23, 15);
            String nickName = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getNickname();
            long birthDate = 0;
            long completeDate = 0;

            // Times arrive in seconds and are scaled to milliseconds; for example, 1500000000
            // becomes 1500000000000. The data's own birth time wins when it is nonzero, and
            // otherwise the executor's string is parsed. A parse failure leaves both values at 0,
            // because completeDate is read after the birth time.
            try {
                if (mEvaluationResultBean.getData().getBirthTime() == 0) {
                    birthDate = Long.parseLong(mEvaluationResultBean.getData().getExecutorInfo().getBirthTime()) * 1000;
                }
                else {
                    birthDate = mEvaluationResultBean.getData().getBirthTime() * 1000L;
                }
                completeDate = Long.parseLong(mEvaluationResultBean.getData().getCompleteTime()) * 1000;
            }
            catch (Exception e) {
            }


            ((TextView) mRootView.findViewById(R.id.eva_age_title)).setText(nickName + "的测评结果为");
            ((TextView) mRootView.findViewById(R.id.eva_time)).setText(" 测评于" + nickName + BabyTools.getAgeDesc(birthDate, completeDate));
            // A result of 1 shows the excellent label; any other value shows the needs-improvement
            // label.
            String status = "";
            if (!isGood()) {
                status = "待提高";
            }
            else {
                status = "优秀";
            }
            ((TextView) mRootView.findViewById(R.id.eva_age)).setText(status);
            ((TextView) mRootView.findViewById(R.id.eva_desc)).setText(mEvaluationResultBean.getData().getTips());

            TopicBean topicBean = mEvaluationResultBean.getData().getTopics();
            // The containers are emptied before items are added, so a refresh does not stack
            // duplicate rows. Passed topics get the well_done icon and failed topics the general
            // icon. A null or empty list hides both the container and its title.
            goodContainer.removeAllViews();
            if (topicBean != null && topicBean.getPassed().size() > 0) {
                for (int i = 0; i < topicBean.getPassed().size(); i++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluation_result, null);
                    ((TextView) itemView.findViewById(R.id.eva_name)).setText(topicBean.getPassed().get(i).getName());
                    ((TextView) itemView.findViewById(R.id.eva_content)).setText(topicBean.getPassed().get(i).getContent());
                    ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(R.drawable.well_done);
                    goodContainer.addView(itemView);
                }
                goodContainer.setVisibility(View.VISIBLE);
                View view = mRootView.findViewById(R.id.good_title_layout);
                view.setVisibility(View.VISIBLE);
            }
            else {
                View view = mRootView.findViewById(R.id.good_title_layout);
                view.setVisibility(View.GONE);
                goodContainer.setVisibility(View.GONE);
            }

            badContainer.removeAllViews();
            if (topicBean != null && topicBean.getFailed().size() > 0) {

                for (int i = 0; i < topicBean.getFailed().size(); i++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluation_result, null);
                    ((TextView) itemView.findViewById(R.id.eva_name)).setText(topicBean.getFailed().get(i).getName());
                    ((TextView) itemView.findViewById(R.id.eva_content)).setText(topicBean.getFailed().get(i).getContent());
                    ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(R.drawable.general);
                    badContainer.addView(itemView);
                }

                badContainer.setVisibility(View.VISIBLE);
                View view = mRootView.findViewById(R.id.bad_title_layout);
                view.setVisibility(View.VISIBLE);

            }
            else {
                View view = mRootView.findViewById(R.id.bad_title_layout);
                view.setVisibility(View.GONE);
                badContainer.setVisibility(View.GONE);
            }

            // The background depends on the orientation id. "3" shows the top and middle views,
            // "1" and "2" show the bottom view, and any other id shows the middle view. The
            // drawable comes from EvaluationTools.
            View headerView = mRootView.findViewById(R.id.top_bg);
            View middleView = mRootView.findViewById(R.id.middle_bg);
            View bottomView = mRootView.findViewById(R.id.bottom_bg);
            OrientationInfo orientationInfo = mEvaluationResultBean.getData().getOrientationInfo();
            String oId = orientationInfo.getId();
            if ("3".equals(oId)) {
                headerView.setVisibility(View.VISIBLE);
                middleView.setVisibility(View.VISIBLE);
                middleView.setBackgroundResource(EvaluationTools.getIntroduceHeaderBg(oId));
            }
            else if ("1".equals(oId) || "2".equals(oId)) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setBackgroundResource(EvaluationTools.getIntroduceHeaderBg(oId));
            }
            else {
                middleView.setVisibility(View.VISIBLE);
                middleView.setBackgroundResource(EvaluationTools.getIntroduceHeaderBg(oId));
            }
            mChangeScheduleView.setText("智能调整" + nickName + "育儿计划");
            // Runs last, because it reads the same result flags to decide which bottom controls
            // appear.
            initBottomRetryUI();

        }

    }

    /**
     * With an empty mRange, the retry control always shows, and the bottom bar appears only for a
     * poor result that needs a rebuild. With a set mRange, the current range plus a rebuild shows
     * retry, and adds the bar only for a poor result. The current range alone shows only retry.
     * Any other range hides both.
     */
    private void initBottomRetryUI() {
        if (TextUtils.isEmpty(mRange)) {
            if (!isGood() && isNeedSchedulesRebuild()) {
                bottomView.setVisibility(View.VISIBLE);
                // The 49dp bottom padding keeps the end of the report above the bottom bar
                // whenever the bar is shown.
                int pixels = AndroidApiUtils.DipToPixels(getContext(), 49);
                scroolView.setPadding(0, 0, 0, pixels);
            }
            else {
                bottomView.setVisibility(View.GONE);
            }
            mRetryView.setVisibility(View.VISIBLE);
        }
        else {
            if (isCurrentRange() && isNeedSchedulesRebuild()) {
                mRetryView.setVisibility(View.VISIBLE);
                if (!isGood()) {
                    int pixels = AndroidApiUtils.DipToPixels(getContext(), 49);
                    scroolView.setPadding(0, 0, 0, pixels);
                    bottomView.setVisibility(View.VISIBLE);
                }
                else {
                    bottomView.setVisibility(View.GONE);
                }
            }
            else if (isCurrentRange()) {
                mRetryView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            }
            else {
                mRetryView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the share copy with the same status, tips and topic rules as the visible report. It
     * also adds the avatar, loaded with an option chosen by the baby's sex, and the nickname.
     */
    private void updateEvaluationResultForShare() {
        if (mEvaluationResultBean != null) {
            String orientName = mEvaluationResultBean.getData().getOrientationInfo().getName();
            ((TextView) mRootView.findViewById(R.id.eva_title_share)).setText(orientName + "测评报告");
            LinearLayout goodContainerShare = (LinearLayout) mRootView.findViewById(R.id.good_container_share);
            LinearLayout badContainerShare = (LinearLayout) mRootView.findViewById(R.id.bad_container_share);
            String nickName = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getNickname();

            long birthDate = 0;
            long completeDate = 0;
            // Unlike the visible report, this one always parses the executor's birth time and
            // never uses the data's own birth time.
            try {
                birthDate = Long.parseLong(mEvaluationResultBean.getData().getExecutorInfo().getBirthTime()) * 1000;
                completeDate = Long.parseLong(mEvaluationResultBean.getData().getCompleteTime()) * 1000;
            }
            catch (Exception e) {
            }
            String AvatarUrl = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getAvatar();
            String sex = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getSex();
            ImageLoader.getInstance().displayImage(getContext(), AvatarUrl, (ImageView) mRootView.findViewById(R.id.user_avatar), BabyTools.getBabyAvatarOption(sex));
            ((TextView) mRootView.findViewById(R.id.user_name)).setText(nickName);
            ((TextView) mRootView.findViewById(R.id.eva_age_title_share)).setText(nickName + "的测评结果为");
            ((TextView) mRootView.findViewById(R.id.eva_time_share)).setText(" 测评于" + nickName + BabyTools.getAgeDesc(birthDate, completeDate));
            String status = "";
            if (!isGood()) {
                status = "待提高";
            }
            else {
                status = "优秀";
            }
            ((TextView) mRootView.findViewById(R.id.eva_age_share)).setText(status);
            ((TextView) mRootView.findViewById(R.id.eva_desc_share)).setText(mEvaluationResultBean.getData().getTips());

            TopicBean topicBean = mEvaluationResultBean.getData().getTopics();
            goodContainerShare.removeAllViews();
            if (topicBean != null && topicBean.getPassed().size() > 0) {
                for (int i = 0; i < topicBean.getPassed().size(); i++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluation_result, null);
                    ((TextView) itemView.findViewById(R.id.eva_name)).setText(topicBean.getPassed().get(i).getName());
                    ((TextView) itemView.findViewById(R.id.eva_content)).setText(topicBean.getPassed().get(i).getContent());
                    ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(R.drawable.well_done);
                    goodContainerShare.addView(itemView);
                }

                goodContainerShare.setVisibility(View.VISIBLE);
                View view = mRootView.findViewById(R.id.good_title_layout_share);
                view.setVisibility(View.VISIBLE);
            }
            else {
                View view = mRootView.findViewById(R.id.good_title_layout_share);
                view.setVisibility(View.GONE);
                goodContainerShare.setVisibility(View.GONE);
            }

            badContainerShare.removeAllViews();
            if (topicBean != null && topicBean.getFailed().size() > 0) {

                for (int i = 0; i < topicBean.getFailed().size(); i++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluation_result, null);
                    ((TextView) itemView.findViewById(R.id.eva_name)).setText(topicBean.getFailed().get(i).getName());
                    ((TextView) itemView.findViewById(R.id.eva_content)).setText(topicBean.getFailed().get(i).getContent());
                    ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(R.drawable.general);
                    badContainerShare.addView(itemView);
                }

                badContainerShare.setVisibility(View.VISIBLE);
                View view = mRootView.findViewById(R.id.bad_title_layout_share);
                view.setVisibility(View.VISIBLE);

            }
            else {
                View view = mRootView.findViewById(R.id.bad_title_layout_share);
                view.setVisibility(View.GONE);
                badContainerShare.setVisibility(View.GONE);
            }

            View headerView = mRootView.findViewById(R.id.top_bg_share);
            View middleView = mRootView.findViewById(R.id.middle_bg_share);
            View bottomView = mRootView.findViewById(R.id.bottom_bg_share);
            View bottom1View = mRootView.findViewById(R.id.bottom_bg1);
            OrientationInfo orientationInfo = mEvaluationResultBean.getData().getOrientationInfo();
            String oId = orientationInfo.getId();
            // The share background depends on the orientation id. "3" sets the top image and the
            // middle view. "2" sets the bottom view and the bottom_bg1 image. "1" sets the bottom
            // view and the top image, and clears bottom_bg1. Any other id uses the middle view.
            if ("3".equals(oId)) {

                headerView.setVisibility(View.VISIBLE);
                headerView.setBackgroundResource(R.drawable.pc_introduce_head_shuye);
                middleView.setVisibility(View.VISIBLE);
                middleView.setBackgroundResource(EvaluationTools.getIntroduceHeaderBgShare(oId));
            }
            else if ("2".equals(oId)) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setBackgroundResource(EvaluationTools.getIntroduceHeaderBgShare(oId));
                bottom1View.setBackgroundResource(R.drawable.pc_introduce_head_jxyd_2);
            }
            else if ("1".equals(oId)) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setBackgroundResource(EvaluationTools.getIntroduceHeaderBgShare(oId));
                headerView.setVisibility(View.VISIBLE);
                headerView.setBackgroundResource(R.drawable.pc_introduce_head_shuye);

                bottom1View.setBackground(null);
            }
            else {
                middleView.setVisibility(View.VISIBLE);
                middleView.setBackgroundResource(EvaluationTools.getIntroduceHeaderBgShare(oId));
            }

        }
    }

    /**
     * Binds the helper to the share scroll view and to the share dialog listener once; the
     * screenshot start and end callbacks do nothing.
     */
    private void initShareHelper() {
        if (mShareHelper == null) {
            mShareHelper = new EvaluationShareHelper(getActivity(), mConflictScrollView);
            mShareHelper.setShareDialogListener(mShareDialogListener);
            mShareHelper.setScreenShotEventListener(new EvaluationShareHelper.ScreenShotEventListener() {
                @Override
                public void shotBegin() {

                }

                @Override
                public void shotEnd() {

                }
            });

        }
    }

    /**
     * Only a result value of 1 counts as good; any other value, or a missing result, gives false.
     */
    public boolean isGood() {
        if (mEvaluationResultBean != null) {
            int result = mEvaluationResultBean.getData().getResult();
            if (1 == result) {
                return true;
            }

        }
        return false;
    }

    /**
     * True only when the loaded result's rebuild flag is 1.
     */
    public boolean isNeedSchedulesRebuild() {
        if (mEvaluationResultBean != null) {
            int result = mEvaluationResultBean.getData().getNeedSchedulesRebuild();
            if (1 == result) {
                return true;
            }

        }
        return false;
    }

    /**
     * The rebuild flag for a passed result; it is read only together with isGood.
     */
    public boolean isPassedNeedSchedulesRebuild() {
        if (mEvaluationResultBean != null) {
            int result = mEvaluationResultBean.getData().getPassedNeedSchedulesRebuild();
            if (1 == result) {
                return true;
            }

        }
        return false;
    }

    /**
     * True when the evaluated range equals the range the server reports for the executor now.
     */
    public boolean isCurrentRange() {
        if (mEvaluationResultBean != null) {
            int range = mEvaluationResultBean.getData().getRange();
            int executorRange = mEvaluationResultBean.getData().getExecutorInfo().getRange();
            if (range == executorRange) {
                return true;
            }

        }
        return false;
    }

    /**
     * Converts the birth time from seconds to a Date and compares the baby's current age in months
     * with the evaluated range. Example: range 6 with an age of 7 months gives true, so eva_retry
     * asks first. Equal values give false. With no result loaded it returns true, and a parse
     * failure returns false.
     */
    public boolean isNeedReterySchedule() {
        try {
            if (mEvaluationResultBean != null) {
                int range = mEvaluationResultBean.getData().getRange();
                String birthTime = mEvaluationResultBean.getData().getExecutorInfo().getBirthTime();
                long birthTimeLong = Long.parseLong(birthTime);
                int ageMonthServer = BabyTools.getAgeMonthServer(new Date(birthTimeLong * 1000), new Date());
                // the evaluated range still matches the baby's current age, so no new evaluation is due
                if (range == ageMonthServer) {
                    return false;
                }
            }
            return true;
        }
        catch (Exception e) {
        }

        return false;
    }

    /**
     * A failed report request shows the retry state. A failed plan change switches the progress
     * dialog to its failure text, and a failed request 102 is ignored.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                showLoadError();
                break;
            case 101:
                if (changeScheduleProgressDialog != null) {
                    changeScheduleProgressDialog.changeLoadFail("计划调整失败....", "稍后再试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // t is the vertical scroll offset. Past 195dp the icons switch to the _t close icon and
        // detail_share_ic, the header becomes opaque, and on API 23 and later the translucent
        // status bar gives way to a solid colour. Scrolling back restores the translucent flag,
        // the transparent header and the first icons.
        if (t > AndroidApiUtils.DipToPixels(getContext(), 195)) {
            mBackImageView.setImageResource(R.drawable.pc_previewj_close_t);
            mShareImageView.setImageResource(R.drawable.detail_share_ic);
            if (android.os.Build.VERSION.SDK_INT > 22) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                MDStatusBarCompat.setStatusBarColor(getActivity(), com.evvenix.baseTools.R.color.b_2);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            mTopHeaderView.setBackgroundColor(getContext().getResources().getColor(R.color.b_2));
        }
        else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mTopHeaderView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            mBackImageView.setImageResource(R.drawable.pc_previewj_close);
            mShareImageView.setImageResource(R.drawable.pc_result_share_ic);
        }
    }
}
