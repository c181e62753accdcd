/*
 * Shows a baby's development evaluation across six areas and lets the user open, continue or
 * review each one. onCreate registers for EventBus, creates the control that loads data, and asks
 * it to load for the baby id and range from the intent. The listener handed to the control swaps
 * the content frame between loading, retry and the inflated field view. It then fills the six
 * field buttons, the baby header, the record list or tips, and the share view. A tap on a field is
 * routed by that field's status to a result page, an introduction page or a popup bubble, and lock
 * state read from the control decides whether a new test may start. An EvaluationResultEvent
 * reloads everything.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.EvalBabyBean;
import com.aldatro.bus.base.bean.EvalFieldBean;
import com.aldatro.bus.base.bean.EvalFieldLockBean;
import com.aldatro.bus.base.bean.EvalFieldRecordBean;
import com.aldatro.bus.base.event.EvaluationResultEvent;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.EvalAllFieldControl;
import com.aldatro.bus.sns.control.EvalShareControl;
import com.aldatro.bus.sns.control.IEvalAllFieldListener;
import com.aldatro.bus.sns.tools.EvalPicShareHelper;
import com.aldatro.bus.sns.tools.SharedPreferenceHelper;
import com.aldatro.bus.sns.ui.activity.WebViewActivity;
import com.aldatro.bus.sns.ui.view.CobWebView;
import com.aldatro.bus.sns.ui.view.popupwindow.EvalFieldPopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state is spread over many fields that the listener callbacks fill in turn, so most
 * methods assume addEvalInfoView has already inflated the field view.
 */
public class AbilityTestActivity extends BaseActivity {

    /**
     * Created on the first setShareEvalField call and reused after that; shareEvalField reads its
     * bitmap, so sharing relies on that setup having run.
     */
    private EvalShareControl mShareControl;
    /**
     * Holds the loaded field list, baby info, ranges, lock state and share titles; every display
     * step reads from it rather than keeping its own copy.
     */
    private EvalAllFieldControl mEvalFieldControl;

    /**
     * Host frame whose children are replaced on each state change; the share button and share view
     * are added on top of the field view without clearing it.
     */
    private FrameLayout mContentLayout;
    private LinearLayout mCompleteLayout;           //测评报告内容列表
    /**
     * Inflated once and kept, so later reloads re-attach the same view and the cached child
     * references stay valid.
     */
    private View mAllFieldView;

    private CobWebView mCobWebView;
    private NestedScrollView mScrollView;           //六大领域内容

    /*六大领域的进入按钮*/
    private View mToplBg;
    private View mTopRightBg;
    private View mBotBg;
    private View mBotRightBg;
    private View mBotLeftBg;
    private View mTopLeftBg;

    private TextView mTopTv;
    private TextView mTopRightTv;
    private TextView mBotRightTv;
    private TextView mBotTv;
    private TextView mBotLeftTv;
    private TextView mTopLeftTv;

    private TextView mTopStatusTv;
    private TextView mTopLeftStatusTv;
    private TextView mBotLeftStatusTv;
    private TextView mBotStatusTv;
    private TextView mBotRightStatusTv;
    private TextView mTopRightStatusTv;

    private View mTopTag;
    private View mBotTag;
    private View mTopLeftTag;
    private View mTopRightTag;
    private View mBotLeftTag;
    private View mBotRightTag;

    private TextView mBabyNameTv;
    private TextView mBabyAgeTv;
    private TextView mEvalTipsTv;
    private TextView mFieldTitleTv;                 //用于展示开始测评、继续测评与测评报告标题
    private TextView mBotTipsTv;

    private View mRetryView;

    private EvalFieldPopupWindow mFieldPopup;

    /**
     * The four lists below share one index order: 0 top (general), 1 top-left (motion), 2
     * bottom-left (cognition), 3 bottom (language), 4 bottom-right (communication), 5 top-right
     * (active). That index is also the click tag, the position in the control's field list and the
     * popup direction.
     */
    private List<TextView> mEvalFieldList;
    private List<TextView> mEvalFieldStatusList;
    private List<View> mEvalFieldTagList;
    private List<View> mEvalFieldBgList;

    /**
     * Per-field level for the cobweb chart and the share image: 0 no data, 1 not scored, 2 needs
     * improvement, 3 excellent.
     */
    private int[] mEvalLayer;
    /**
     * Loop bound for every per-field pass; the view lists and mEvalLayer are sized to it.
     */
    private final int mEvalFields = 6;          //测评的大领域个数，总共6个

    /*状态是否为空，没有开启*/
    private final int STATUS_FIELD_EMPTY = -2;
    /*状态为待测评，即可以继续测评*/
    private final int STATUS_FIELD_UNSTART = -1;
    /*状态不可测评*/
    private final int STATUS_FIELD_LAST_FAILED = 0;
    /*状态为优秀*/
    private final int STATUS_FIELD_PERFECT = 1;
    /*状态为待提高*/
    private final int STATUS_FIELD_BAD = 2;

    /*状态为继续测评，继续答题*/
    private final int STATUS_FIELD_CONTINUE = 3;

    /*状态为正在测评，即答题中*/
    private final int STATUS_FIELD_DOING = 4;
    /*状态只上期测评合格*/
    private final int STATUS_FIELD_LAST_PASS = 5;

