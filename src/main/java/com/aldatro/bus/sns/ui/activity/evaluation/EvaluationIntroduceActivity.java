/*
 * Shows the introduction screen for one evaluation orientation and lets the user start or continue
 * that evaluation. onCreate reads the orientation id and status extras, binds the views, then
 * requests the introduction for the current baby through RxRequest. While the request runs, showUI
 * switches between the loading, retry and content panels. The status string, where "1" means a run
 * can be continued, decides which bottom buttons appear; it also changes when the detail screen,
 * started with request code 201, reports an abort. An EventBus subscription closes the screen on
 * result 0 or 1, and onDestroy undoes the registration and clears pending requests.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.EvaluationIntroduceBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.EvaluationResultEvent;
import com.aldatro.bus.base.tools.EvaluationTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.dialog.EvaluationIntroduceDialog;
import com.aldatro.bus.sns.ui.view.ExpandableTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测评主题 简介页面
 *
 */
public class EvaluationIntroduceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Alternative header backgrounds; setHeaderBackground decides which of them are visible from
     * orientationId.
     */
    private View mHeaderBgView0;
    private View mHeaderBgView1;
    private View mHeaderBgView2;
    private View mContentLayout;

    /**
     * Bottom button bar; showUI makes it visible on success, and nothing in this class hides it
     * again.
     */
    private View mBottomLayout;

    /**
     * Loading and retry panels; showUI leaves at most one of them, or the content, visible.
     */
    private View mLoadingLayout;
    private View mRetryLayout;

    private TextView mOrientationNameView;
    private ExpandableTextView mOrientationDescView;
    private TextView mPropTitleView;
    private TextView mPropContentView;
    private TextView mLeftButton;
    private TextView mRightButton;

    /**
     * Data from the last successful response, null until then; navigation and the full-text dialog
     * do nothing while it is null.
     */
    private EvaluationIntroduceBean.DataBean mIntroduceBean;

    /**
     * Used as the request parameter, for header selection, and forwarded in every bundle this
     * screen sends.
     */
    private String orientationId;
    /**
     * "1" means a previous run can be continued; a null or empty value is sent as "0" when
     * starting.
     */
    private String evStatus;

    // 获取简介服务接口
    private RxRequest rxRequest;
    /**
     * Holds the introduction subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_introduce);
        // If the extras are absent both fields stay null, which the constant-first equals checks
        // elsewhere tolerate.
        if (getIntent() != null) {
            orientationId = getIntent().getStringExtra("orientation_id");
            evStatus = getIntent().getStringExtra("evaluation_status");
        }
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
        // Views must be bound before initData, because showUI and the response callback write to
        // them.
        setupViews();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        rxRequest.destroy();
        // Clearing disposes any pending introduction request so its callback no longer reaches
        // these views.
        compositeDisposable.clear();
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    private void setupViews() {
        mHeaderBgView0 = findViewById(R.id.header_background_0);
        mHeaderBgView1 = findViewById(R.id.header_background_1);
        mHeaderBgView2 = findViewById(R.id.header_background_2);
        mContentLayout = findViewById(R.id.content_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mLoadingLayout = findViewById(R.id.global_loading);
        mRetryLayout = findViewById(R.id.global_retry_loading);
        mOrientationNameView = (TextView) findViewById(R.id.orientation_name);
        mOrientationDescView = (ExpandableTextView) findViewById(R.id.orientation_desc);
        mPropTitleView = (TextView) findViewById(R.id.prop_title);
        mPropContentView = (TextView) findViewById(R.id.prop_content);
        mLeftButton = (TextView) findViewById(R.id.left_button);
        mRightButton = (TextView) findViewById(R.id.right_button);
        BtnStyleUtils.setNormalBackground(this, findViewById(R.id.orientation_topic), R.color.b_23, 15);
        BtnStyleUtils.setBt1Style(this, mLeftButton, 0, 0);
        BtnStyleUtils.setBt10Style(this, mRightButton, 0, 0);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.orientation_topic).setOnClickListener(this);
        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.right_button).setOnClickListener(this);
        mRetryLayout.setOnClickListener(this);
        // Both calls rely on the extras already read in onCreate.
        setBottomButton();
        setHeaderBackground();
        // The casts assume the loading and retry panels sit inside a LinearLayout; each gets a 100
        // dp top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLoadingLayout
                .getLayoutParams();
        layoutParams.setMargins(0, UiUtils.dip2px(this, 100), 0, 0);
        LinearLayout.LayoutParams retryLayout = (LinearLayout.LayoutParams) mRetryLayout.getLayoutParams();
        retryLayout.setMargins(0, UiUtils.dip2px(this, 100), 0, 0);
    }

    private void setBottomButton() {
        // Example: status "1" labels the left button as continue and shows the right button; any
        // other status labels it as start and hides the right button.
        if (isEvaluationContinue()) {
            mLeftButton.setText("继续测评");
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            mLeftButton.setText("开始测评！");
            mRightButton.setVisibility(View.GONE);
        }
    }

    private void setHeaderBackground() {
        mHeaderBgView0.setVisibility(View.GONE);
        mHeaderBgView1.setVisibility(View.GONE);
        mHeaderBgView2.setVisibility(View.GONE);
        // Example: id "3" shows view 0 with a fixed drawable and, because the next check fails,
        // view 2 as well. Ids "1" and "2" show only view 1 and move the description below the
        // topic view with margins of 15, 20, 15 and 17 dp. Any other id, null included, shows only
        // view 2.
        if ("3".equals(orientationId)) {
            mHeaderBgView0.setVisibility(View.VISIBLE);
            mHeaderBgView0.setBackgroundResource(R.drawable.pc_introduce_head_rz_top);
        }
        if ("1".equals(orientationId) || "2".equals(orientationId)) {
            mHeaderBgView1.setVisibility(View.VISIBLE);
            mHeaderBgView1.setBackgroundResource(EvaluationTools.getIntroduceHeaderBg(orientationId));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOrientationDescView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.orientation_topic);
            layoutParams.setMargins(UiUtils.dip2px(this, 15), UiUtils.dip2px(this, 20), UiUtils.dip2px(this, 15), UiUtils.dip2px(this, 17));
        } else {
            mHeaderBgView2.setVisibility(View.VISIBLE);
            mHeaderBgView2.setBackgroundResource(EvaluationTools.getIntroduceHeaderBg(orientationId));
        }
    }

    private void initData() {
        // The request needs the current baby's executor id; with no current baby nothing is
        // requested and the panels keep their current visibility.
        BusUserUgcBean.UserUgcDataBean currentBaby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (currentBaby != null) {
            showUI(1);
            Disposable disposable = rxRequest.getEvaluationIntroduce(currentBaby.getExecutorId(), orientationId)
                    .subscribe(evaluationIntroduceBean -> {
                                // A null response or missing data is handled like a failed request
                                // and shows the retry panel.
                                if (evaluationIntroduceBean != null && evaluationIntroduceBean.getData() != null) {
                                    EvaluationIntroduceBean.DataBean bean = evaluationIntroduceBean.getData();
                                    mIntroduceBean = bean;
                                    mOrientationNameView.setText(bean.getName());
                                    // Only a non-empty introduction gets the background and the
                                    // hint click that opens the full text; otherwise the text is
                                    // cleared.
                                    if (!TextUtils.isEmpty(bean.getIntroduce())) {
                                        mOrientationDescView.setText(bean.getIntroduce());
                                        mOrientationDescView.setBackgroundResource(R.drawable.pc_introduce_explain_bj);
                                        mOrientationDescView.setOnHintClickListener(new ExpandableTextView.OnHintClickListener() {
                                            @Override
                                            public void onClick() {
                                                showAllContentDialog();
                                            }
                                        });
                                    } else {
                                        mOrientationDescView.setText("");
                                    }
                                    // The range is placed before the fixed suffix; for example, a
                                    // range of 12 gives "12月龄测评需准备的道具：".
                                    mPropTitleView.setText(String.format("%s月龄测评需准备的道具：", bean.getRange()));
                                    mPropContentView.setText(EvaluationTools.getPropsString(bean.getRequiredProps()));
                                    showUI(0);
                                } else {
                                    showUI(2);
                                }
                            },
                            throwable -> {
                                showUI(2);
                            });
            // Each retry click adds one more subscription to the same composite.
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_button) {
            finish();

        } else if (i == R.id.global_retry_loading) {
            // Reruns the request, which shows the loading panel first.
            initData();

        } else if (i == R.id.orientation_topic) {
            if (mIntroduceBean != null) {
                Bundle bundle = new Bundle();
                bundle.putString("orientation_id", orientationId);
                bundle.putString("orientation_name", mIntroduceBean.getName());
                ActivityUtils.next(this, EvaluationPreviewListActivity.class, bundle);
            }

        } else if (i == R.id.left_button) {
            // The left button forwards the current status, or "0" if none; the right button, shown
            // only in continue mode, always sends "2".
            gotoEvaluationTopicDetailActivity(TextUtils.isEmpty(evStatus) ? "0" : evStatus);

        } else if (i == R.id.right_button) {
            gotoEvaluationTopicDetailActivity("2");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying data from the detail screen started with request code 201 is
        // handled.
        if (Activity.RESULT_OK == resultCode && 201 == requestCode) {
            if (data == null) {
                return;
            }
            boolean isAbort = data.getBooleanExtra("is_abort", false);
            // An aborted run switches this screen into continue mode and refreshes the buttons; if
            // the status is already "1", nothing changes.
            if (isAbort && !isEvaluationContinue()) {
                evStatus = "1";
                setBottomButton();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluationResultEventBus(EvaluationResultEvent event) {
        // Results 0 and 1 close this screen; any other value leaves it open.
        if (event.getResult() == 0 || event.getResult() == 1) {
            finish();
        }
    }

    /**
     * Status 0 shows the content, 1 shows loading and 2 shows retry; any other value hides all
     * three.
     */
    private void showUI(int status) {
        mLoadingLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
        if (status == 0) {
            mContentLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            mRetryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void gotoEvaluationTopicDetailActivity(String evStatus) {
        // The network check comes first, so the toast appears even before the data has loaded. The
        // parameter shadows the field, and the field keeps its value.
        if (!NetworkUtils.isConnect(this)) {
            ToastUtil.showToast(this, "没有网络，请在测试过程中保持网络畅通");
            return;
        }
        if (mIntroduceBean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("orientation_id", orientationId);
            bundle.putString("evaluation_status", evStatus);
            // Request code 201 is the one onActivityResult looks for.
            ActivityUtils.next(this, EvaluationTopicDetailActivity.class, bundle, 201);
        }
    }


    /**
     * A null name or introduction is passed to the dialog as an empty string.
     */
    final void showAllContentDialog() {
        if (mIntroduceBean != null) {
            EvaluationIntroduceDialog dialog = new EvaluationIntroduceDialog();
            dialog.setOrientationId(orientationId);
            dialog.setTitleString(mIntroduceBean.getName() != null ? mIntroduceBean.getName() : "");
            dialog.setContentMessage(mIntroduceBean.getIntroduce() != null ? mIntroduceBean.getIntroduce() : "");
            dialog.setCancelable(true);
            dialog.showStyleDialog(EvaluationIntroduceActivity.this);
        }
    }

    private boolean isEvaluationContinue() {
        // Constant-first comparison, so a null status counts as not continuing.
        return "1".equals(evStatus);
    }

}
