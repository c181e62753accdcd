/*
 * Shows a task list in a RecyclerView under a header built from a profile view, a banner and a
 * calendar link. On view creation a same-day cached list is loaded first, then TaskDao request
 * code 100 goes out. Its onSuccess and onError callbacks replace the list after a pull-down or
 * append to it after a pull-up: mPullDirection records which, and isFetchingData drops overlapping
 * requests. Pull-to-refresh comes from PullZoomFrameLayout, since the base pull mode is switched
 * off. A ScheduleEvent with status "2" moves the matching task to the end and saves the list, and
 * it can queue a popup that onResume shows. Scrolling turns the header's screen position into a
 * title alpha for the parent fragment.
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
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.builder.BannerViewWarpperView;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.base.bean.TaskListBean;
import com.aldatro.bus.sns.builder.HomeBabyBottomView;
import com.aldatro.bus.sns.builder.HomeBabyHeaderWarpperView;
import com.aldatro.bus.sns.dao.TaskDao;
import com.aldatro.bus.sns.event.ScheduleEvent;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.ScheduleCalendarActivity;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.ScheduleListAdapter;
import com.aldatro.bus.sns.ui.view.PullZoomFrameLayout;
import com.aldatro.bus.sns.ui.view.popupwindow.TaskDonePopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务list
 */
public class ScheduleListFragmentNew extends ScheduleListBaseFragment implements IRequestStatusListener {

    /**
     * Joined with mExecutorTag to make the key passed to TaskDao.getTaskList, and the same key is
     * passed to TaskDao.onDestroy.
     */
    private static final String TAG = ScheduleListFragmentNew.class.getSimpleName();
    protected GridLayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected ScheduleListAdapter mAdapter;
    private HomeFragmentSchedule mParentFragment;

    private HomeBabyHeaderWarpperView.Builder mBabyHeaderWarpperView;
    private BannerViewWarpperView.Builder mBannerViewWarpperView;

    protected TaskListBean mTaskListBean;
    protected TaskDao mTaskDao;
    /**
     * Direction of the latest request; the callbacks read it through isPullDownRefresh to choose
     * between replacing and appending.
     */
    protected int mPullDirection = 0;
    protected String mExecutorTag;
    /**
     * First entry of the user's UGC data; while it is null, initScheduleNewList sends nothing.
     */
    protected BusUserUgcBean.UserUgcDataBean mUgcDataBean;
    protected String mQueryTime;
    /**
     * Set when a request is sent and cleared in both code-100 callbacks; while it is true, further
     * load calls are dropped, not queued.
     */
    protected boolean isFetchingData;

    /**
     * Header height in pixels, screen width scaled by 330/750; it is also the divisor for the
     * scroll alpha.
     */
    private int mHeaderWarpperHeight;
    private PullZoomFrameLayout mPullZoomLayout;
    /**
     * Set by onScheduleEventBus and consumed once in onResume, so the popup appears when this
     * screen is next resumed.
     */
    private boolean needShowTaskDonePopup;
    private TaskDonePopupWindow mTaskDonePopup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化数据获取
        mTaskDao = new TaskDao();
        // 设置监听
        mTaskDao.setListener(this);

        // Same lookup as refreshBabyInfo; if the UGC list is missing or empty, both fields stay
        // null and requests are skipped until refreshBabyInfo finds an entry.
        BusUserUgcBean ugcBeanInfo = (BusUserUgcBean) AppEngine.getInstance().getUserInfoHelper().getUserUgc();
        if (ugcBeanInfo != null && ugcBeanInfo.getData() != null && ugcBeanInfo.getData().size() > 0) {
            mUgcDataBean = ugcBeanInfo.getData().get(0);
            mExecutorTag = mUgcDataBean.getExecutorId();
        }