    /**
     * Reset to true in showEvalFieldView and cleared by the status switch; EMPTY, LAST_FAILED and
     * LAST_PASS leave it unchanged, so a list made only of those still counts as all unstarted.
     */
    private boolean mIsAllUnStarted = true;         //是否所有大领域测评都未开始，即都待测评
    /**
     * Cleared by DOING, CONTINUE and UNSTART; addEvalBabyData checks it only after mIsAllUnStarted
     * has been ruled out.
     */
    private boolean mIsAllCompleted = true;         //是否所有大领域测评完成，即优秀、待提高等，不包含待测评、继续测评、正在测评
    /**
     * Reset to 0 before each fill and raised by BAD, PERFECT and LAST_PASS; it feeds the default
     * tips text.
     */
    private int mCompletedCount;                    //当前测评完成个数

    private View.OnClickListener mClickListener;
    private NestedScrollView.OnScrollChangeListener mScrollListener;
    private IEvalAllFieldListener mEvalFieldListener;

    @Override
    public boolean isAddPlayer() {
        // Reports false to the BaseActivity hook of this name.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: listeners must exist before they are handed out, and the lists
        // must exist before addEvalInfoView fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ability_test);

        // Must run first, because mEvalFieldListener is passed to the control and mClickListener
        // to the title buttons a few lines later.
        createListener();
        // Paired with the unregister in onDestroy; while registered, each EvaluationResultEvent
        // triggers a full reload.
        EventBus.getDefault().register(this);

        // Capacity only; the lists stay empty until addEvalInfoView adds the six views in index
        // order.
        mEvalFieldList = new ArrayList<TextView>(mEvalFields);
        mEvalFieldStatusList = new ArrayList<TextView>(mEvalFields);
        mEvalFieldTagList = new ArrayList<View>(mEvalFields);
        mEvalFieldBgList = new ArrayList<View>(mEvalFields);
        mEvalLayer = new int[mEvalFields];

        // The listener is attached before getEvalData so the control's loading and result
        // callbacks reach this screen.
        mEvalFieldControl = new EvalAllFieldControl(this);
        mEvalFieldControl.setEvalAllFieldListener(mEvalFieldListener);
        initView();
        // Starts the first load; the field view is not inflated until the control reports data
        // through showEvalFieldView.
        getEvalData();
    }

    private void initView() {
        // Only the frame and the title buttons are bound here; everything else lives in the lazily
        // inflated field view.
        mContentLayout = (FrameLayout) findViewById(R.id.ability_test_all_info);

        findViewById(R.id.title_left).setOnClickListener(mClickListener);
        findViewById(R.id.title_right).setOnClickListener(mClickListener);
    }

    /**
     * 数据初始化
     */
    private void getEvalData() {
        // Reads the target baby and range from the launching intent; if there is no intent,
        // nothing is requested. The same path serves the first load, the retry button and result
        // events.
        Intent evalIntent = getIntent();
        if (evalIntent != null) {
            String babyId = evalIntent.getStringExtra("baby_id");
            // Defaults to -1 when the caller passed no range, and is forwarded to the control
            // unchanged.
            int range = evalIntent.getIntExtra("baby_range", -1);

            // An empty or missing id falls back to the current baby's executor id.
            if (TextUtils.isEmpty(babyId)) {
                babyId = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();
            }
            mEvalFieldControl.getAllFieldInfo(babyId, range);
        }
    }

