/*
 * Runs an evaluation quiz one question at a time on a pager the user cannot swipe. initData turns
 * the status extra into an action code and requests the first topic. Each answer that reaches the
 * adapter's doAction sends a new request with that topic's id and the chosen action. showResult
 * then does one of three things: it appends the next topic and moves forward, opens the result
 * screen, or returns to AbilityTestActivity on an error status. Going back a page trims the last
 * topic and cancels any pending request. isFetchingData allows only one request at a time, and
 * every exit posts an EvaluationResultEvent code: 0 finished, 1 home, 2 aborted.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.CustomViewPager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.EvaluationTopicBean;
import com.aldatro.bus.base.bean.EvaluationTopicDetailBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.DoubleButtonDialog;
import com.aldatro.bus.base.event.EvaluationResultEvent;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.adapter.EvaluationTopicDetailAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 测评题目详情页
 */
public class EvaluationTopicDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 测评预览状态标识
     */
    public static final int EVALUATION_RESULT_PREVIEW = -1;
    /**
     * 正常流程中的测评进行中状态标识
     */
    public static final int EVALUATION_RESULT_GOING = 0;
    /**
     * 正常流程中的测评结束状态标识
     */
    public static final int EVALUATION_RESULT_FINISH = 1;
    /**
     * 请求题目错误：题目被锁定
     */
    public static final int EVALUATION_RESULT_IS_LOCKED = -2;
    /**
     * 请求题目错误：题目不存在
     */
    public static final int EVALUATION_RESULT_NOT_EXIST = -3;
    /**
     * 请求题目错误：题目与答案不匹配
     */
    public static final int EVALUATION_RESULT_MATCH_ERROR = -4;
    /**
     * 请求题目错误：找不到完成的题目
     */
    public static final int EVALUATION_RESULT_NOT_DO = -5;
    /**
     * 请求题目错误：参数有问题
     */
    public static final int EVALUATION_RESULT_ACTION_ILLEGAL = -6;

    /**
     * Only used before the first topic arrives; once isInited is true, showUI is no longer called.
     */
    private View mLoadingLayout;
    private View mRetryLayout;

    private CustomViewPager mViewPager;

    private EvaluationTopicDetailAdapter mAdapter;

    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;

    /**
     * If the intent lacks an extra, getStringExtra returns null, which overwrites the "0" default;
     * initData then sends an empty action.
     */
    private String orientationId;
    private String evStatus = "0";

    /**
     * Kept in step with the adapter, one entry per page, so the last element is always the topic
     * on screen.
     */
    private List<EvaluationTopicBean.DataBean> topicBeanList = new ArrayList<>();
    /**
     * Becomes true after the first successful response; from then on, errors show a toast instead
     * of the retry screen.
     */
    private boolean isInited;
    /**
     * Set while a request is outstanding and cleared by both callbacks, or by the cancel in
     * onPageSelected; while true, further answers and requests are ignored.
     */
    private boolean isFetchingData;
    private long lastActionTime = 0;
    /**
     * The answer sent with the pending request; showResult copies it onto the answered topic and
     * resets it to -1.
     */
    private int currentAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_topic_detail);

        Intent intent = getIntent();
        if (intent != null) {
            orientationId = intent.getStringExtra("orientation_id");
            evStatus = intent.getStringExtra("evaluation_status");
        }

        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();

        setupViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rxRequest.destroy();
        // clear() disposes pending subscriptions, so no callback runs against the finished
        // activity.
        compositeDisposable.clear();
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    private void setupViews() {
        mLoadingLayout = findViewById(R.id.global_loading);
        mRetryLayout = findViewById(R.id.global_retry_loading);

        mViewPager = findViewById(R.id.viewpager);

        mLoadingLayout.setBackgroundResource(R.color.b_2);
        mRetryLayout.setBackgroundResource(R.color.b_2);
        mRetryLayout.setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.abort_button).setOnClickListener(this);

        initViewPager();
    }


    private void initViewPager() {
        mAdapter = new EvaluationTopicDetailAdapter(this, false);
        mAdapter.setDetailListener(new EvaluationTopicDetailAdapter.TopicDetailListener() {
            @Override
            public int getActualPosition(int position) {
                // Pages map one-to-one to topics here, unlike the month-grouped preview.
                return position;
            }

            @Override
            public boolean doAction(EvaluationTopicDetailBean detailBean, int action) {
                // 两次操作间隔不足600毫秒时忽略
                if (System.currentTimeMillis() - lastActionTime < 600L) {
                    return false;
                }
                // The timestamp is updated before the isFetchingData check, so a tap rejected
                // because a request is running still restarts the 600 ms window.
                lastActionTime = System.currentTimeMillis();

                if (isFetchingData) {
                    return false;
                }

                if (detailBean != null) {
                    currentAction = action;
                    initTopicData(String.valueOf(detailBean.getId()), String.valueOf(action));
                }
                // Reports true whenever both guards pass, even when detailBean is null and no
                // request is sent.
                return true;
            }
        });
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previously selected page, so a move to a lower index can be detected
            // as going back.
            private int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // 返回上一题时，删除最后一个题目
                if (position < lastPosition) {
                    if (topicBeanList != null && topicBeanList.size() > 0) {
                        // 删除数据源中的最后一个题目
                        topicBeanList.remove(topicBeanList.size() - 1);
                    }
                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                // 延迟200毫秒再从适配器中删除最后一个题目
                                mAdapter.removeLastData();
                            }
                        }
                    }, 200);

                    // 返回上一题时，取消正在获取的数据请求
                    if (compositeDisposable != null && compositeDisposable.size() > 0) {
                        // Disposing stops the callbacks that would reset the flag, so it is
                        // cleared here; otherwise every later answer would be ignored.
                        compositeDisposable.clear();
                        isFetchingData = false;
                    }

                }
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // 不让页面随便滑动
        mViewPager.setCanScroll(false);
    }

    private void initData() {
        // 根据测评状态，获取状态对应的题目
        String action = "";
        // Mapping: "0" gives "-3", "2" gives "-2", "1" gives "-1", and any other value gives an
        // empty action.
        if ("0".equals(evStatus)) {
            action = String.valueOf(EVALUATION_RESULT_NOT_EXIST);
        } else if ("2".equals(evStatus)) {
            action = String.valueOf(EVALUATION_RESULT_IS_LOCKED);
        } else if ("1".equals(evStatus)) {
            action = String.valueOf(EVALUATION_RESULT_PREVIEW);
        }
        // An empty id asks for the starting topic rather than an answer to a previous one.
        initTopicData("", action);
    }

    private void initTopicData(String id, String action) {
        // 正在获取数据或者宝宝不存在即不往下执行
        if (isFetchingData) {
            return;
        }

        BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        // Without a current baby the call returns quietly, so on first load the screen stays in
        // whatever state it had.
        if (babyBean == null) {
            return;
        }

        // 当未初始化过，先展示Loading
        if (!isInited) {
            showUI(1);
        }

        isFetchingData = true;
        compositeDisposable.add(rxRequest.getEvaluationTopicDetail(babyBean.getExecutorId(), orientationId, id, action)
                .subscribe(value -> {
                            isFetchingData = false;

                            // A response without data shows the retry screen only before init;
                            // afterwards it is dropped silently, with just the fetching flag
                            // cleared.
                            if (value != null && value.getData() != null) {
                                showResult(value.getData());
                                if (!isInited) {
                                    isInited = true;
                                    showUI(0);
                                }
                            } else {
                                if (!isInited) {
                                    showUI(2);
                                }
                            }
                        },
                        throwable -> {
                            isFetchingData = false;
                            if (!isInited) {
                                showUI(2);
                            } else {
                                // After init, a failure keeps the user on the current page, shows
                                // a toast and refreshes the adapter.
                                ToastUtil.showToast(this, "出错啦，请稍后重试~");
                                mAdapter.notifyDataSetChanged();
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            onBackClick();
        } else if (id == R.id.abort_button){
            showAbortDialog(true);
        } else if (id == R.id.global_retry_loading) {
            // Retry restarts from initData, so it resends the status-derived action with an empty
            // id.
            initData();
        }
    }


    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void showResult(EvaluationTopicBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }

        // Dispatches on the server status: 0 continues, 1 finishes, and any negative code is an
        // error.
        int status = dataBean.getStatus();
        if (status == EVALUATION_RESULT_GOING) {
            // The current last entry is the topic just answered, so it receives the action that
            // produced this response.
            if (topicBeanList.size() > 0) {
                // 添加当前所选的答案结果，标识已做过题目
                EvaluationTopicBean.DataBean oldTopicBean = topicBeanList.get(topicBeanList.size() - 1);
                if (oldTopicBean != null && oldTopicBean.getTopic() != null) {
                    oldTopicBean.getTopic().setLocalSelectAction(currentAction);
                    currentAction = -1;
                }
            }

            if (dataBean.getTopic() != null) {
                topicBeanList.add(dataBean);
                // 添加题目到ViewPager
                mAdapter.addData(dataBean.getTopic());
                // Moves onto the page just appended; with one topic on page 0, the new topic
                // becomes page 1.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }

        } else if (status == EVALUATION_RESULT_FINISH) {
            Bundle bundle = new Bundle();
            bundle.putString("orientation_id", orientationId);
            ActivityUtils.next(this, EvaluationResultActivity.class, bundle);
            // Posts 0 (finished) before closing, after the result screen has been opened with the
            // same orientation id.
            sendEvaluationResultEvent(0);
            finish();
        } else if (status < 0) {
            // Shows the negative code in the toast and leaves for the evaluation home page, which
            // posts event 1.
            ToastUtil.showToast(this, "题目出错啦 " + status);
            gotoEvaluationHomePage();
        }
    }

    /**
     * 0：展示内容，1：展示Loading，2：展示重试
     */
    private void showUI(int status) {
        // Hides all three views first, so exactly one state is visible afterwards.
        mLoadingLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        if (status == 0) {
            // The abort button is made visible only in the content state.
            findViewById(R.id.abort_button).setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);

        } else if (status == 1) {
            mLoadingLayout.setVisibility(View.VISIBLE);

        } else if (status == 2) {
            mRetryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick() {
        if (!isInited) {
            // 第一个题目没有出来也可以退出该页面
            finish();
            return;
        }

        // On the first page, back asks whether to quit to the caller; otherwise it steps back a
        // page, which triggers the trimming in onPageSelected.
        if (mViewPager.getCurrentItem() == 0) {
            showAbortDialog(false);
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Passing true (abort button) quits to the evaluation home page; passing false (back on the
     * first page) returns a result to the caller.
     */
    private void showAbortDialog(final boolean toEvaluatonHomePage) {
        final DoubleButtonDialog dialog = new DoubleButtonDialog();
        dialog.setContentMessage("退出测评后题目进度会被保留，你可以在个人中心继续测评，是否退出？");
        dialog.setLeftButtonMessage("继续测评");
        dialog.setRightButtonMessage("退出测评");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (toEvaluatonHomePage) {
                    gotoEvaluationHomePage();
                } else {
                    gotoLastPage();
                }
            }
        });
        dialog.showStyleDialog(this);
    }

    private void gotoEvaluationHomePage() {
        ActivityUtils.next(this, AbilityTestActivity.class);
        sendEvaluationResultEvent(1);
        finish();
    }

    private void gotoLastPage() {
        sendEvaluationResultEvent(2);
        Intent intent = new Intent();
        // Tells the calling screen that the user quit, alongside event 2 on the bus.
        intent.putExtra("is_abort", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void sendEvaluationResultEvent(int result) {
        EvaluationResultEvent event = new EvaluationResultEvent();
        event.setResult(result);
        EventBus.getDefault().post(event);
    }

}
