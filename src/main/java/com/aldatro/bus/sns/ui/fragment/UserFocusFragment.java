/*
 * Shows a pull-to-refresh feed of posts from followed users, with a header row that opens
 * FollowActivity, and loads lazily once the view is built and the page is visible. onLazyLoad
 * first shows the cached feed from SaveDataHelper, then either auto-refreshes or asks mDynamicDao
 * for the first page. Results come back through onStart, onSuccess and onError under request code
 * 100. The refresh listener sets the paging state in mLastId, mLastTime and mPullDirection before
 * initDynamicList sends it. A scroll listener posts a ChangeRadioEvent on the EventBus each time
 * the list crosses two screen heights in either direction, and the parent HomeFragment supplies
 * the popup hints and the remind state.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.event.AttentionEvent;
import com.aldatro.bus.sns.event.ChangeRadioEvent;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.FollowActivity;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFocusFragment extends PersonBaseFragment {
    private String TAG = UserFocusFragment.class.getSimpleName();

    /**
     * Both flags must be true for onLazyLoad to load; isPrepared is cleared after the first load,
     * so the lazy load runs once per created view.
     */
    protected boolean isVisible = false;
    protected boolean isPrepared = false;

    /**
     * These values are sent as read_direction, and DOWN also marks a first-page request for
     * isFirstPageData.
     */
    protected final static int PULL_DIRECTION_DOWN = 1;
    protected final static int PULL_DIRECTION_UP = 2;
    protected int mPullDirection = 0;

    /**
     * Paging cursors sent as last_id and last_time; "0" means no cursor.
     */
    protected String mLastId = "0";
    protected String mLastTime = "0";

    private View mHeaderView;
    private View mFocusManagerView;
    private int mScreenHeight;
    /**
     * Running sum of vertical scroll since the last refreshFragment; isTwoScreen is true while
     * this sum is at least two screen heights.
     */
    private int mScrollOffset = 0;
    private boolean isTwoScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mScreenHeight = UiUtils.getScreenHeight(getActivity());
        // Registered here and unregistered in onDestroy, so onAttentionEventBus receives events
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated before the base view exists and is attached to the list in
        // onViewCreated.
        mHeaderView = inflater.inflate(R.layout.item_home_focus_header, null, false);
        mFocusManagerView = mHeaderView.findViewById(R.id.focus_manage);
        mFocusManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.next(getActivity(), FollowActivity.class);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mItemDecoration.setHasHeader(true);
        mAdapter.setDynamicListStyle(BusConstants.LIST_TYPE_HOME_FOCUS);
        // A header count of 1 makes the adapter offset item positions for the single header view
        // added next.
        mAdapter.setHeaderCount(1);
        mRecyclerView.addHeaderView(mHeaderView);
        // Set only after the list is configured, so the onLazyLoad below, or a later
        // setUserVisibleHint, can load safely.
        isPrepared = true;

        setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_3, getString(R.string.data_empty_hint_3)));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For a screen height of 1920 the threshold is 3840: scrolling down to 4000 posts
                // true once, and scrolling back to 3000 posts false once. Events are posted only
                // on these transitions.
                mScrollOffset += dy;
                if(mScrollOffset >= mScreenHeight * 2) {
                    if(!isTwoScreen) {
                        isTwoScreen = true;
                        ChangeRadioEvent event = new ChangeRadioEvent();
                        event.setChangeRadio(true);
                        EventBus.getDefault().post(event);
                    }
                } else {
                    if(isTwoScreen) {
                        isTwoScreen = false;
                        ChangeRadioEvent event = new ChangeRadioEvent();
                        event.setChangeRadio(false);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });

        onLazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mDynamicDao != null) {
            mDynamicDao.onDestroy(TAG);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        // This can run before the view exists; isPrepared is still false then, so nothing loads
        // until onViewCreated.
        onLazyLoad();

        // On becoming visible, playback resumes, and the list auto-refreshes only if data is
        // already shown and the parent reports a focus reminder.
        if (isVisibleToUser) {
            playActiveMediaItem();
            //刷新当前页面
            if (mDynamicListBean != null && ((HomeFragment) getParentFragment()).isShowFocusRemind()) {
                autoRefresh();
            }
        } else {
            stopPlayMediaItem();
        }
    }

    @Override
    protected boolean isFirstPageData() {
        // True when the last request sent was a pull-down.
        return mPullDirection == PULL_DIRECTION_DOWN;
    }


    @Override
    public void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                //下拉刷新
                mLastId = "0";
                mLastTime = "0";
                // A pull-down sends the newest (first) item's id and the list's last_time so the
                // server returns newer posts; with no list both stay "0".
                if (mDynamicListBean != null && mDynamicListBean.getData() != null && mDynamicListBean.getData().size() > 0) {
                    mLastId = mDynamicListBean.getData().get(0).getId();
                }

                if (mDynamicListBean != null && mDynamicListBean.getLast_time() != null) {
                    mLastTime = mDynamicListBean.getLast_time();
                }

                //设置为不展示加载提示
                showLoadingEnable = false;
                initDynamicList(PULL_DIRECTION_DOWN);
            }

            @Override
            public void onLoadMoreBegin() {
                //上拉加载更多
                if (mDynamicListBean != null && mDynamicListBean.getData() != null) {
                    // Load more pages from the oldest (last) item's id and create_time; with a
                    // missing or empty list no request is sent.
                    int listSize = mDynamicListBean.getData().size();
                    if (listSize > 0) {
                        DynamicListBean.DataBean dataBean = mDynamicListBean.getData().get(listSize - 1);
                        mLastId = dataBean.getId();
                        mLastTime = String.valueOf(dataBean.getCreate_time());
                        initDynamicList(PULL_DIRECTION_UP);
                    }
                }
            }

            @Override
            public void onRefreshRetry() {
                //点击错误重试
                mLastId = "0";
                mLastTime = "0";
                initDynamicList(PULL_DIRECTION_DOWN);
            }
        };
    }

    //eventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEventBus(AttentionEvent attentionEvent) {
        Log.e(TAG, "DynamicListFragment onAttentionEventBus isLogin=" + attentionEvent.isAttentioned());
        autoRefresh();
    }

    protected void initDynamicList(int direction) {
        // A call made while a request is in flight is dropped; onError clears the flag here.
        if (!isFetchingData) {
            isFetchingData = true;
            mPullDirection = direction;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[last_id]", mLastId);
            params.put("params[list_size]", "20");
            params.put("params[read_direction]", String.valueOf(direction));
            params.put("params[last_time]", mLastTime);
            //使用这个来获取关注的人的数据
            params.put("api", BusUrlHelper.DYNAMIC_USER_FOCUS);
            // Request code 100 is the code onSuccess and onError match on.
            mDynamicDao.getUserDynamicList(params, 100, false, TAG);
        }

    }

    private void onLazyLoad() {
        if (isVisible && isPrepared) {
            // Cleared so later visibility changes do not repeat the initial load.
            isPrepared = false;
            // 初始化缓存的动态
            initCacheDynamicList();
            // If the cache filled the list, an auto-refresh fetches newer posts; otherwise the
            // first page is requested directly.
            if (mDynamicListBean != null) {
                autoRefresh();
            } else {
                initDynamicList(PULL_DIRECTION_DOWN);
            }
        }
    }

    private void initCacheDynamicList() {
        DynamicListBean bean = readCacheDynamicList();
        // The cache is used only when it holds at least one item; otherwise mDynamicListBean is
        // left as it was.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {

            mDynamicListBean = bean;
            mAdapter.setDataList(mDynamicListBean.getData());
            mVisibilityHelper.dataInitialize();
        }
    }

    protected DynamicListBean readCacheDynamicList() {
        return SaveDataHelper.getInstance().getDynamicListPreference().getCacheUserFocusData();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Results that arrive after the fragment is detached are ignored, since the code below
        // uses the parent fragment and the adapter.
        if(isAdded()) {
            super.onSuccess(requestCode, data);
            switch (requestCode) {
                case 100:
                    DynamicListBean dynamicListBean = (DynamicListBean) data;
                    if (isFirstPageData()) {
                        // An empty first page clears the shown list and the cached feed, then
                        // reports the refresh as successful.
                        if (dynamicListBean == null || dynamicListBean.getData() == null || dynamicListBean.getData().size() <= 0) {
                            //清除数据
                            mDynamicListBean = null;
                            mAdapter.setDataList(null);
                            SaveDataHelper.getInstance().getDynamicListPreference().deleteUserFocusData();
                            onRefreshSuccess(true, false);
                        } else {
                            // The unread count is shown capped: 150 shows "99+" and 5 shows "5".
                            // The feed is saved to the cache only when the count is above zero.
                            int count = dynamicListBean.getUn_read_num();
                            if (count > 0) {
                                ((HomeFragment) getParentFragment()).showPopupHint(String.format("有%s条更新", count >= 100 ? "99+" : count));
                                SaveDataHelper.getInstance().getDynamicListPreference().saveUserFocusData(dynamicListBean);
                            }
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onStart(int requestCode) {
        super.onStart(requestCode);
        //触发了刷新，视为清除提示
        ((HomeFragment) getParentFragment()).clearFocusRemind();
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
            case 111:

                // Code 111 is handled the same as 100, and clearing the flag lets the next request
                // go out.
                isFetchingData = false;
                boolean allowLoad = true;
                // A failed first page with nothing shown allows loading again; with data shown it
                // keeps the list, blocks loading and shows a failure popup. A failed later page
                // always passes true.
                if (isFirstPageData()) {
                    if (mDynamicListBean == null) {
                        allowLoad = true;
                    } else {
                        allowLoad = false;
                    }
                    //展示下拉刷新失败弹出提示
                    if (mDynamicListBean != null) {
                        ((HomeFragment) getParentFragment()).showPopupHint(getString(R.string.list_load_failed_hint));
                    }
                }
                onRefreshFailed(isFirstPageData(), allowLoad);

                break;
        }
    }

    //刷新链表,自动刷新
    public void refreshFragment() {
        autoRefresh();
        // Scroll tracking is reset without posting a ChangeRadioEvent.
        mScrollOffset = 0;
        isTwoScreen = false;
    }

    //切换radio
    public boolean isScollTwoScreen() {
        return isTwoScreen;
    }

}