    /**
     * 添加测评报告内容
     */
    private void addEvalInfoView() {
        // Inflation and view lookup run once; every later call only swaps the cached view back
        // into the frame.
        if (mAllFieldView == null) {
            mAllFieldView = LayoutInflater.from(this).inflate(R.layout.evaluation_all_field, null, false);

            mTopTv = (TextView) mAllFieldView.findViewById(R.id.ability_general_action);
            mTopRightTv = (TextView) mAllFieldView.findViewById(R.id.ability_active);
            mBotRightTv = (TextView) mAllFieldView.findViewById(R.id.ability_communication);
            mBotTv = (TextView) mAllFieldView.findViewById(R.id.ability_language);
            mBotLeftTv = (TextView) mAllFieldView.findViewById(R.id.ability_cognition);
            mTopLeftTv = (TextView) mAllFieldView.findViewById(R.id.ability_motion);

            mTopStatusTv = (TextView) mAllFieldView.findViewById(R.id.general_action_status);
            mTopLeftStatusTv = (TextView) mAllFieldView.findViewById(R.id.motion_status);
            mBotLeftStatusTv = (TextView) mAllFieldView.findViewById(R.id.cognition_status);
            mBotStatusTv = (TextView) mAllFieldView.findViewById(R.id.language_status);
            mBotRightStatusTv = (TextView) mAllFieldView.findViewById(R.id.communication_status);
            mTopRightStatusTv = (TextView) mAllFieldView.findViewById(R.id.active_status);

            mTopTag = mAllFieldView.findViewById(R.id.ability_general_complete);
            mBotTag = mAllFieldView.findViewById(R.id.language_complete);
            mTopLeftTag = mAllFieldView.findViewById(R.id.motion_complete);
            mTopRightTag = mAllFieldView.findViewById(R.id.active_complete);
            mBotLeftTag = mAllFieldView.findViewById(R.id.cognition_complete);
            mBotRightTag = mAllFieldView.findViewById(R.id.communication_complete);

            mToplBg = mAllFieldView.findViewById(R.id.general_bg_layout);
            mBotBg = mAllFieldView.findViewById(R.id.language_bg_layout);
            mTopLeftBg = mAllFieldView.findViewById(R.id.motion_bg_layout);
            mTopRightBg = mAllFieldView.findViewById(R.id.active_bg_layout);
            mBotLeftBg = mAllFieldView.findViewById(R.id.cognition_bg_layout);
            mBotRightBg = mAllFieldView.findViewById(R.id.communication_bg_layout);

            mCobWebView = (CobWebView) mAllFieldView.findViewById(R.id.ability_cobweb_view);

            mBabyNameTv = (TextView) mAllFieldView.findViewById(R.id.ability_test_name);
            mBabyAgeTv = (TextView) mAllFieldView.findViewById(R.id.ability_test_age);
            mEvalTipsTv = (TextView) mAllFieldView.findViewById(R.id.ability_test_tips);
            mFieldTitleTv = (TextView) mAllFieldView.findViewById(R.id.ability_test_field_title); //继续测评/测评报告
            mBotTipsTv = (TextView) mAllFieldView.findViewById(R.id.eval_completed_title);      //测评时间、温馨提示

            mCompleteLayout = (LinearLayout) mAllFieldView.findViewById(R.id.eval_completed_layout);
            mScrollView = (NestedScrollView) mAllFieldView.findViewById(R.id.ability_scrollview);

            // All six background views share one click listener, which tells them apart by id and
            // uses the tag set in addEvalFieldData as the index.
            mToplBg.setOnClickListener(mClickListener);
            mTopRightBg.setOnClickListener(mClickListener);
            mBotRightBg.setOnClickListener(mClickListener);
            mBotBg.setOnClickListener(mClickListener);
            mBotLeftBg.setOnClickListener(mClickListener);
            mTopLeftBg.setOnClickListener(mClickListener);

            // Scrolling the field view closes any open bubble through mScrollListener.
            mScrollView.setOnScrollChangeListener(mScrollListener);

            // Each list is cleared before it is filled, so its order always matches the index
            // order declared at the list fields.
            mEvalFieldList.clear();
            mEvalFieldList.add(mTopTv);
            mEvalFieldList.add(mTopLeftTv);
            mEvalFieldList.add(mBotLeftTv);
            mEvalFieldList.add(mBotTv);
            mEvalFieldList.add(mBotRightTv);
            mEvalFieldList.add(mTopRightTv);

            mEvalFieldStatusList.clear();
            mEvalFieldStatusList.add(mTopStatusTv);
            mEvalFieldStatusList.add(mTopLeftStatusTv);
            mEvalFieldStatusList.add(mBotLeftStatusTv);
            mEvalFieldStatusList.add(mBotStatusTv);
            mEvalFieldStatusList.add(mBotRightStatusTv);
            mEvalFieldStatusList.add(mTopRightStatusTv);

            mEvalFieldTagList.clear();
            mEvalFieldTagList.add(mTopTag);
            mEvalFieldTagList.add(mTopLeftTag);
            mEvalFieldTagList.add(mBotLeftTag);
            mEvalFieldTagList.add(mBotTag);
            mEvalFieldTagList.add(mBotRightTag);
            mEvalFieldTagList.add(mTopRightTag);

            mEvalFieldBgList.clear();
            mEvalFieldBgList.add(mToplBg);
            mEvalFieldBgList.add(mTopLeftBg);
            mEvalFieldBgList.add(mBotLeftBg);
            mEvalFieldBgList.add(mBotBg);
            mEvalFieldBgList.add(mBotRightBg);
            mEvalFieldBgList.add(mTopRightBg);
        }
        // Clearing first drops the loading or retry view, along with any share button or share
        // view added on an earlier load.
        mContentLayout.removeAllViews();
        mContentLayout.addView(mAllFieldView);
    }

    /**
     * 添加测评记录区域
     *
     * @param recordList 测评记录列表
     */
    private void addRecordView(List<EvalFieldRecordBean> recordList) {
        // Replaces the tips or earlier rows with one row per record and switches the section
        // header to the time label. A record with result 1 reads 优秀; any other result, or a null
        // record, maps to 待提高, but a null record leaves the row's default text in place. An empty
        // list adds no rows, but the share button is still added.
        mCompleteLayout.removeAllViews();
        mBotTipsTv.setText("测评时间");
        mBotTipsTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pc_time, 0, 0, 0);

        for (int i = 0; i < recordList.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View completedView = LayoutInflater.from(this).inflate(R.layout.item_eval_completed, null, false);
            EvalFieldRecordBean recordBean = recordList.get(i);
            String recordResult = "";
            if (recordBean != null && recordBean.getResult() == 1) {
                recordResult = "优秀";
            } else {
                recordResult = "待提高";
            }
            if (recordBean != null) {
                TextView filedTv = (TextView) completedView.findViewById(R.id.eval_record_field);
                TextView timeTv = (TextView) completedView.findViewById(R.id.eval_record_time);

                filedTv.setText(recordBean.getName() + "：" + recordResult);
                timeTv.setText(DateUtils.translateDate(recordBean.getRecordTime()));
            }
            // Spacing example for three records: top margins 0, 10 and 10 dp, and the last row
            // also gets a 69 dp bottom margin so it clears the 49 dp share button fixed at the
            // bottom. A single record gets both the 0 dp top and the 69 dp bottom.
            if (i == 0) {
                layoutParams.topMargin = UiUtils.dip2px(this, 0);
            } else {
                layoutParams.topMargin = UiUtils.dip2px(this, 10);
            }
            if (i == recordList.size() - 1) {
                layoutParams.bottomMargin = UiUtils.dip2px(this, 69);
            }
            completedView.setLayoutParams(layoutParams);
            mCompleteLayout.addView(completedView);
        }

