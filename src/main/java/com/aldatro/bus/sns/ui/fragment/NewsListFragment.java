/*
 * Shows one tab's feed of news items in a single-column list and loads it lazily, only once the
 * view exists and the tab is visible. Loading first shows items from a local cache keyed by tab,
 * then asks DynamicDao for data, whose callbacks onStart, onSuccess and onError are matched on
 * request tag 100. A pull-down replaces the list and rewrites the cache, while a pull-up appends a
 * page using the last item's id as the cursor. isFetchingData blocks a new request until the
 * current one reports back. VisibilityHelper reports the active row, which drives media preloading
 * over the visible range, and a result from the topic detail screen updates or removes a row.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.tools.MediaPreloadManager;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractSwipeFragment;

import java.util.HashMap;
import java.util.List;

public class NewsListFragment extends AbstractSwipeFragment implements IRequestStatusListener, VisibilityHelper.ItemCallBack {

    private static final String TAG = NewsListFragment.class.getSimpleName();
    private GridLayoutManager mLayoutManager;
    private DynamicDao mDynamicDao;
    private TabInfoBean mTabInfoBean;
    protected RecyclerView.ItemDecoration mItemDecoration;
    private DynamicListAdapter mAdapter;
    private DynamicListBean mDynamicListBean;
    /**
     * Tab type concatenated with tag id, for example "A" and "7" give "A7"; it is the cache key,
     * and prefixed with TAG it is the request tag cancelled in onDestroy.
     */
    private String mDynamicTag;
    private boolean isTabShow;

    /**
     * Lazy-load gate: isVisible comes from setUserVisibleHint and isPrepared from onViewCreated,
     * and onLazyLoad needs both to be true.
     */
    private boolean isVisible = false;
    private boolean isPrepared = false;

    private VisibilityHelper mVisibilityHelper;

    /**
     * Set when a request starts and cleared when the matching tag-100 callback is handled; while
     * set, refresh and load-more requests return at once.
     */
    private boolean isFetchingData;
    /**
     * Direction of the latest request, read by isPullDownRefresh when its response arrives so that
     * the response is handled as a refresh or as an append.
     */
    private int mPullDirection = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDynamicDao = new DynamicDao();
        mDynamicDao.setListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabInfoBean = (TabInfoBean) bundle.getSerializable("page_type");
            isTabShow = bundle.getBoolean("isTabShow", false);
            mDynamicTag = mTabInfoBean.getType() + mTabInfoBean.getTag_id();
        }

        mVisibilityHelper = new VisibilityHelper(getActivity(), this);
        mVisibilityHelper.setVisibleViewResId(R.id.root_view);
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // A span count of 1 gives a single column.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mItemDecoration = new SpacesItemDecoration(0, UiUtils.dip2px(getActivity(), 15.0F), 0, 0);

        // When the tab bar is shown, the divider before the first item is turned off.
        if (isTabShow) {
            ((SpacesItemDecoration) mItemDecoration).setShowFirstItemDivider(false);
        }

        mRecyclerView.addItemDecoration(mItemDecoration);

        mAdapter = new DynamicListAdapter(getActivity());
        mAdapter.setDynamicListStyle(BusConstants.LIST_TYPE_HOME_OTHER);
        mRecyclerView.setAdapter(mAdapter);

        // The helper gets the same layout manager so that its view positions match the adapter
        // rows.
        mVisibilityHelper.setRecyclerView(mRecyclerView, mLayoutManager);
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                initDynamicNewList(BusConstants.PULL_DIRECTION_DOWN, false);
            }

            @Override
            public void onLoadMoreBegin() {
                initDynamicNewList(BusConstants.PULL_DIRECTION_UP, false);
            }

            @Override
            public void onRefreshRetry() {
                // Retry only reloads when no data exists yet, from either the cache or an earlier
                // response; with rows on screen it does nothing.
                if (mDynamicListBean == null) {
                    initDynamicNewList(BusConstants.PULL_DIRECTION_DOWN, true);
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading_community, null);
        loadingView.findViewById(R.id.global_loading).setBackgroundResource(R.drawable.home_wu);
        setLoadingView(loadingView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list settles with row 0 fully visible, the app bar of a HomeFragmentNew
                // parent is expanded; any other parent is left alone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstCompletelyVisibleItemPosition == 0) {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment != null && parentFragment instanceof HomeFragmentNew) {
                            ((HomeFragmentNew)parentFragment).setAppBarLayoutExpand();
                        }

                    }
                }
            }
        });

        // The view is marked ready before the lazy load is tried: if the tab is already visible it
        // loads now, otherwise it waits for setUserVisibleHint(true).
        isPrepared = true;
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the view exists; onLazyLoad then returns because isPrepared is still
        // false.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        onLazyLoad();
        setFragmentVisible(isVisibleToUser);
    }

    public void setFragmentVisible(boolean visible) {

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDynamicDao != null) {
            // Uses the same tag as the requests made in initDynamicNewList.
            mDynamicDao.onDestroy(TAG + mDynamicTag);
        }
    }

    private void onLazyLoad() {
        if (!isVisible || !isPrepared) {
            return;
        }
        // Cleared before loading so that later visibility changes do not reload; only a new
        // onViewCreated sets it again.
        isPrepared = false;
        // Cache first: if it has items, mDynamicListBean is set, so onStart skips the full loading
        // view while the request runs.
        readCacheDynamicList();
        initDynamicNewList(BusConstants.PULL_DIRECTION_DOWN, true);


    }

    public TabInfoBean getTabInfoBean() {
        return mTabInfoBean;
    }

    public void refreshFragment() {
        autoRefresh();
    }

    private void readCacheDynamicList() {
        List<DynamicListBean.DataBean> cacheContentList = SaveDataHelper.getInstance().getDynamicListPreference().getCacheDynamicListData(mDynamicTag);
        if (cacheContentList != null && cacheContentList.size() > 0) {
            DynamicListBean dynamicListBean = new DynamicListBean();
            dynamicListBean.setData(cacheContentList);
            mDynamicListBean = dynamicListBean;
            mAdapter.setDataList(mDynamicListBean.getData());
        }
    }

    /**
     * action is a BusConstants pull direction; isUseCache is passed to the DAO, and it is true
     * only for the first load and for retry.
     */
    private void initDynamicNewList(int action, boolean isUseCache) {
        if (isFetchingData) {
            return;
        }

        isFetchingData = true;
        mPullDirection = action;

        HashMap<String, String> map = new HashMap<>();
        map.put("tabId", mTabInfoBean.getTag_id());

        // "0" is sent for a pull-down or an empty list; a pull-up sends the last item's id, for
        // example ids 11, 12, 13 give "13".
        String lastMixtureId = "0";
        if (action == BusConstants.PULL_DIRECTION_UP && mDynamicListBean != null && mDynamicListBean.getData() != null) {
            List<DynamicListBean.DataBean> datas = mDynamicListBean.getData();
            if (datas.size() > 0) {
                DynamicListBean.DataBean lastDynamicItem = datas.get(datas.size() - 1);
                lastMixtureId = lastDynamicItem.getId();
            }
        }
        map.put("lastMixtureId", lastMixtureId);
        // 100 is the request tag that onSuccess and onError switch on.
        mDynamicDao.getNewsList(map, 100, isUseCache, TAG + mDynamicTag);
    }

    private boolean isPullDownRefresh() {
        return mPullDirection == BusConstants.PULL_DIRECTION_DOWN;
    }

    @Override
    public void onSuccess(int tag_id, BaseBean result) {
        if (!isAdded()) {
            return;
        }

        switch (tag_id) {
            case 100: {
                isFetchingData = false;

                DynamicListBean dynamicListBean = (DynamicListBean) result;
                boolean isRefresh = isPullDownRefresh();
                // Empty response: a pull-down reports success with the second flag true only if
                // rows already exist and turns off the read divider, while a pull-up reports
                // (false, false).
                if (dynamicListBean == null || dynamicListBean.getData() == null || dynamicListBean.getData().size() == 0) {
                    if (isRefresh) {
                        onRefreshSuccess(true, mDynamicListBean != null);
                        mAdapter.updateReadedDivider(false);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onRefreshSuccess(false, false);
                    }
                    return;
                }

                onRefreshSuccess(isRefresh, true);
                if (isRefresh) {
                    // A pull-down overwrites the cache for this tab with the fresh page, replaces
                    // the adapter data, and resets the visibility helper for the new rows.
                    SaveDataHelper.getInstance().getDynamicListPreference().saveDynamicListData(mDynamicTag, dynamicListBean.getData());
                    mDynamicListBean = dynamicListBean;
                    mAdapter.setDataList(mDynamicListBean.getData());

                    mVisibilityHelper.dataInitialize();

                } else {
                    mAdapter.addDataList(dynamicListBean.getData());
                }
                break;
            }
        }
    }

    @Override
    public void onStart(int tag_id) {
        // The full loading view appears only when nothing is shown yet, from either the cache or
        // an earlier response.
        if (mDynamicListBean == null) {
            showLoadingView();
        }
    }

    @Override
    public void onError(VolleyError error, int tag_id) {
        if (!isAdded()) {
            return;
        }

        switch (tag_id) {
            case 100: {
                isFetchingData = false;
                // For example, a failed pull-down with cached rows gives (true, false), with no
                // rows (true, true), and a failed pull-up always gives (false, true).
                onRefreshFailed(isPullDownRefresh(), isPullDownRefresh() ? mDynamicListBean == null : true);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_TOPIC_DETAIL:
                    if (data != null) {
                        int position = data.getIntExtra("list_position", -1);
                        DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) data.getSerializableExtra("content_info");
                        // An out-of-range position is ignored; a null item means the row is
                        // removed, otherwise the row is replaced by the returned item.
                        if (position >= 0 && position < mAdapter.getItemCount()) {
                            if (dataBean == null) {
                                mAdapter.notifyDynamicItemRemoved(position);
                            } else {
                                mAdapter.notifyDynamicItemChanged(position, dataBean);
                            }

                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {
        //预加载
        if (mDynamicListBean != null) {
            // Preloads media around the new active row, bounded by the first and last visible
            // positions; nothing is done before any data has loaded.
            MediaPreloadManager.getInstance().preload(getActivity(),
                    mDynamicListBean.getData(),
                    newActiveViewPosition,
                    mLayoutManager.findFirstVisibleItemPosition(),
                    mLayoutManager.findLastVisibleItemPosition());
        }
    }

    @Override
    public void onVisibleViewRange(int startPosition, int endPosition) {

    }
}