        // initPullZoomHelper calls mParentFragment without a null check, so this fragment has to
        // be hosted in a HomeFragmentSchedule.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof HomeFragmentSchedule) {
            mParentFragment = (HomeFragmentSchedule) parent;
        }

        int statusBarHeight;
        try {
            // getIdentifier returns 0 when the dimen is absent, so getDimensionPixelSize throws
            // and the 25dp fallback is used.
            final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            statusBarHeight = UiUtils.dip2px(getActivity(), 25);
        }

        mStatusBarHeight = statusBarHeight;

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks day or night mode on every resume; views are updated only when the mode has
        // flipped.
        isNightMode();
        // The flag is cleared before showing, so each completion event shows the popup at most
        // once.
        if (needShowTaskDonePopup) {
            needShowTaskDonePopup = false;
            showDonePopupWindow();
        }
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // Single-column grid: 4dp spacing between items, none before the first one.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mItemDecoration = new SpacesItemDecoration(0, UiUtils.dip2px(getActivity(), 4), 0, 0);
        ((SpacesItemDecoration) mItemDecoration).setShowFirstItemDivider(false);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new ScheduleListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    private LinearLayout mHeaderView;

    @Override
    protected void buildRefreshListener() {
        // Pull-down and load-more both skip the cache. Load-more sends the last item's id as
        // lastId.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshBegin() {
                initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, false);
            }

            @Override
            public void onLoadMoreBegin() {
                initScheduleNewList(BusConstants.PULL_DIRECTION_UP, false);
            }

            @Override
            public void onRefreshRetry() {
                // Retrying only makes sense when nothing has loaded yet, and in that case the
                // cache may be used.
                if (mTaskListBean == null) {
                    initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, true);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated before the base view is built because onViewCreated adds it to
        // the list; the two builders later insert their views into it.
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.item_schedule_header, null, false);
        mHeaderView.findViewById(R.id.to_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengAgent.onEvent(getActivity(), getResources().getString(R.string.a_yybtj_index_calendar));
                Bundle bundle = new Bundle();
                // mUgcDataBean can be null here, and then the calendar screen receives null under
                // "content_info".
                bundle.putSerializable("content_info", mUgcDataBean);
                ActivityUtils.next(getActivity(), ScheduleCalendarActivity.class, bundle);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The base pull mode is set to none because pull-down is handled by PullZoomFrameLayout in
        // initPullZoomHelper.
        setPullRefreshMode(PtrFrameLayout.Mode.NONE);

        addHeaderView(mHeaderView, true);
        setCanShowFooter(false);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_schedule_list_empty, null);
        setEmptyView(emptyView);

        mRecyclerView.addOnScrollListener(mSrollListener);
        mAdapter.setHeaderView(mHeaderView);
        // Order matters: the profile header goes in at index 0 before the banner goes in at index
        // 1, and initPullZoomHelper needs mBabyHeaderWarpperView and mLayoutManager already built.
        initBabyHeaderView();
        initBannerView();
        initData();
        initPullZoomHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTaskDonePopup != null) {
            mTaskDonePopup.dismiss();
            mTaskDonePopup = null;
        }
        if (mTaskDao != null) {
            // Uses the same TAG + mExecutorTag key that was passed to getTaskList.
            mTaskDao.onDestroy(TAG + mExecutorTag);
        }
    }

    /**
     * Filled in onCreate; doubled in the scroll offset for the title alpha.
     */
    private int mStatusBarHeight = 0;

    private RecyclerView.OnScrollListener mSrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                int[] location = new int[2];
                // Worked example: width 1080 gives a header height of 475. If the header top is at
                // -100 and the status bar is 63, locationY = 100 + 126 = 226 and alpha = 255 × 226
                // / 475 = 121. A header below the top gives alpha 0.
                mBabyHeaderWarpperView.getContainerView().getLocationOnScreen(location);
                int locationY = location[1];
                if (locationY > 0) {
                    locationY = 0;
                } else if (locationY < 0) {
                    locationY = Math.abs(locationY) + mStatusBarHeight * 2;
                }

                int alpha = 0;
                if (mHeaderWarpperHeight > 0) {
                    alpha = 255 * locationY / mHeaderWarpperHeight;
                }

                // Once the header row has left the screen, the title is fully opaque whatever the
                // offset.
                if (mLayoutManager.findFirstVisibleItemPosition() != 0) {
                    alpha = 255;
                }

                mParentFragment.updateTitleStatus(alpha, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleEventBus(ScheduleEvent event) {
        // Only events with status "2" that carry a task id are handled, and only after a list has
        // loaded.
        if (mTaskListBean == null ||
                TextUtils.isEmpty(event.getTaskId())
                || !"2".equals(event.getTaskStatus())) {
            return;
        }

        List<TaskDetailDataBean> dataList = mTaskListBean.getData();
        if (dataList == null) {
            return;
        }

        TaskDetailDataBean taskDetailDataBean = null;
        // Only the first task whose id matches gets the new status.
        for (TaskDetailDataBean bean : dataList) {
            if (event.getTaskId().equals(bean.getId())) {
                bean.setStatus(event.getTaskStatus());
                taskDetailDataBean = bean;
                break;
            }
        }

        if (taskDetailDataBean != null) {
            // Removing and re-adding moves the task to the end of the list. The saved copy keeps
            // this order and its old cache_time, so the same-day cache check is unchanged.
            dataList.remove(taskDetailDataBean);
            dataList.add(taskDetailDataBean);
            mAdapter.notifyDataSetChanged();
            SaveDataHelper.getInstance().getEducationPreference().saveTaskListData(mExecutorTag, mTaskListBean);
        } else {
            return;
        }

        // When the preference reports isFirstTaskDone, the list jumps to the last item, the moved
        // task, and the popup waits for onResume.
        if (SaveDataHelper.getInstance().getEducationPreference().isFirstTaskDone()) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            needShowTaskDonePopup = true;
        }
    }

    private void initBabyHeaderView() {
        final int width = UiUtils.getScreenWidth(getActivity());
        // Width 1080 gives 1080 × 330 / 750 = 475 pixels, keeping a 750:330 ratio.
        final int height = 330;
        mHeaderWarpperHeight = width * height / 750;

        mBabyHeaderWarpperView = new HomeBabyHeaderWarpperView.Builder(getActivity());
        // The parent is looked up on each update rather than through mParentFragment, and
        // non-schedule parents are ignored.
        mBabyHeaderWarpperView.setUpdateListener(new HomeBabyHeaderWarpperView.Builder.BabyUpdateListener() {
            @Override
            public void babyUpdate(BusUserUgcBean.UserUgcDataBean bean) {
                Fragment parent = getParentFragment();
                if (parent != null && parent instanceof HomeFragmentSchedule) {

                    ((HomeFragmentSchedule) parent).updateTitleContent(bean);
                }
            }
        });
        mBabyHeaderWarpperView.setHeaderViewHeight(mHeaderWarpperHeight);

        mBabyHeaderWarpperView.create();
        // Index 0 keeps the profile view above the banner, which is inserted at index 1.
        mHeaderView.addView(mBabyHeaderWarpperView.getContainerView(), 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initBannerView() {
        final int width = UiUtils.getScreenWidth(getActivity());
        final int height = 230;
        // Width 1080 gives 1080 × 230 / 690 = 360 pixels, a 690:230 ratio.
        int headelViewHeight = width * height / 690;

        mBannerViewWarpperView = new BannerViewWarpperView.Builder(getActivity(), BannerViewWarpperView.BannerType.ZIXUN);
        mBannerViewWarpperView.setBannerHeight(headelViewHeight);
        mBannerViewWarpperView.setViewReadyCallBack(new BannerViewWarpperView.ViewReadyCallBack() {
            @Override
            public void addHeaderView(View view) {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int bannderMargin = UiUtils.dip2px(getActivity(), 15);
                params.setMargins(bannderMargin, bannderMargin, bannderMargin, bannderMargin);
                // The banner view is added through this callback, so it only enters the header
                // once the builder hands it over; it gets 15dp margins on every side.
                mHeaderView.addView(view, 1, params);
            }
        });
        mBannerViewWarpperView.create();
        mBannerViewWarpperView.initBannerData(true);
    }

    protected void initData() {
        // The cache is read first so that onStart sees a list and skips the loading view; the
        // request that follows may still use the cache.
        readCacheDynamicList();
        initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, true);
    }

    private void initPullZoomHelper() {
        mPullZoomLayout = (PullZoomFrameLayout) rootLayout.findViewById(R.id.pull_zoom_layout);
        mPullZoomLayout.setRecyclerView(mRecyclerView, mLayoutManager);
        // The header background is the image that zooms on pull, sized with the header height.
        mPullZoomLayout.setZoomImageView(mBabyHeaderWarpperView.getHeaderBackground(), mHeaderWarpperHeight);
        mPullZoomLayout.setRefreshProgress((ImageView) mParentFragment.getRefreshView());
        mPullZoomLayout.setRefreshListener(new PullZoomFrameLayout.onRefreshListener() {
            @Override
            public void onRefresh() {
                // Banner and list reload 500 ms after the pull is released, both as a pull-down.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBannerViewWarpperView.initBannerData(true);
                        initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, false);
                    }
                }, 500);

            }

            @Override
            public void onKeyDown() {
                // Key presses in the layout dismiss any popup that is showing.
                if (mTaskDonePopup != null) {
                    mTaskDonePopup.dismiss();
                    mTaskDonePopup = null;
                }
            }
        });
    }

    public void setFragmentVisible(boolean isVisible) {
    }

    private void readCacheDynamicList() {
        TaskListBean oldList = SaveDataHelper.getInstance().getEducationPreference().readTaskListData(mExecutorTag);
        if (oldList != null && oldList.getData() != null) {
            final long cacheTime = oldList.getCache_time();
            // Only a list saved on the same day is reused; an older cache leaves mTaskListBean
            // null, so the loading view shows.
            if (BabyTools.isSameDay(cacheTime, new Date().getTime())) {
                mTaskListBean = oldList;
            }
        }
    }

    protected void initScheduleNewList(int direction, boolean isUseCache) {
        // With no UGC entry there is no executorId to send, so nothing is requested and no
        // callback runs.
        if (isFetchingData || mUgcDataBean == null) {
            return;
        }
        isFetchingData = true;
        mPullDirection = direction;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("executorId", mUgcDataBean.getExecutorId());
        // queryTime is always "0"; localTime is the start of the current day, computed by
        // getTimesMorning.
        params.put("queryTime", "0");
        params.put("localTime", String.valueOf(BabyTools.getTimesMorning(new Date().getTime())));

        // Pull-down, or an empty list, sends lastId "0". Pull-up sends the id of the last loaded
        // task; for example, a list ending in id "57" sends "57".
        String lastId = "0";
        if (direction == BusConstants.PULL_DIRECTION_UP
                && mTaskListBean != null
                && mTaskListBean.getData() != null) {
            List<TaskDetailDataBean> dataBeanList = mTaskListBean.getData();
            if (dataBeanList.size() > 0) {
                TaskDetailDataBean dataBean = dataBeanList.get(dataBeanList.size() - 1);
                lastId = dataBean.getId();
            }
        }
        params.put("lastId", lastId);

        // Code 100 is the one both callbacks switch on.
        mTaskDao.getTaskList(params, 100, isUseCache, TAG + mExecutorTag);
    }

    //看是否是下拉刷新
    private boolean isPullDownRefresh() {
        return mPullDirection == BusConstants.PULL_DIRECTION_DOWN;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // If the fragment is no longer attached, the result is ignored and isFetchingData stays
        // set.
        if (!isAdded()) {
            return;
        }

        switch (requestCode) {
            case 100:
                // Cleared before any view work, so the next pull can start.
                isFetchingData = false;
                TaskListBean taskListBean = (TaskListBean) result;
                final boolean isPullDown = isPullDownRefresh();
                if (isPullDown) {
                    if (mPullZoomLayout != null) {
                        mPullZoomLayout.refreshComplete();
                    }
                    if (mHeaderView != null) {
                        // A successful pull-down shows the calendar row again; onError hides it
                        // when nothing is loaded.
                        mHeaderView.findViewById(R.id.to_calendar_layout).setVisibility(View.VISIBLE);
                    }
                }


                boolean hasData = (taskListBean != null
                        && taskListBean.getData() != null
                        && taskListBean.getData().size() > 0);


                if (!hasData) {
                    showEmptyView();
                }

                onRefreshSuccess(isPullDown, hasData);

                if (isPullDown) {
                    // A null pull-down result becomes an empty bean, so mTaskListBean is non-null
                    // afterwards and onRefreshRetry no longer reloads.
                    if (taskListBean == null) {
                        taskListBean = new TaskListBean();
                    }

                    // Only non-empty results are stamped with the current time and saved; an empty
                    // result replaces the list in memory but leaves the saved copy untouched.
                    if (hasData) {
                        taskListBean.setCache_time(new Date().getTime());
                        SaveDataHelper.getInstance().getEducationPreference().
                                saveTaskListData(mExecutorTag, taskListBean);
                    }

                    mTaskListBean = taskListBean;
                    mAdapter.setDataList(taskListBean.getData());
                    if (mPullZoomLayout != null) {
                        // Pulling stays enabled only while there is data.
                        mPullZoomLayout.setPullEnable(hasData);
                    }
                } else {
                    // Pull-up results are appended after the current items.
                    mAdapter.addDataList(taskListBean.getData());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        // The loading view only covers an empty screen; a cached or already loaded list stays
        // visible.
        if (mTaskListBean == null) {
            showLoadingView();
        }
    }

    @Override
    public void onError(VolleyError ex, int requestCode) {
        if (!isAdded()) {
            return;
        }

        switch (requestCode) {
            case 100:
                isFetchingData = false;
                final boolean isFirstPage = isPullDownRefresh();
                boolean canRetry = true;

                if (isFirstPage) {
                    // A first-page RANGE_IS_INVALID error shows the server's message; break skips
                    // onRefreshFailed because showExceptionView already ends the refresh.
                    if (ex != null && BusConstants.RANGE_IS_INVALID.equals(ex.getmErrorCode())) {
                        showExceptionView(ex.getmErrorMsg());
                        break;
                    } else {
                        // Retry is offered only when nothing is loaded. With a cached list, for
                        // example, canRetry is false, the cached items are bound again and pulling
                        // stays enabled.
                        canRetry = mTaskListBean == null;

                        if (mTaskListBean == null) {
                            mHeaderView.findViewById(R.id.to_calendar_layout).setVisibility(View.GONE);
                        } else {
                            mAdapter.setDataList(mTaskListBean.getData());
                        }

                        if (mPullZoomLayout != null) {
                            mPullZoomLayout.refreshComplete();
                            mPullZoomLayout.setPullEnable(!canRetry);
                        }
                    }
                }

                // Pull-up failures always reach here with canRetry true.
                onRefreshFailed(isFirstPage, canRetry);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results whose request code belongs to the avatar helper are handed to it;
        // everything else is ignored.
        if (resultCode == Activity.RESULT_OK && mBabyHeaderWarpperView.getAvatarEditHelper() != null) {
            if (mBabyHeaderWarpperView.getAvatarEditHelper().isSelectRequestCode(requestCode)) {
                mBabyHeaderWarpperView.getAvatarEditHelper().handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Reloads the first UGC entry, refreshes the header and view modes, and on a birthday change
     * fetches the list again without the cache.
     */
    public void refreshBabyInfo(boolean isBirthdayChanged) {
        BusUserUgcBean ugcBeanInfo = (BusUserUgcBean) AppEngine.getInstance().getUserInfoHelper().getUserUgc();
        if (ugcBeanInfo != null && ugcBeanInfo.getData() != null && ugcBeanInfo.getData().size() > 0) {
            mUgcDataBean = ugcBeanInfo.getData().get(0);
            mExecutorTag = mUgcDataBean.getExecutorId();
        }

        if (mBabyHeaderWarpperView != null) {
            mBabyHeaderWarpperView.initHeaderView(ugcBeanInfo);
        }

        refreshUserInfo();

        if (isBirthdayChanged) {
            initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, false);
        }
    }

    public void refreshUserInfo() {
        if (mEmptyView != null) {
            // Unlike setIsNightMode, this applies the mode to the empty view whether or not it is
            // visible.
            HomeBabyBottomView homeBabyBottomView = (HomeBabyBottomView) mEmptyView.findViewById(R.id.bottom_view);
            homeBabyBottomView.setIsNightMode(isNightMode);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean isNightMode;

    /**
     * The field starts false, so a first check in day mode changes nothing; setIsNightMode runs
     * only when the mode actually flips.
     */
    private void isNightMode() {
        if (BabyTools.isDayMode()) {
            if (isNightMode) {
                isNightMode = false;
                setIsNightMode(isNightMode);
            }
        } else {
            if (!isNightMode) {
                isNightMode = true;
                setIsNightMode(isNightMode);
            }
        }
    }

    private void setIsNightMode(boolean isNightMode) {
        if (mBabyHeaderWarpperView != null) {
            mBabyHeaderWarpperView.setIsNightMode(isNightMode);
        }
        // The visible empty view gets the mode; the adapter always gets it.
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            HomeBabyBottomView homeBabyBottomView = (HomeBabyBottomView) mEmptyView.findViewById(R.id.bottom_view);
            homeBabyBottomView.setIsNightMode(isNightMode);
        }
        if (mAdapter != null) {
            mAdapter.setIsNightMode(isNightMode);
        }
    }

    private void showEmptyView() {
        mEmptyView.findViewById(R.id.exception_layout).setVisibility(View.GONE);
        mEmptyView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
    }

    private void showExceptionView(String message) {
        // The refresh is ended as successful with no data before the exception layout replaces the
        // empty layout.
        onRefreshSuccess(true, false);
        mEmptyView.findViewById(R.id.exception_layout).setVisibility(View.VISIBLE);
        mEmptyView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        TextView emptyHite = (TextView) mEmptyView.findViewById(R.id.empty_hint);
        emptyHite.setText(message);
        if (mPullZoomLayout != null) {
            mPullZoomLayout.refreshComplete();
            mPullZoomLayout.setPullEnable(false);
        }
    }

    public boolean closeGuideView() {
        // Returns false when the adapter is not built yet; otherwise the adapter's result.
        if (mAdapter == null) {
            return false;
        }
        return mAdapter.closeGuideView();
    }

    private void showDonePopupWindow() {
        // The 200 ms delay gives the scroll started in onScheduleEventBus time to lay out the last
        // item. If that item is still off screen, findViewByPosition returns null and no popup
        // shows.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTaskDonePopup == null) {
                    mTaskDonePopup = new TaskDonePopupWindow(getActivity());
                    mTaskDonePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mTaskDonePopup.onDestroy();
                        }
                    });
                }
                int position = mAdapter.getItemCount() - 1;
                View view = mLayoutManager.findViewByPosition(position);
                if (view != null) {
                    // The popup is anchored to the last item's R.id.name view and is skipped if
                    // that item has none.
                    View root = view.findViewById(R.id.name);
                    if (root != null) {
                        mTaskDonePopup.showByAnchor(root);
                    }
                }
            }
        }, 200);
    }
}