        // The share button is a sibling of the field view inside the frame, not part of the
        // scrolling list, so it stays pinned while the list scrolls; its click goes to
        // mClickListener.
        TextView shareTv = (TextView) LayoutInflater.from(this).inflate(R.layout.btn_eval_completed_share, null, false);
        BtnStyleUtils.setBt1Style(this, shareTv, 0, 0);

        //底部固定分享按钮
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(this, 49));
        UiUtils.dip2px(this, 28);
        // Bottom gravity pins the 49 dp button to the lower edge of the frame, full width.
        btnParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        shareTv.setLayoutParams(btnParams);
        shareTv.setOnClickListener(mClickListener);
        mContentLayout.addView(shareTv);
    }

    /**
     * 底部小贴士提示
     */
    private void addIntroduceView() {
        // Switches the header to the tips label and replaces any record rows with a single text
        // block.
        mBotTipsTv.setText("小贴士");
        mBotTipsTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pc_ts, 0, 0, 0);

        TextView introTv = new TextView(this);
        introTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        introTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_2));
        // The 5 dp extra line spacing and the 12 sp size are applied in code because this view is
        // built without a layout file.
        introTv.setLineSpacing(UiUtils.dip2px(this, 5), 1.0f);
        introTv.setText(getResources().getString(R.string.snsbus_eval_warm_content));

        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introParams.topMargin = UiUtils.dip2px(this, 3);
        introTv.setLayoutParams(introParams);

        // Clearing runs after the text view is built, so exactly one child remains in the list.
        mCompleteLayout.removeAllViews();
        mCompleteLayout.addView(introTv);
    }

    /**
     * 添加加载数据View
     */
    private void addLoadingView() {
        // Inflated fresh on each call, unlike the retry view, and it replaces whatever the frame
        // held.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null, false);
        mContentLayout.removeAllViews();
        mContentLayout.addView(loadingView);
    }

    /**
     * 重新加载页面
     */
    private void addRetryView() {
        // Cached after the first inflation; its button's click reaches mClickListener, which calls
        // getEvalData again.
        if (mRetryView == null) {
            mRetryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null, false);
            mRetryView.setVisibility(View.VISIBLE);
            mRetryView.findViewById(R.id.global_retry_loading).setOnClickListener(mClickListener);
        }
        mContentLayout.removeAllViews();
        mContentLayout.addView(mRetryView);
    }

    /**
     * 第一次进入，需要显示提示气泡
     *
     * @param showView 气泡显示位置view
     */
    private void addFirstGuidePopup(View showView) {
        // Shown at most once per saved flag: the flag is written only inside the posted block,
        // right after the bubble is shown, so if the block never runs the guide appears again on a
        // later load.
        SharedPreferenceHelper pfHelper = new SharedPreferenceHelper(this);
        boolean isGuided = pfHelper.getFirstBooleanSwitch("eval_field_guide");
        if (!isGuided) {
            // Posting defers the popup until the anchor has been through a layout pass, since the
            // bubble is positioned from the anchor view.
            showView.post(() -> {
                // Guide and error bubbles share one popup instance; an open one is dismissed
                // before it is reused, so only one bubble is ever visible.
                if (mFieldPopup == null) {
                    mFieldPopup = new EvalFieldPopupWindow(this);
                } else if (mFieldPopup.isShowing()) {
                    mFieldPopup.dismiss();
                }
                mFieldPopup.setWidth(UiUtils.dip2px(this, 118));
                mFieldPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                mFieldPopup.setPopupContent("点击方向看看");
                mFieldPopup.showByAnchor(showView, 5000);
                pfHelper.saveFirstBooleanSwitch("eval_field_guide", true);
            });
        }
    }

    /**
     * 当点击到测评错误状态时，需要提示出错原因
     *
     * @param showView 气泡显示位置view
     * @param index    对应的测评领域，0～5
     * @param message  提示文案
     */
    private void addMistakePopup(View showView, int index, String message) {
        // The bubble direction follows the field index: 1 and 2 (left side) open to the left, 4
        // and 5 (right side) to the right, and 0, 3 or any other value centered. For example, a
        // tap on the bottom-right field (index 4) shows a right bubble 178 dp wide.
        showView.post(() -> {
            if (mFieldPopup == null) {
                mFieldPopup = new EvalFieldPopupWindow(this);
            } else if (mFieldPopup.isShowing()) {
                mFieldPopup.dismiss();
            }
            mFieldPopup.setWidth(UiUtils.dip2px(this, 178));
            mFieldPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            mFieldPopup.setPopupContent(message);
            switch (index) {
                case 1:
                case 2:
                    mFieldPopup.showLeftPopup(showView);
                    break;
                case 4:
                case 5:
                    mFieldPopup.showRightPopup(showView);
                    break;
                default:
                    mFieldPopup.showCenterPopup(showView);
                    break;
            }
        });
    }

    /**
     * 当点击某个测评功能领域时，检测该功能领域是否已经被锁定过，被锁定时弹出提示
     *
     * @param view  气泡显示位置view
     * @param index 对应的测评领域，0～5
     * @return true--表示该领域被锁住了
     */
    private boolean checkShowLocked(View view, int index) {
        // Reads the lock state from the control: 0 means this user is testing, 1 means someone
        // else is, and any other value means unlocked, which returns false with no popup. Both
        // locked cases show a bubble with a formatted message and return true.
        boolean isLocked = true;
        int lockStatus = mEvalFieldControl.getLockStatus();
        String lockedFieldName = mEvalFieldControl.getLockedName();
        String relation = null;
        String lockedMsg = null;

        if (lockStatus == 0) {  //自己正在测评中
            // The field name comes from setLockedName, called while filling DOING or CONTINUE
            // fields; if none was set, a generic unknown name fills the message.
            if (TextUtils.isEmpty(lockedFieldName)) {
                lockedFieldName = getResources().getString(R.string.snsbus_eval_field_unknown);
            }
            relation = getResources().getString(R.string.snsbus_baby_relation_self);
            lockedMsg = String.format(getResources().getString(R.string.snsbus_eval_field_self_doing), relation, lockedFieldName);
            addMistakePopup(view, index, lockedMsg);

        } else if (1 == lockStatus) {   //其他人正在测评中
            EvalFieldLockBean lockInfo = mEvalFieldControl.getLockedInfo();
            if (TextUtils.isEmpty(lockedFieldName)) {
                lockedFieldName = getResources().getString(R.string.snsbus_eval_field_unknown);
            }

            // Without lock details, or with an empty relation name, a generic other-person wording
            // is used, so the message always has both arguments.
            if (lockInfo == null) {
                relation = getResources().getString(R.string.snsbus_baby_relation_other);
                lockedMsg = String.format(getResources().getString(R.string.snsbus_eval_field_doing), relation, lockedFieldName);
                addMistakePopup(view, index, lockedMsg);
            } else {
                relation = lockInfo.getRelationName();
                if (TextUtils.isEmpty(relation)) {
                    relation = getResources().getString(R.string.snsbus_baby_relation_other);
                }
                lockedMsg = String.format(getResources().getString(R.string.snsbus_eval_field_doing), relation, lockedFieldName);
                addMistakePopup(view, index, lockedMsg);
            }
        } else {
            isLocked = false;
        }
        return isLocked;
    }

    /**
     * 第一次出现只上期测评合格的领域时，显示提示对话框
     */
    private void addLastEvalDialog() {
        // Runs once per saved flag, on the first load that has a LAST_PASS field. A null baby or a
        // male baby gives 他, any other sex gives 她, and the same pronoun fills both placeholders
        // in the message.
        SharedPreferenceHelper pfHelper = new SharedPreferenceHelper(this);
        boolean isGuided = pfHelper.getFirstBooleanSwitch("eval_last_field_dialog");
        if (!isGuided) {
            EvalBabyBean babyBean = mEvalFieldControl.getBabyInfo();
            String babySex = "她";
            if (babyBean == null || BusConstants.SEX_MALE == babyBean.getSex()) {
                babySex = "他";
            }
            final AnzoUiDialog3Fragment mDialog = AnzoUiDialogManager.initDialog3();
            mDialog.setContentMessage(String.format(getResources().getString(R.string.snsbus_eval_last_finished), babySex, babySex));
            mDialog.setButtonText("知道了");
            mDialog.showStyleDialog(this);

            // The flag is saved right after the dialog is shown, so it will not appear again even
            // if it is dismissed at once.
            pfHelper.saveFirstBooleanSwitch("eval_last_field_dialog", true);
        }
    }

    /**
     * 添加六大领域的数据信息
     *
     * @param evalFieldList 该领域的数据收集
     */
    private void addEvalFieldData(List<EvalFieldBean> evalFieldList) {
        // Always walks all six slots, whatever the list size: a slot past the end of the list or
        // holding null is disabled, shows the no-data text and gets layer 0. For example, a list
        // of four fields leaves indices 4 and 5 blank. Statuses outside the eight constants match
        // no case, so the name is set but that slot keeps its previous status text, enabled state,
        // tag visibility and layer.
        boolean isLast = false;
        boolean showFirstGuide = false;

        for (int i = 0; i < mEvalFields; i++) {
            TextView fieldTv = mEvalFieldList.get(i);
            TextView statusTv = mEvalFieldStatusList.get(i);
            View tagView = mEvalFieldTagList.get(i);
            View bgView = mEvalFieldBgList.get(i);

            // The tag links a tapped background back to its index in the control's field list
            // inside mClickListener.
            bgView.setTag(i);
            // Background and text colors are reset on every pass because the views are reused
            // across reloads; each status case then overrides what it needs.
            bgView.setBackgroundResource(R.drawable.bg_btn_eval_field);
            ColorStateList colorList = getResources().getColorStateList(R.color.text_eval_status);
            statusTv.setTextColor(colorList);
            ColorStateList finishedColor = getResources().getColorStateList(R.color.text_eval_status_finished);

            int paddingHor = UiUtils.dip2px(this, 10);
            int paddingVer = UiUtils.dip2px(this, 5);
            // Slots past the end of the list are handled here rather than through get, so a list
            // shorter than six causes no index error.
            if (i > evalFieldList.size() - 1) {
                fieldTv.setText("暂无数据");
                statusTv.setText("暂无状态");
                bgView.setEnabled(false);
                fieldTv.setEnabled(false);
                statusTv.setEnabled(false);
                tagView.setVisibility(View.GONE);
                mEvalLayer[i] = 0;
            } else {
                EvalFieldBean evalField = evalFieldList.get(i);
                if (evalField == null) {
                    fieldTv.setText("暂无数据");
                    statusTv.setText("暂无状态");
                    bgView.setEnabled(false);
                    fieldTv.setEnabled(false);
                    statusTv.setEnabled(false);
                    tagView.setVisibility(View.GONE);
                    mEvalLayer[i] = 0;

                } else {
                    fieldTv.setText(evalField.getName());
                    int fieldStatus = evalField.getStatus();
                    int fieldRange = evalField.getRange();
                    switch (fieldStatus) {
                        // Open but with no questions yet: a negative range shows the no-questions
                        // text; otherwise the range is formatted into the start-age message.
                        case STATUS_FIELD_EMPTY:        //暂无数据
                            fieldTv.setEnabled(false);
                            statusTv.setEnabled(false);
                            bgView.setEnabled(true);
                            bgView.setBackgroundResource(R.drawable.bg_btn_eval_p);
                            // Setting a background resource can replace the view's padding with
                            // the drawable's own, so the padding is set again after each swap to
                            // the alternate background.
                            bgView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
                            if (fieldRange < 0) {
                                statusTv.setText("无题可做");
                            } else {
                                statusTv.setText(String.format(getResources().getString(R.string.snsbus_eval_field_start_age), fieldRange));
                            }
                            tagView.setVisibility(View.GONE);
                            mEvalLayer[i] = 1;
                            break;

                        // Marks the field as in progress and records its name as the locked name,
                        // which checkShowLocked uses in its message.
                        case STATUS_FIELD_DOING:        //测评中
                            bgView.setEnabled(true);
                            bgView.setBackgroundResource(R.drawable.bg_btn_eval_p);
                            bgView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
                            fieldTv.setEnabled(false);
                            statusTv.setEnabled(false);
                            statusTv.setText("正在测评");
                            tagView.setVisibility(View.GONE);
                            mEvalLayer[i] = 1;

                            mIsAllUnStarted = false;
                            mIsAllCompleted = false;
                            mEvalFieldControl.setLockedName(evalField.getName());
                            break;

                        // A finished result: the tag is shown, the finished color is used, and the
                        // field counts as completed with layer 2.
                        case STATUS_FIELD_BAD:          //待提高
                            bgView.setEnabled(true);
                            fieldTv.setEnabled(true);
                            statusTv.setEnabled(true);
                            statusTv.setText("待提高");
                            tagView.setVisibility(View.VISIBLE);
                            statusTv.setTextColor(finishedColor);
                            mEvalLayer[i] = 2;

                            mIsAllUnStarted = false;
                            mCompletedCount++;
                            break;

                        // Enabled like a fresh field but counted as started and not completed; it
                        // also records the locked name.
                        case STATUS_FIELD_CONTINUE:     //继续测评
                            bgView.setEnabled(true);
                            fieldTv.setEnabled(true);
                            statusTv.setEnabled(true);
                            statusTv.setText("继续测评");
                            tagView.setVisibility(View.GONE);
                            mEvalLayer[i] = 1;

                            mIsAllUnStarted = false;
                            mIsAllCompleted = false;
                            mEvalFieldControl.setLockedName(evalField.getName());
                            break;

                        // Counted as completed and shown with the tag, but drawn in the disabled
                        // style at layer 1; it also sets isLast so the one-time dialog may show
                        // after the loop.
                        case STATUS_FIELD_LAST_PASS:    //只上期测评合格，展示文案为：无测评
                            bgView.setEnabled(true);
                            bgView.setBackgroundResource(R.drawable.bg_btn_eval_p);
                            bgView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
                            fieldTv.setEnabled(false);
                            statusTv.setEnabled(false);
                            statusTv.setText("无测评");
                            tagView.setVisibility(View.VISIBLE);
                            statusTv.setTextColor(finishedColor);
                            mEvalLayer[i] = 1;
                            mCompletedCount++;
                            isLast = true;

                            break;

                        // Disabled style only; it changes neither flag nor the completed count.
                        case STATUS_FIELD_LAST_FAILED:  //在该月龄未完成这个方向的测评，不可测评（显示浅色）
                            bgView.setEnabled(true);
                            bgView.setBackgroundResource(R.drawable.bg_btn_eval_p);
                            bgView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
                            fieldTv.setEnabled(false);
                            statusTv.setEnabled(false);
                            statusTv.setText("不可测评");
                            tagView.setVisibility(View.GONE);
                            mEvalLayer[i] = 1;
                            break;

                        // The only status that sets layer 3; it counts as completed and marks the
                        // set as started.
                        case STATUS_FIELD_PERFECT:      //优秀
                            bgView.setEnabled(true);
                            fieldTv.setEnabled(true);
                            statusTv.setEnabled(true);
                            statusTv.setText("优秀");
                            tagView.setVisibility(View.VISIBLE);
                            statusTv.setTextColor(finishedColor);
                            mEvalLayer[i] = 3;

                            mIsAllUnStarted = false;
                            mCompletedCount++;
                            break;

                        // Leaves mIsAllUnStarted as it is; the guide bubble is anchored only to
                        // the first unstarted field in index order.
                        case STATUS_FIELD_UNSTART:      //待测评
                            bgView.setEnabled(true);
                            fieldTv.setEnabled(true);
                            statusTv.setEnabled(true);
                            statusTv.setText("待测评");
                            tagView.setVisibility(View.GONE);
                            mEvalLayer[i] = 1;

                            mIsAllCompleted = false;
                            if (!showFirstGuide) {
                                addFirstGuidePopup(fieldTv);
                                showFirstGuide = true;
                            }
                            break;
                    }
                }
            }
        }

        // The dialog runs after the loop, so it shows at most once per fill even when several
        // fields are LAST_PASS.
        if (isLast) {
            addLastEvalDialog();
        }

        // Passed after every slot is set, so the chart reflects this load's levels for all six
        // fields.
        mCobWebView.setAreaData(mEvalLayer);
    }

    /**
     * 设置上部宝宝信息
     *
     * @param evalBabyBean 宝宝信息
     */
    private void addEvalBabyData(EvalBabyBean evalBabyBean) {
        // When the evaluated range equals the current range, the age is shown, computed from the
        // birth time in seconds (times 1000 for milliseconds) up to now. The title then becomes
        // start if all fields are unstarted, report if all are completed, and continue otherwise.
        // For any other range the age is hidden and the title is always report.
        int evalRange = mEvalFieldControl.getEvalRange();
        int curRange = mEvalFieldControl.getCurrentRange();

        mBabyNameTv.setText(evalBabyBean.getNickname());

        String fieldTitle = getResources().getString(R.string.snsbus_eval_continue_field);
        if (evalRange == curRange) {
            mBabyAgeTv.setText(BabyTools.getAgeDesc(evalBabyBean.getBirthTime() * 1000L, new Date().getTime()));
            if (mIsAllUnStarted) {  //如果所有大类均是除空白（未开放月龄）外都是待测评
                fieldTitle = getResources().getString(R.string.snsbus_eval_start_field);
            } else if (mIsAllCompleted) {           //所有大类都是除空白（未开放月龄）外都是待提高/优秀/曾测评过
                fieldTitle = getResources().getString(R.string.snsbus_eval_field_report);
            }
        } else {
            mBabyAgeTv.setVisibility(View.GONE);
            fieldTitle = getResources().getString(R.string.snsbus_eval_field_report);
        }
        mFieldTitleTv.setText(fieldTitle);

        // Server tips take priority; otherwise the default text is built from the range, the
        // completed count and six. For example, range 12 with four completed formats as 12, 4, 6.
        // The count is current only if showEvalFieldView ran first for this load.
        String tips = mEvalFieldControl.getTips();
        if (TextUtils.isEmpty(tips)) {
            tips = String.format(getResources().getString(R.string.snsbus_eval_field_tips), evalRange, mCompletedCount, mEvalFields);
        }
        mEvalTipsTv.setText(tips);
    }

    /**
     * 设置分享需要的属性
     */
    private void setShareEvalField() {
        // Copies this load's field list, layers, name, range and titles into the share control.
        // The name is null when there is no baby info.
        if (mShareControl == null) {
            mShareControl = new EvalShareControl(this);
        }

        mShareControl.setAllFieldInfo(mEvalFieldControl.getEvalFieldList());
        mShareControl.setCobWebViewLayer(mEvalLayer);
        String babyName = null;
        EvalBabyBean babyBean = mEvalFieldControl.getBabyInfo();
        if (babyBean != null) {
            babyName = babyBean.getNickname();
        }
        mShareControl.setBabyName(babyName);
        mShareControl.setEvalRange(mEvalFieldControl.getEvalRange());

        mShareControl.setEvalTopic(mEvalFieldControl.getShareTopicTitle());
        mShareControl.setShareEvalResult(mEvalFieldControl.getShareTitle());

        // Inserted at child index 0, so it is drawn first and sits behind the field view and share
        // button in the frame.
        mContentLayout.addView(mShareControl.getShareEvalView(), 0);
    }

    /**
     * 分享
     */
    private void shareEvalField() {
        // An empty share title shows an error toast and nothing is rendered; otherwise the share
        // view is drawn to a bitmap and handed, with the control, to the share helper.
        if (TextUtils.isEmpty(mEvalFieldControl.getShareTitle())) {
            ToastUtil.showToast(this, getResources().getString(R.string.share_error));
        } else {
            mShareControl.createShareBitmap();

            EvalPicShareHelper shareHelper = new EvalPicShareHelper(this);
            shareHelper.setSharePic(mShareControl.getSharePicture());
            shareHelper.setmEvalControl(mEvalFieldControl);
            shareHelper.startBus();
        }
    }

    /**
     * Delivered on the main thread, so the reload and the view swaps it causes run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluationResultEventBus(EvaluationResultEvent event) {
        getEvalData();
    }

    private void createListener() {
        // Routes every click on this screen by view id: the title buttons, the retry button, the
        // share button and the six field backgrounds.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.title_right) {           //跳转web页
                    Bundle webBundle = new Bundle();
                    // Opens the web page whose address is stored in a string resource, passed
                    // under the url key.
                    webBundle.putString("url", getResources().getString(R.string.snsbus_eval_weburl));
                    ActivityUtils.next(AbilityTestActivity.this, WebViewActivity.class, webBundle);

                } else if (viewId == R.id.title_left) {     //返回上页
                    ActivityUtils.goBack(AbilityTestActivity.this);

                } else if (viewId == R.id.global_retry_loading) {      //重新加载数据
                    getEvalData();

                } else if (viewId == R.id.eval_completed_share) {      //分享测评结果
                    shareEvalField();

                } else if (viewId == R.id.general_bg_layout || viewId == R.id.language_bg_layout ||       //进入测评或者查看结果
                        viewId == R.id.motion_bg_layout || viewId == R.id.active_bg_layout ||
                        viewId == R.id.cognition_bg_layout || viewId == R.id.communication_bg_layout) {

                    // The tag was set to the slot index in addEvalFieldData; the bounds check
                    // against the control's current list skips taps on slots that have no bean.
                    int index = (int) view.getTag();
                    List<EvalFieldBean> fieldList = mEvalFieldControl.getEvalFieldList();
                    if (fieldList != null && index >= 0 && index < fieldList.size()) {
                        EvalFieldBean evalFieldBean = fieldList.get(index);
                        if (evalFieldBean != null) {
                            int status = evalFieldBean.getStatus();

                            switch (status) {
                                case STATUS_FIELD_EMPTY:            //暂无开放
                                    String emptyMessage = String.format(getResources().getString(R.string.snsbus_eval_field_empty), evalFieldBean.getName());
                                    // No popup opens a page here; the bubble message names the
                                    // field from its bean.
                                    addMistakePopup(view, index, emptyMessage);
                                    break;

                                case STATUS_FIELD_DOING:            //正在测评，检查锁定状态并提示
                                    // Only a bubble is shown; if the lock state is neither 0 nor
                                    // 1, the tap does nothing.
                                    checkShowLocked(view, index);
                                    break;

                                case STATUS_FIELD_BAD:              //看报告，待提高
                                    Bundle lessBundle = new Bundle();
                                    lessBundle.putString("orientation_id", evalFieldBean.getId());
                                    lessBundle.putString("baby_range", String.valueOf(mEvalFieldControl.getEvalRange()));
                                    // Result pages get the field id and the evaluated range,
                                    // converted to a string.
                                    ActivityUtils.next(AbilityTestActivity.this, EvaluationResultActivity.class, lessBundle);
                                    break;

                                case STATUS_FIELD_PERFECT:          //看报告，优秀
                                    Bundle resultBundle = new Bundle();
                                    resultBundle.putString("orientation_id", evalFieldBean.getId());
                                    resultBundle.putString("baby_range", String.valueOf(mEvalFieldControl.getEvalRange()));
                                    ActivityUtils.next(AbilityTestActivity.this, EvaluationResultActivity.class, resultBundle);
                                    break;

                                case STATUS_FIELD_LAST_PASS:        //无测评
                                    String textString = getResources().getString(R.string.snsbus_eval_fit);
                                    addMistakePopup(view, index, textString);
                                    break;

                                case STATUS_FIELD_UNSTART:          //待测评
                                    // A new test starts only when checkShowLocked finds no lock;
                                    // otherwise its bubble explains who holds the lock. Status 0
                                    // tells the introduction page this is a fresh start.
                                    boolean isLocked = checkShowLocked(view, index);
                                    if (!isLocked) {
                                        Bundle initBundle = new Bundle();
                                        initBundle.putString("orientation_id", evalFieldBean.getId());
                                        initBundle.putString("evaluation_status", "0");
                                        ActivityUtils.next(AbilityTestActivity.this, EvaluationIntroduceActivity.class, initBundle);
                                    }
                                    break;

                                case STATUS_FIELD_CONTINUE:         //继续测评
                                    Bundle continueBundle = new Bundle();
                                    continueBundle.putString("orientation_id", evalFieldBean.getId());
                                    // Continuing skips the lock check and passes status 1 to the
                                    // same introduction page.
                                    continueBundle.putString("evaluation_status", "1");
                                    ActivityUtils.next(AbilityTestActivity.this, EvaluationIntroduceActivity.class, continueBundle);
                                    break;

                                case STATUS_FIELD_LAST_FAILED:      //不可测评
                                    String failedMessage = "在该月龄未完成这个方向的测评";
                                    addMistakePopup(view, index, failedMessage);
                                    break;
                            }
                        }
                    }
                }
            }
        };

        mScrollListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll closes the shared bubble, whether it is a guide or an error.
                if (mFieldPopup != null && mFieldPopup.isShowing()) {
                    mFieldPopup.dismiss();
                }
            }
        };

        mEvalFieldListener = new IEvalAllFieldListener() {
            @Override
            public void showEvalFieldView(List<EvalFieldBean> evalFieldList) {
                // Ensures the field view is attached, then resets both flags and the count before
                // filling; without this reset the counts and flags would carry over across
                // reloads.
                addEvalInfoView();
                mIsAllUnStarted = true;
                mIsAllCompleted = true;
                mCompletedCount = 0;
                addEvalFieldData(evalFieldList);
            }

            @Override
            public void showDataError(String title, String content) {
                addRetryView();
            }

            @Override
            public void showLoadingView() {
                addLoadingView();
            }

            @Override
            public void showEvalBabyView(EvalBabyBean babyBean) {
                addEvalBabyData(babyBean);
            }

            @Override
            public void changeRecordView(List<EvalFieldRecordBean> recordList) {
                // Also adds the bottom share button, through addRecordView.
                addRecordView(recordList);
            }

            @Override
            public void showEvalBotTips() {
                addIntroduceView();
            }

            @Override
            public void addShareView() {
                // Needed before sharing, since shareEvalField uses the share control built here.
                setShareEvalField();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
