/*
 * Shows the task list for the current baby's selected day, together with a day list of media read
 * from the local cache, in a single-column paged list. onCreate creates a TaskDao that reports
 * back to this fragment, reads the executor id and the cached media list, and registers for
 * EventBus events. onViewCreated ends by calling setQueryTime with the current time, which cancels
 * any pending request, drops the held task list and requests the first page. Each request uses
 * code 100, and the reply comes back through onStart, onSuccess or onError. isFetchingData allows
 * only one request at a time, and mPullDirection tells the reply whether to replace the held list
 * or append to it. The two event handlers change the held lists in place and push the result to
 * the adapter.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.GestureFrameLayout;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.base.bean.TaskListBean;
import com.aldatro.bus.base.event.AddPlanEvent;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.TaskDao;
import com.aldatro.bus.sns.event.ScheduleEvent;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.ScheduleCalendarListAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractSwipeFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleCalendarFragment extends AbstractSwipeFragment implements IRequestStatusListener {
    /**
     * TAG joined with mExecutorTag is the request tag passed to getTaskList, cancelRequest and
     * onDestroy, so all three act on the same requests. If there is no current baby, Java string
     * joining gives TAG followed by "null".
     */
    private static final String TAG = ScheduleCalendarFragment.class.getSimpleName();
    protected ScheduleCalendarListAdapter mAdapter;
    protected GridLayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;


    protected TaskDao mTaskDao;
    /**
     * Set to true when a request is sent. It is cleared by the code-100 branch of onSuccess or
     * onError, or by setQueryTime. While it is true, initScheduleNewList returns without sending
     * anything.
     */
    protected boolean isFetchingData;

    /**
     * 当前查看的时间戳
     */
    protected long mQueryTime;

    /**
     * Direction of the most recent request. isPullDownRefresh reads it when the reply arrives, so
     * it must be set before the DAO call.
     */
    protected int mPullDirection = 0;


    protected String mExecutorTag;
    protected BusUserUgcBean.UserUgcDataBean mUgcDataBean;
    /**
     * Held task pages for mQueryTime. A null value means nothing has loaded yet: onStart then
     * shows the loading view, and onRefreshRetry only reloads in that case.
     */
    protected TaskListBean mTaskListBean;
    /**
     * Filled only from the cache in readCacheMediaList. After that, onMediaAlbumEvent only removes
     * entries from it. Every reader null-checks both the bean and its data.
     */
    protected DayListBean mDayListBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //数据获取接口
        mTaskDao = new TaskDao();
        // The listener is set before any request is sent, so onStart, onSuccess and onError for
        // code 100 all reach this fragment.
        mTaskDao.setListener(this);
        mUgcDataBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (null != mUgcDataBean) {
            mExecutorTag = mUgcDataBean.getExecutorId();
        }

        //媒体任务列表 本地缓存
        readCacheMediaList();

        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mTaskDao) {
            // Releases the requests sent under the same tag that initScheduleNewList and
            // setQueryTime use.
            mTaskDao.onDestroy(TAG + mExecutorTag);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // A span count of 1 makes the grid a single column.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mItemDecoration = new SpacesItemDecoration(0, UiUtils.dip2px(getActivity(), 7.0F), 0, 0);
        mRecyclerView.addItemDecoration(mItemDecoration);

        mAdapter = new ScheduleCalendarListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                // A pull-down sends lastId "0" and replaces the held list. It skips the cache,
                // unlike the first load in setQueryTime.
                initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, false);
            }

            @Override
            public void onLoadMoreBegin() {
                // A load-more sends the id of the last held task as lastId, and the reply is
                // appended.
                initScheduleNewList(BusConstants.PULL_DIRECTION_UP, false);
            }

            @Override
            public void onRefreshRetry() {
                // Retry only reloads when no page is held, and it allows the cached reply.
                if (null == mTaskListBean) {
                    initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, true);
                }
            }
        };

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPullRefreshMode(PtrFrameLayout.Mode.NONE);
        View loading = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        ((TextView) loading.findViewById(R.id.hint)).setText("");
        setLoadingView(loading);
        View empty = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.noplan_rl, "无计划");
        empty.findViewById(R.id.global_empty_view).setBackgroundResource(R.color.b_2);
        setEmptyView(empty);

        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_calendar_bottom, null);
        getBottomLayout().addView(bottomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView.setBackgroundResource(R.color.b_3);
        if (mRootLayout instanceof GestureFrameLayout) {
            ((GestureFrameLayout) mRootLayout).setGestureListener(new GestureFrameLayout.GestureListener() {
                @Override
                public void scrollDirection(int direciton) {
                }
            });
        }

        // Starts the first load for today. setQueryTime uses mRecyclerView and mAdapter, so it
        // runs after super.onViewCreated.
        setQueryTime(System.currentTimeMillis());
    }

    /**
     * Switches the list to another day. The order matters: cancel the pending request, clear the
     * fetching flag, drop the held list, update the adapter's time, scroll to the top, then send a
     * first-page request that may use the cache.
     */
    public void setQueryTime(long milliSeconds) {
        if (null != mTaskDao) {
            mTaskDao.cancelRequest(TAG + mExecutorTag);
            // Without this reset, the new request below would be skipped because the cancelled one
            // was still marked as fetching.
            isFetchingData = false;
        }
        //获取列表之前先清空数据
        mTaskListBean = null;

        mQueryTime = milliSeconds;
        if (null != mAdapter) {
            mAdapter.setQueryTime(milliSeconds);
        }
        mRecyclerView.scrollToPosition(0);
        initScheduleNewList(BusConstants.PULL_DIRECTION_DOWN, true);
    }

    /**
     * 订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleEventBus(ScheduleEvent event) {
        // Events arriving before any page has loaded, or without a task id, are ignored.
        if (null == mTaskListBean || TextUtils.isEmpty(event.getTaskId())) {
            return;
        }
        // Only status "2" is handled. The matched task gets the event's status and completing
        // user, and is then moved to the end.
        if ("2".equals(event.getTaskStatus())) {
            List<TaskDetailDataBean> dataList = mTaskListBean.getData();
            if (null == dataList) {
                return;
            }
            TaskDetailDataBean detailDataBean = null;
            // Only the first task with a matching id is updated.
            for (TaskDetailDataBean item : dataList) {
                if (event.getTaskId().equals(item.getId())) {
                    item.setStatus(event.getTaskStatus());
                    item.setComplete_user_id(event.getTaskRoleId());
                    item.setComplete_user_role(event.getTaskRole());
                    item.setComplete_user_avatar(event.getTaskRoleAvatar());
                    detailDataBean = item;
                    break;
                }
            }

            //需要把已完成的任务置为最底部
            if (null != detailDataBean) {
                // Removing and re-adding moves the task to the end. For example, with [A, B, C]
                // and a match on B, the list becomes [A, C, B]. Because lastId comes from the last
                // element, the next load-more then sends B's id.
                dataList.remove(detailDataBean);
                dataList.add(detailDataBean);
                mAdapter.setDataList(dataList, null == mDayListBean ? null : mDayListBean.getData());
            }
        }
    }

    /**
     * 订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaAlbumEvent(AddPlanEvent event) {
        // Only removal events are handled. Null events and add events return at once.
        if (null == event || event.isAdd()) {
            return;
        }
        if (null != mDayListBean && null != mDayListBean.getData()) {
            for (DayListBean.DataBean dataBean : mDayListBean.getData()) {
                // An item matches when both its type and its object id equal the event's values.
                if (dataBean.getType() == event.getType() && dataBean.getObjectId().equals(event.getAlbumId())) {
                    mDayListBean.getData().remove(dataBean);
                    //刷新媒体列表
                    mAdapter.setDataList(null == mTaskListBean ? null : mTaskListBean.getData(), mDayListBean.getData());
                    // Leaving the loop right after the removal avoids continuing a for-each over a
                    // list that has just been changed, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }

            boolean hasTask;  //任务列表是否为空
            if (null == mTaskListBean || null == mTaskListBean.getData() || mTaskListBean.getData().size() <= 0) {
                hasTask = false;
            } else {
                hasTask = true;
            }
            boolean hasMedia;//媒体列表是否为空
            if (null == mDayListBean || null == mDayListBean.getData() || mDayListBean.getData().size() <= 0) {
                hasMedia = false;
            } else {
                hasMedia = true;
            }
            // Once both lists are empty, a first-page success with no data brings up the empty
            // view.
            if (!hasTask && !hasMedia) {
                onRefreshSuccess(true, false);
            }
        }
    }


    /**
     * Builds one page request for mQueryTime. The call is dropped silently while another request
     * is running or when there is no current baby, and onStart is not reached in that case.
     */
    protected void initScheduleNewList(int direction, boolean isUseCache) {
        if (isFetchingData || null == mUgcDataBean) {
            return;
        }
        isFetchingData = true;
        mPullDirection = direction;
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("executorId",mUgcDataBean.getExecutorId());
        // The time is sent in seconds. For example, 1700000000123 ms is sent as "1700000000".
        paramsMap.put("queryTime", String.valueOf(mQueryTime / 1000));
        paramsMap.put("localTime", String.valueOf(BabyTools.getTimesMorning(mQueryTime)));

        // "0" is sent for a pull-down, or for a load-more when no tasks are held.
        String lastId = "0";
        if (direction == BusConstants.PULL_DIRECTION_UP) {
            if (null != mTaskListBean && null != mTaskListBean.getData()) {
                List<TaskDetailDataBean> dataBeanList = mTaskListBean.getData();
                if (dataBeanList.size() > 0) {  //获取最后一条数据的动态ID
                    TaskDetailDataBean dataBean = dataBeanList.get(dataBeanList.size() - 1);
                    lastId = dataBean.getId();
                }
            }
        }
        paramsMap.put("lastId",lastId);
        // Request code 100 is the case that onSuccess and onError handle.
        mTaskDao.getTaskList(paramsMap, 100, isUseCache, TAG + mExecutorTag);
    }

    private boolean isPullDownRefresh() {
        if (mPullDirection == BusConstants.PULL_DIRECTION_DOWN) {
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // Replies that arrive after the fragment has left its activity are dropped before any view
        // or state is touched.
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100: //列表
                isFetchingData = false;
                TaskListBean taskListBean = (TaskListBean) bean;
                boolean isPullDown = isPullDownRefresh();
                boolean hasTask;
                if (null == taskListBean || null == taskListBean.getData() || taskListBean.getData().size() <= 0) {
                    hasTask = false;
                } else {
                    hasTask = true;
                }

                boolean hasMedia;//媒体列表是否为空
                if (null == mDayListBean || null == mDayListBean.getData() || mDayListBean.getData().size() <= 0) {
                    hasMedia = false;
                } else {
                    hasMedia = true;
                }
                // hasData counts cached media too, so a day with media but no tasks is not shown
                // as empty.
                onRefreshSuccess(isPullDown, hasTask || hasMedia);

                if (isPullDown) {
                    // Only a pull-down replaces the held list and the adapter contents. Load-more
                    // appends to the held list and the adapter.
                    mTaskListBean = taskListBean;
                    mAdapter.setDataList(null == taskListBean ? null : taskListBean.getData(), null == mDayListBean ? null : mDayListBean.getData());
                } else {
                    // Load-more adds the new page to the held list, so the next lastId comes from
                    // the newest page.
                    if (null != mTaskListBean && null != mTaskListBean.getData() && null != taskListBean.getData()) {
                        mTaskListBean.getData().addAll(taskListBean.getData());
                    }
                    mAdapter.addDataList(taskListBean.getData());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        // The loading view appears only before the first page. Refresh and load-more keep the
        // current list on screen.
        if (null == mTaskListBean) {
            showLoadingView();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100: //列表
                isFetchingData = false;
                boolean isFirstPage = isPullDownRefresh();
                boolean hasMedia;//媒体列表是否为空
                if (null == mDayListBean || null == mDayListBean.getData() || mDayListBean.getData().size() <= 0) {
                    hasMedia = false;
                } else {
                    hasMedia = true;
                }
                boolean canRetry = true;
                if (isFirstPage) {//下拉刷新
                    // If a first-page request fails but cached media exists, the media is shown
                    // alone and the result is reported as a success.
                    if (hasMedia) {
                        //任务列表请求失败，加载本地媒体
                        mAdapter.setDataList(null, mDayListBean.getData());
                        onRefreshSuccess(true, true);
                        return;
                    } else {
                        // With no media, this error code is treated as an empty day instead of a
                        // failure, so no retry is offered.
                        if (null != error && BusConstants.RANGE_IS_INVALID.equals(error.getmErrorCode())) {
                            onRefreshSuccess(true, false);
                            return;
                        }
                    }
                    // A first-page failure offers retry only when no page is held. For a load-more
                    // failure, canRetry stays true.
                    canRetry = null == mTaskListBean;
                }
                onRefreshFailed(isFirstPage, canRetry);
                break;
            default:
                break;
        }
    }


    /**
     * The cache key is the api name plus the current executor id. mDayListBean is replaced by
     * whatever the lookup returns, and if there is no current baby it keeps its previous value.
     */
    protected void readCacheMediaList() {
        BusUserUgcBean.UserUgcDataBean dataBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (null == dataBean) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "extension.discover.dayList");
        params.put("executorId", dataBean.getExecutorId());
        mDayListBean = (DayListBean) GameApiClient.getCacheData(params, DayListBean.class);
    }
}
