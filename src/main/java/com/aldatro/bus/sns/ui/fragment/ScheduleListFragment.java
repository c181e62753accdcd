/*
 * Shows the home schedule list: a RecyclerView whose first item is a composite header (large baby
 * background, carousel, evaluation entrance and calendar link), followed by task and audio entries
 * for the current baby. onViewCreated builds the header pieces in a fixed order and then calls
 * initData, which shows same-day cached tasks and cached audio at once before initMediaList
 * requests both lists together. showResult then chooses between the filled list, an empty view and
 * an error view. A PullZoomFrameLayout drives pull-to-refresh and zooms the header background, and
 * scrolling reports a title alpha to the parent HomeFragmentSchedule. EventBus events reload the
 * list or mark one task, and a completion popup is held back until onResume.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.WrapGridLayoutManager;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.base.bean.TaskListBean;
import com.aldatro.bus.base.builder.BannerViewWarpperView;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.AddPlanEvent;
import com.aldatro.bus.base.event.EvaluationResultEvent;
import com.aldatro.bus.base.event.IntelligentChangeEvent;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.builder.HomeBabyBottomView;
import com.aldatro.bus.sns.builder.HomeBabyHeaderWarpperView;
import com.aldatro.bus.sns.builder.HomeEvaluationEntranceWarpperView;
import com.aldatro.bus.sns.event.ScheduleEvent;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.ScheduleCalendarActivity;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.ScheduleListAdapter;
import com.aldatro.bus.sns.ui.view.PullZoomFrameLayout;
import com.aldatro.bus.sns.ui.view.popupwindow.TaskDonePopupWindow;
import com.transitionseverywhere.TransitionManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.CompositeException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleListFragment extends ScheduleListBaseFragment {

    private static final String TAG = ScheduleListFragment.class.getSimpleName();
    protected ScheduleListAdapter mAdapter;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected GridLayoutManager mLayoutManager;
    /**
     * Latest audio day list and task list, from cache or network; initData, initMediaList and
     * showResult treat each as present only when its data list is non-empty.
     */
    protected DayListBean mDayListBean;
    protected TaskListBean mTaskListBean;
    /**
     * Set while a combined request runs so initMediaList ignores further calls until showResult
     * clears it.
     */
    protected boolean isFetchingData;
    private HomeBabyHeaderWarpperView.Builder mBabyHeaderWarpperView;//大背景
    private BannerViewWarpperView.Builder mBannerViewWarpperView;//轮播
    private HomeEvaluationEntranceWarpperView.Builder mEvaluationWarpperView;//入口
    private PullZoomFrameLayout mPullZoomLayout;//整体控制
    private LinearLayout mHeaderView;//头部是大背景     轮播   入口
    /**
     * 纪录主界面大背景的高度
     */
    private int mHeaderWarpperHeight;
    /**
     * Pixel height added twice to the scrolled distance when computing the title alpha; filled in
     * onCreate.
     */
    private int mStatusBarHeight = 0;
    /**
     * Set only when the parent fragment is a HomeFragmentSchedule; it receives title alpha updates
     * and supplies the refresh indicator view.
     */
    private HomeFragmentSchedule mParentFragment;
    /**
     * rxRequest issues the two list requests and compositeDisposable holds their subscriptions;
     * both are created in onCreate and released in onDestroy.
     */
    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;
    /**
     * Created lazily in showDonePopupWindow and dropped on a key press or in onDestroy.
     */
    private TaskDonePopupWindow mTaskDonePopup;
    /**
     * 是否显示任务完成浮框的标志
     */
    private boolean needShowTaskDonePopup;
    /**
     * 记录滑动状态
     */
    protected int mPullDirection = 0;//0:静止  1: 下拉 -1：上推

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent is kept only when it is a HomeFragmentSchedule; any other parent leaves
        // mParentFragment null.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof HomeFragmentSchedule) {
            mParentFragment = (HomeFragmentSchedule) parent;
        }
        try {
            // Reads the platform status bar dimension by name; if that lookup throws, 25 dp
            // converted to pixels is used instead.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            mStatusBarHeight = UiUtils.dip2px(getActivity(), 25);
        }

        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
        // Registration here pairs with unregister in onDestroy, so events arrive for the whole
        // fragment lifetime, even while the fragment is not resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume so a day/night switch since the last resume is applied.
        isNightMode();
        if (mBabyHeaderWarpperView != null) {
            mBabyHeaderWarpperView.updateBabyBirthday();
        }
        //判断是否需要显示popupwindow窗口
        if (needShowTaskDonePopup) {
            // The flag is cleared before showing, so one task event leads to at most one popup.
            needShowTaskDonePopup = false;
            showDonePopupWindow();
        }
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // One column with 4 dp spacing between rows and no divider before the first item.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mItemDecoration = new SpacesItemDecoration(0, UiUtils.dip2px(getActivity(), 4), 0, 0);
        ((SpacesItemDecoration) mItemDecoration).setShowFirstItemDivider(false);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new ScheduleListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void buildRefreshListener() {
        super.buildRefreshListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取头布局
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.item_schedule_header, null, false);
        //日历跳转
        mHeaderView.findViewById(R.id.to_calendar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //事件统计，主页日历
                UMengAgent.onEvent(getActivity(), getResources().getString(R.string.a_yybtj_index_calendar));
                ActivityUtils.next(getActivity(), ScheduleCalendarActivity.class);
            }
        });
        // mHeaderView, inflated above with no parent, must exist before onViewCreated adds it to
        // the list and fills it with the builders' views.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //关闭默认的下拉刷新模式
        setPullRefreshMode(PtrFrameLayout.Mode.NONE);
        //加载大背景 轮播  入口
        addHeaderView(mHeaderView, true);

        setCanShowFooter(false);

        //加载数据为空布局
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_schedule_list_empty, null);
        setEmptyView(emptyView);

        //手动处理背景渐变
        mRecyclerView.addOnScrollListener(mSrollListener);

        // The same LinearLayout is both registered through addHeaderView and handed to the
        // adapter, so mAdapter must already exist here.
        mAdapter.setHeaderView(mHeaderView);


        //大背影控制器实体创建
        initBabyHeaderView();
        //轮播控制器实体创建
        initBannerView();
        //入口控制器实体创建
        initEvaluationView();
        //初始化下拉缩放刷新
        initPullZoomHelper();

        // Runs last: it fills mAdapter and starts the request whose result touches mHeaderView and
        // mPullZoomLayout, while initPullZoomHelper above needs the background and height from
        // initBabyHeaderView.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTaskDonePopup != null) {
            mTaskDonePopup.dismiss();
            mTaskDonePopup = null;
        }
        rxRequest.destroy();
        // clear() disposes the pending list subscription so its callbacks no longer reach
        // showResult.
        compositeDisposable.clear();

        // Each builder is released only if its init method ran.
        if (mBabyHeaderWarpperView != null) {
            mBabyHeaderWarpperView.destory();
        }
        if (mBannerViewWarpperView != null) {
            mBannerViewWarpperView.destory();
        }
        if (mEvaluationWarpperView != null) {
            mEvaluationWarpperView.destory();
        }
    }

    /**
     * 日程数据更新
     *
     * @param event ScheduleEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleEventBus(ScheduleEvent event) {
        // Acts only when tasks are loaded, the event names a task and its status is "2"; every
        // other event is ignored.
        if (mTaskListBean != null && !TextUtils.isEmpty(event.getTaskId()) && "2".equals(event.getTaskStatus())) {
            List<TaskDetailDataBean> dataBeens = mTaskListBean.getData();
            if (dataBeens == null) return;
            //更新对应日程的状态
            TaskDetailDataBean updateBean = null;
            // Linear search by id; only the first matching task is updated.
            for (TaskDetailDataBean bean : dataBeens) {
                if (event.getTaskId().equals(bean.getId())) {
                    bean.setStatus(event.getTaskStatus());
                    updateBean = bean;
                    break;
                }
            }
            // Example: tasks [A, B, C] with an event for A become [B, C, A]; an id not in the list
            // returns without touching the adapter or the cache.
            if (updateBean != null) {
                //将已完成的日程移动到最后
                dataBeens.remove(updateBean);
                dataBeens.add(updateBean);
            } else {
                return;
            }

            // The reordered list is pushed to the adapter and saved for the current baby with its
            // existing cache_time, so the same-day check in readCacheDynamicList still applies to
            // it.
            mAdapter.setDataList(dataBeens, mDayListBean != null ? mDayListBean.getData() : null);
            BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            if (babyBean != null) {
                SaveDataHelper.getInstance().getEducationPreference().saveTaskListData(babyBean.getExecutorId(), mTaskListBean);
            }
            if (SaveDataHelper.getInstance().getEducationPreference().isFirstTaskDone()) {
                //滚动到最后，并在恢复时显示浮框
                mRecyclerView.scrollToPosition(dataBeens.size());
                needShowTaskDonePopup = true;
            }
        }
    }

    /**
     * 当提交孩子评测结果成功后刷新
     *
     * @param event EvaluationResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluationResultEventBus(EvaluationResultEvent event) {
        // Reloads the entrance, which then shows or hides itself through the callbacks set in
        // initEvaluationView.
        if (mEvaluationWarpperView != null) {
            mEvaluationWarpperView.initEntranceData(true);
        }
    }

    /**
     * 添加计划后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaAlbumEvent(AddPlanEvent event) {
        // Has no effect while a request is in flight, because initMediaList checks isFetchingData.
        initMediaList();
    }

    /**
     * 收到IntelligentChangeEvent后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntelligentChangeEventBus(IntelligentChangeEvent event) {
        // Same reload path as AddPlanEvent, with the same in-flight guard.
        initMediaList();
    }

    /**
     * 监听RecyclerView滑动情况，手动控制渐变
     */
    private RecyclerView.OnScrollListener mSrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any exception, for example while mParentFragment is null, is caught and printed,
            // leaving the title unchanged for this scroll step.
            try {
                //大背景图的坐标值
                int[] location = new int[2];
                mBabyHeaderWarpperView.getContainerView().getLocationOnScreen(location);
                int y = location[1];
                int top = 0;//距离顶部的距离
                // y is the header's top on screen; a positive or zero y gives top 0, and above the
                // screen top grows with the scrolled distance plus twice the status bar height.
                // Example: y = -100 with a 60 px status bar gives top = 220.
                if (y > 0) {
                    top = 0;
                } else if (y < 0) {
                    //加上两倍状态栏高度
                    top = Math.abs(y) + mStatusBarHeight * 2;
                }

                // Alpha is top scaled to the header height: a 1080 px wide screen gives a height
                // of 1080*290/750 = 417, so top 220 gives 220*255/417 = 134; a zero height gives
                // 0.
                int titleAlpha = mHeaderWarpperHeight > 0 ? top * 255 / mHeaderWarpperHeight : 0;
                //第一个可见项不是头部时，渐变值为255
                if (mLayoutManager.findFirstVisibleItemPosition() != 0) {
                    titleAlpha = 255;
                }
                mParentFragment.updateTitleStatus(titleAlpha, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 初始化大背景的头部
     */
    private void initBabyHeaderView() {
        //大背景的高  =  屏宽 * 290 / 750
        mHeaderWarpperHeight = UiUtils.getScreenWidth(getActivity()) * 290 / 750;
        // The height computed above is used three ways: the header view height, the zoom base in
        // initPullZoomHelper and the divisor of the title alpha.
        mBabyHeaderWarpperView = new HomeBabyHeaderWarpperView.Builder(getActivity());
        mBabyHeaderWarpperView.setUpdateListener(new HomeBabyHeaderWarpperView.Builder.BabyUpdateListener() {
            @Override
            public void babyUpdate(BusUserUgcBean.UserUgcDataBean ugcDataBean) {
                //需要更新主页title最新宝宝姓名
                Fragment parent = getParentFragment();
                // Updates the parent's title with the baby passed in; the parent is looked up
                // again here instead of using mParentFragment.
                if (parent != null && parent instanceof HomeFragmentSchedule) {
                    ((HomeFragmentSchedule) parent).updateTitleContent(ugcDataBean);
                }
            }
        });

        mBabyHeaderWarpperView.setHeaderViewHeight(mHeaderWarpperHeight);
        mBabyHeaderWarpperView.create();
        // Inserted at index 0 so the background stays the first child; the banner and entrance are
        // placed relative to it.
        mHeaderView.addView(mBabyHeaderWarpperView.getContainerView(), 0, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * 初始化轮播
     */
    private void initBannerView() {
        // Keeps a 230:690 ratio to screen width, e.g. a 1080 px wide screen gives 230*1080/690 =
        // 360 px.
        int headerHeight = 230 * UiUtils.getScreenWidth(getActivity()) / 690;
        mBannerViewWarpperView = new BannerViewWarpperView.Builder(getActivity(), BannerViewWarpperView.BannerType.ZIXUN);
        mBannerViewWarpperView.setBannerHeight(headerHeight);
        mBannerViewWarpperView.setViewReadyCallBack(new BannerViewWarpperView.ViewReadyCallBack() {
            @Override
            public void addHeaderView(View view) {
                // The banner view arrives through this callback and goes to index 1, right after
                // the background, which is why initBabyHeaderView runs first; it gets 15 dp
                // margins on every side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                int margin = UiUtils.dip2px(getActivity(), 15);
                params.setMargins(margin, margin, margin, margin);
                mHeaderView.addView(view, 1, params);
            }
        });

        mBannerViewWarpperView.create();
        // As in initEvaluationView, create() runs before the first data load.
        mBannerViewWarpperView.initBannerData(true);
    }

    /**
     * 初始化入口视图
     */
    private void initEvaluationView() {

        mEvaluationWarpperView = new HomeEvaluationEntranceWarpperView.Builder(getActivity());
        mEvaluationWarpperView.setViewReadyCallBack(new HomeEvaluationEntranceWarpperView.ViewReadyCallBack() {
            @Override
            public void addHeaderView(View view) {
                // The same view can be reported again after later loads; it is inserted only once
                // and afterwards only made visible again.
                if (mHeaderView.indexOfChild(view) < 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                    final int count = mHeaderView.getChildCount();
                    // Inserted before the last child, so whatever the inflated layout ends with
                    // stays at the bottom; the adapter is notified because the header item changed
                    // size.
                    mHeaderView.addView(view, count - 1, params);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void removeHeaderView(View view) {
                try {
                    // An already hidden view is left alone, so repeated removals cause no extra
                    // animation or refresh.
                    if (view.getVisibility() != View.GONE) {
                        // Animates the collapse within rootLayout, and the adapter is notified 200
                        // ms later rather than at once.
                        TransitionManager.beginDelayedTransition(rootLayout);
                        view.setVisibility(View.GONE);
                        mHeaderView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        }, 200);

                    }
                } catch (Exception e) {

                }
            }
        });
        mEvaluationWarpperView.create();
        mEvaluationWarpperView.initEntranceData(true);
    }

    /**
     * 初始化下拉刷新控件，并关联头部背景图
     */
    private void initPullZoomHelper() {
        // Links the zoom layout to the list, the background image and its base height, and the
        // parent's refresh indicator, so mBabyHeaderWarpperView and mParentFragment must both be
        // set by now.
        mPullZoomLayout = (PullZoomFrameLayout) rootLayout.findViewById(R.id.pull_zoom_layout);
        mPullZoomLayout.setRecyclerView(mRecyclerView, mLayoutManager);
        mPullZoomLayout.setZoomImageView(mBabyHeaderWarpperView.getHeaderBackground(), mHeaderWarpperHeight);
        mPullZoomLayout.setRefreshProgress((ImageView) mParentFragment.getRefreshView());
        mPullZoomLayout.setRefreshListener(new PullZoomFrameLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection the pull ends at once with a toast, so the indicator does
                // not wait for a request that is never sent.
                if (!NetworkUtils.isConnect(getActivity())) {
                    mPullZoomLayout.refreshComplete();
                    ToastUtil.showToast(getActivity(), getString(R.string.NETWORK_NOT_CONNECTED));
                } else {
                    //延时发起网络请求
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Banner, entrance and list reload together after the 500 ms delay;
                            // the list call returns early if a fetch is already running.
                            mBannerViewWarpperView.initBannerData(true);
                            mEvaluationWarpperView.initEntranceData(true);
                            initMediaList();
                        }
                    }, 500);
                }
            }

            @Override
            public void onKeyDown() {
                // Any key press reported by the zoom layout dismisses and drops the popup, so a
                // later showDonePopupWindow builds a new one.
                if (mTaskDonePopup != null) {
                    //按键时让popupWindow消失
                    mTaskDonePopup.dismiss();
                    mTaskDonePopup = null;
                }
            }
        });
    }

    /**
     * 初始化数据的时候先调用缓存数据刷新列表
     */
    protected void initData() {

        // Caches are read first so content can appear before the network answers; a missing or
        // stale task cache leaves mTaskListBean as it was.
        readCacheDynamicList();
        readCacheMediaList();

        boolean hasTask = mTaskListBean != null && mTaskListBean.getData() != null && mTaskListBean.getData().size() > 0;
        boolean hasAudio = mDayListBean != null && mDayListBean.getData() != null && mDayListBean.getData().size() > 0;
        if (hasTask || hasAudio) {
            mAdapter.setDataList(mTaskListBean != null ? mTaskListBean.getData() : null, mDayListBean != null ? mDayListBean.getData() : null);
            // The success state is shown now only when a cache held content; otherwise
            // initMediaList shows the loading view.
            onRefreshSuccess(true, true);

        }

        initMediaList();
    }


    private void readCacheDynamicList() {
        BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (babyBean == null) {
            return;
        }
        TaskListBean tempListBean = SaveDataHelper.getInstance().getEducationPreference().readTaskListData(babyBean.getExecutorId());
        // Example: a list cached on an earlier day is ignored even if it has tasks, because
        // BabyTools.isSameDay compares its cache_time with the current time.
        if (tempListBean != null && tempListBean.getData() != null && BabyTools.isSameDay(tempListBean.getCache_time(), new Date().getTime())) {
            //只有当获取的数据缓存不为空并且是当天获取的缓存数据的时候才使用
            this.mTaskListBean = tempListBean;
        }
    }

    /**
     * Reads a cached response keyed by the api name and executorId; with no current baby
     * mDayListBean is left unchanged.
     */
    protected void readCacheMediaList() {
        BusUserUgcBean.UserUgcDataBean currentUser = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (currentUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("api", "extension.discover.dayList");
            params.put("executorId", currentUser.getExecutorId());
            mDayListBean = (DayListBean) GameApiClient.getCacheData(params, DayListBean.class);
        }
    }

    /**
     * 用于统一获取列表的数据
     */
    protected void initMediaList() {
        if (isFetchingData) return;

        isFetchingData = true;

        boolean hasTask = mTaskListBean != null && mTaskListBean.getData() != null && mTaskListBean.getData().size() > 0;
        boolean hasAudio = mDayListBean != null && mDayListBean.getData() != null && mDayListBean.getData().size() > 0;

        // The loading view appears only when neither cached nor earlier data is on screen.
        if (!hasTask && !hasAudio) {
            showLoadingView();
        }

        BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        // With no current baby both requests go out with an empty executorId and no task list is
        // saved.
        String executorId = babyBean != null ? babyBean.getExecutorId() : "";

        // mergeDelayError runs both requests together and holds back any error until both end, so
        // a success from one is still stored; the stream ends with exactly one of onError or
        // onComplete, and each calls showResult.
        compositeDisposable.add(Flowable.mergeDelayError(
                rxRequest.getTaskList(executorId),
                rxRequest.getDiscoverDayList(executorId)
        ).subscribe((BaseBean baseBean) -> {
                    // Results are told apart by type; a task list with entries is stamped with the
                    // current time as cache_time and saved, while an empty one still replaces
                    // mTaskListBean but leaves the saved copy as it was.
                    if (baseBean instanceof TaskListBean) {
                        TaskListBean tempListBean = (TaskListBean) baseBean;
                        boolean hasData = tempListBean != null && tempListBean.getData() != null && tempListBean.getData().size() > 0;
                        if (hasData && babyBean != null) {
                            tempListBean.setCache_time(new Date().getTime());
                            SaveDataHelper.getInstance().getEducationPreference().saveTaskListData(babyBean.getExecutorId(), tempListBean);
                        }
                        mTaskListBean = tempListBean;
                    } else if (baseBean instanceof DayListBean) {
                        mDayListBean = (DayListBean) baseBean;
                    }
                },
                throwable -> {
                    Log.e("ScheduleListFragment", "onError..." + throwable.getCause());
                    showResult(throwable);
                },
                () -> showResult(null)));
    }

    /**
     * Runs when the combined request ends; if the fragment is no longer added, nothing here
     * happens at all.
     */
    private void showResult(Throwable throwable) {
        if (isAdded()) {
            isFetchingData = false;
            boolean hasTask = mTaskListBean != null && mTaskListBean.getData() != null && mTaskListBean.getData().size() > 0;
            boolean hasAudio = mDayListBean != null && mDayListBean.getData() != null && mDayListBean.getData().size() > 0;

            // Only a range-invalid error changes the data; other errors fall through, and when any
            // task or audio data exists the list is still shown as a success.
            if (throwable != null) {
                String errorMsg = isRangeInvalid(throwable);
                if (!TextUtils.isEmpty(errorMsg)) {
                    //返回744错误码时清空日程
                    if (mTaskListBean != null && mTaskListBean.getData() != null) {
                        mTaskListBean.getData().clear();
                        mTaskListBean = null;
                    }
                    // Tasks are dropped but audio may remain; with no audio the exception view
                    // shows the server message, pull is disabled and the method stops here.
                    hasTask = false;
                    if (!hasAudio) {
                        if (mPullZoomLayout != null) {
                            mPullZoomLayout.refreshComplete();
                            mPullZoomLayout.setPullEnable(false);
                        }
                        onRefreshSuccess(true, false);
                        showExceptionView(errorMsg);
                        return;
                    }
                }
            }

            // Nothing to show: the calendar row is hidden and pull is disabled; an error leads to
            // the failure state, while a clean but empty result shows the empty layout.
            if (!hasTask && !hasAudio) {
                if (mHeaderView != null) {
                    mHeaderView.findViewById(R.id.to_calendar_layout).setVisibility(View.GONE);
                }
                if (mPullZoomLayout != null) {
                    mPullZoomLayout.refreshComplete();
                    mPullZoomLayout.setPullEnable(false);
                }
                if (throwable != null) {
                    onRefreshFailed(true, true);
                } else {
                    onRefreshSuccess(true, false);
                    showEmptyView();
                }
            } else {
                if (mHeaderView != null) {
                    mHeaderView.findViewById(R.id.to_calendar_layout).setVisibility(View.VISIBLE);
                }
                if (mPullZoomLayout != null) {
                    mPullZoomLayout.refreshComplete();
                    mPullZoomLayout.setPullEnable(true);
                }
                onRefreshSuccess(true, true);
                // Each part is passed only when it has entries, so an empty task or audio list
                // reaches the adapter as null.
                mAdapter.setDataList(hasTask ? mTaskListBean.getData() : null, hasAudio ? mDayListBean.getData() : null);
            }
        }
    }

    /**
     * 检查是否返回744错误码，是则清空日程缓存并返回错误信息，否则返回null
     */
    private String isRangeInvalid(Throwable throwable) {
        // A single failure arrives as the VolleyError itself; when both requests fail,
        // mergeDelayError wraps them in a CompositeException, which is scanned until the first
        // range error.
        boolean isInvalid = false;
        VolleyError volleyError = null;
        if (throwable instanceof VolleyError) {
            volleyError = (VolleyError) throwable;
            isInvalid = isRangeValidError(volleyError);
        } else if (throwable instanceof CompositeException) {
            CompositeException excetiopn = (CompositeException) throwable;
            if (excetiopn.getExceptions() != null) {
                for (Throwable t : excetiopn.getExceptions()) {
                    if (t instanceof VolleyError) {
                        volleyError = (VolleyError) t;
                        isInvalid = isRangeValidError((VolleyError) t);
                        if (isInvalid) break;
                    }
                }
            }
        }
        // volleyError holds the matching error here, because the scan breaks as soon as one
        // matches.
        if (isInvalid) {
            BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            if (babyBean != null) {
                SaveDataHelper.getInstance().getEducationPreference().saveTaskListData(babyBean.getExecutorId(), null);
            }
            return volleyError.getmErrorMsg();
        } else {
            return null;
        }
    }

    private boolean isRangeValidError(VolleyError volleyError) {
        // Compares the error code with BusConstants.RANGE_IS_INVALID; a null error counts as no
        // match.
        return volleyError != null && BusConstants.RANGE_IS_INVALID.equals(volleyError.getmErrorCode());
    }

    private boolean isPullDownRefresh() {
        // True only for the pull-down value noted on mPullDirection.
        return mPullDirection == 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results whose request code the avatar helper recognizes are forwarded to
        // it; all others are dropped here.
        if (resultCode == Activity.RESULT_OK) {
            if (mBabyHeaderWarpperView.getAvatarEditHelper() != null) {
                if (mBabyHeaderWarpperView.getAvatarEditHelper().isSelectRequestCode(requestCode)) {
                    mBabyHeaderWarpperView.getAvatarEditHelper().handleActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 编辑完成时候通知刷新
     *
     * @param isBabyBirthdayChanged 宝宝生日是否改变
     */
    public void refreshBabyInfo(boolean isBabyBirthdayChanged) {
        // Reloads the header and the entrance, reapplies the stored night mode, and fetches the
        // list again only when the birthday changed.
        if (mBabyHeaderWarpperView != null) {
            mBabyHeaderWarpperView.initHeaderView(null);
        }
        //更新入口
        if (mEvaluationWarpperView != null) {
            mEvaluationWarpperView.initEntranceData(true);
        }
        refreshUserInfo();
        //再次刷新数据
        if (isBabyBirthdayChanged) {
            initMediaList();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshUserInfo() {
        // Applies the current isNightMode to the empty view's bottom view whether or not it is
        // visible, then redraws the list.
        if (mEmptyView != null) {
            ((HomeBabyBottomView) mEmptyView.findViewById(R.id.bottom_view)).setIsNightMode(isNightMode);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Last mode applied; it starts false, so a first resume in day mode applies nothing.
     */
    private boolean isNightMode;

    /**
     * Acts only on a change: a first resume at night sets true and pushes it to the header, the
     * visible empty view and the adapter, while a later resume still at night does nothing.
     */
    private void isNightMode() {
        if (BabyTools.isDayMode()) {
            if (isNightMode) {
                isNightMode = false;
                setIsNightMode(false);
            }
        } else {
            if (!isNightMode) {
                isNightMode = true;
                setIsNightMode(true);
            }
        }
    }

    private void setIsNightMode(boolean isNightMode) {
        if (mBabyHeaderWarpperView != null) {
            mBabyHeaderWarpperView.setIsNightMode(isNightMode);
        }
        // The empty view gets the mode when visible. The adapter always gets it.
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            ((HomeBabyBottomView) mEmptyView.findViewById(R.id.bottom_view)).setIsNightMode(isNightMode);
        }
        if (mAdapter != null) {
            mAdapter.setIsNightMode(isNightMode);
        }
    }

    private void showEmptyView() {
        // The empty view holds both layouts, and each of these two methods shows exactly one of
        // them.
        mEmptyView.findViewById(R.id.exception_layout).setVisibility(View.GONE);
        mEmptyView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
    }

    private void showExceptionView(String errorMsgHint) {
        // The message shown is the one isRangeInvalid returned from the server error.
        mEmptyView.findViewById(R.id.exception_layout).setVisibility(View.VISIBLE);
        mEmptyView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        ((TextView) mEmptyView.findViewById(R.id.empty_hint)).setText(errorMsgHint);
        //显示日程异常列表时需要重置title状态
        mParentFragment.updateTitleStatus(0, null);
    }

    public boolean closeGuideView() {
        // Returns false before buildRecyclerViewAdapter has created the adapter; otherwise it
        // returns the adapter's answer.
        return mAdapter == null ? false : mAdapter.closeGuideView();
    }

    private void showDonePopupWindow() {
        // The 200 ms delay gives the earlier scrollToPosition time to lay out the target row
        // before it is looked up.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built only when none exists; its dismiss listener calls onDestroy on the popup.
                if (mTaskDonePopup == null) {
                    mTaskDonePopup = new TaskDonePopupWindow(getActivity());
                    mTaskDonePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mTaskDonePopup.onDestroy();
                        }
                    });
                }
                // Looks up the row at the task count, the same position scrolled to in
                // onScheduleEventBus; if that row or its name view is not laid out, no popup is
                // shown.
                View taskImg = mLayoutManager.findViewByPosition(mTaskListBean.getData().size());
                if (taskImg != null) {
                    View mTaskImgIv = taskImg.findViewById(R.id.name);
                    if (mTaskImgIv != null) {
                        mTaskDonePopup.showByAnchor(mTaskImgIv);
                    }
                }
            }
        }, 200);
    }
}
