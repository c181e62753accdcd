/*
 * Shows a paged feed for one tab in a RecyclerView, mixing newest pages from the server with a
 * stored history of already-read item ids. Loading starts lazily once the view exists and the
 * fragment is visible. Any cached items are shown first, then a pull-down refresh fetches the
 * newest list (request 100). While the server reports unread items, load-more keeps asking for
 * newer pages; after that the previous cache is appended and load-more reads history items by id,
 * 20 per page (request 101). Responses arrive through the IRequestStatusListener callbacks, which
 * rely on isFetchingData, mPullDirection and the paging counters set when the request was sent.
 * VisibilityHelper callbacks drive video and GIF playback and media preloading, and scrolling past
 * two screen heights posts a ChangeRadioEvent.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.player.BusVideoManager;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.builder.BannerViewWarpperView;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.event.ChangeRadioEvent;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.tools.GifVideoHelper;
import com.aldatro.bus.sns.tools.ListVideoHelper;
import com.aldatro.bus.sns.tools.MediaPreloadManager;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.activity.DynamicItemDecoration;
import com.aldatro.bus.sns.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DynamicListFragment extends AbstractRecyclerViewFragment implements IRequestStatusListener, VisibilityHelper.ItemCallBack {
    
    /**
     * Combined with mDynamicTag to form the request tag passed to the DAO, and the same tag is
     * used to cancel requests in onDestroy.
     */
    private String TAG = DynamicListFragment.class.getSimpleName();
    /**
     * Direction constants are sent to the server as read_direction and stored in mPullDirection,
     * so the response callbacks can tell a refresh from a load-more.
     */
    private static final int PULL_DIRECTION_DOWN = 1;
    private static final int PULL_DIRECTION_UP = 2;
    private Activity mActivity;
    private DynamicDao mDynamicDao;
    private TabInfoBean mTabInfoBean;
    private DynamicListBean mDynamicListBean;
    private DynamicListAdapter mAdapter;
    protected DynamicItemDecoration mItemDecoration;
    /**
     * 请求数据过程中
     */
    private boolean isFetchingData;
    
    private boolean isRecommendPage;
    
    private BannerViewWarpperView.Builder mBannerViewWarpperView;
    private boolean isAdvertRequested;
    private GridLayoutManager mLayoutManager;
    
    /**
     * Unread count reported by the last successful pull-down, reduced by each newest page
     * received; while positive, load-more asks for newest pages instead of read history.
     */
    private int mUnreadNum;
    /**
     * Snapshot of the stored list taken before a pull-down overwrites it; appended once the unread
     * count is used up.
     */
    private List<DynamicListBean.DataBean> mCacheData;
    private boolean isVisible = false;
    private boolean isPrepared = false;
    private int mPullDirection = 0;
    /**
     * Number of successful newest pages loaded upward since the last pull-down, sent as up_times.
     */
    private int mPullUpTimes = 0;
    /**
     * Page index into mReadIdTotalList, 20 ids per page; reset to 0 by resetStatus.
     */
    private int mReadPage = 0;
    /**
     * Ids of the read-history request in flight; doCompareData prunes and orders against it, so it
     * must stay unchanged until the response is handled.
     */
    private List<String> mFetchingIdList = new ArrayList<>();
    /**
     * Ids of non-advert newest items shown since the last pull-down; moved to the head of the read
     * history on the next pull-down and saved ahead of it in onSaveState.
     */
    private List<String> mNewestIdList = new ArrayList<>();
    /**
     * Offset added to the history page start, so ids already covered by the cached list are
     * skipped; set from the cache size and reduced when requested ids are missing from a response.
     */
    private int mOldStartIndex = 0;
    /**
     * Persisted ids of items already shown for this tag, newest first; loaded in onCreate and
     * saved in onSaveState.
     */
    private List<String> mReadIdTotalList;
    /**
     * 原生视频播放帮助类，专门对列表中的视频进行控制
     */
    private ListVideoHelper mListVideoHelper;
    private GifVideoHelper mGifVideoHelper;
    
    private int mScreenHeight;
    /**
     * Sum of vertical scroll deltas since the last reset, compared with twice mScreenHeight.
     */
    private int mScrollOffset = 0;
    /**
     * True after a ChangeRadioEvent(true) has been posted and before the matching false one; keeps
     * the event from being posted on every scroll step.
     */
    private boolean isTwoScreen;
    private boolean isTagDetail;
    /**
     * 列表GIF：记录Gif播放到的位置
     */
    private int mGifPlayPos;
    /**
     * Cleared by a pull-down so onStart skips the loading view once; onStart sets it back to true.
     */
    protected boolean showLoadingEnable = true;
    private String mDynamicTag;
    
    /**
     * Data index (header excluded) of the item chosen for playback, -1 until VisibilityHelper
     * reports one.
     */
    private int mNewActivePos = -1;
    private View mActiveView = null;
    private VisibilityHelper mVisibilityHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mDynamicDao = new DynamicDao();
        mDynamicDao.setListener(this);
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabInfoBean = (TabInfoBean) bundle.getSerializable("page_type");
            // Type plus tag id is the key for the stored list and id history, and part of the
            // request tag.
            mDynamicTag = mTabInfoBean.getType() + mTabInfoBean.getTag_id();
        }
        
        // Read history must be loaded before any load-more, because initDynamicOldList pages
        // through it.
        mReadIdTotalList = SaveDataHelper.getInstance().getDynamicListPreference().readCacheIdList(mDynamicTag);
        
        mVisibilityHelper = new VisibilityHelper(getActivity(), this);
        
        mListVideoHelper = new ListVideoHelper(mActivity);
        mGifVideoHelper = new GifVideoHelper(mActivity);
        mScreenHeight = UiUtils.getScreenHeight(getActivity());
        isSupportLoadAhead = true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the tab named "推荐" is a recommend page: it gets a banner header, while other tabs
        // request adverts in onLazyLoad.
        if (mTabInfoBean != null && "推荐".equals(mTabInfoBean.getName())) {
            isRecommendPage = true;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //推荐页有轮播
        if (isRecommendPage) {
            mBannerViewWarpperView = new BannerViewWarpperView
                    .Builder(getActivity(), BannerViewWarpperView.BannerType.ZIXUN);
            mBannerViewWarpperView.setAbstractRecyclerViewFragment(this);
            mBannerViewWarpperView.setViewReadyCallBack(new BannerViewWarpperView.ViewReadyCallBack() {
                @Override
                public void addHeaderView(View bannerView) {
                    mAdapter.setHeaderCount(1);
                    mItemDecoration.setHasHeader(true);
                    mRecyclerView.addHeaderView(bannerView);
                    mRecyclerView.scrollToPosition(0);
                }
            });
            // 初始化轮播广告
            mBannerViewWarpperView.create();
        }
        // setUserVisibleHint may be called before or after the view exists, so both paths call
        // onLazyLoad, and whichever finds both flags set does the load.
        isPrepared = true;
        onLazyLoad();
        
        mPtrFrameLayout.disableWhenHorizontalMove(true);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        onLazyLoad();
        setFragmentVisible(isVisibleToUser);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (mDynamicDao != null) {
            mDynamicDao.onDestroy(TAG + mDynamicTag);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A detail page returns the list position and the updated item; a null item means
                // it was removed, and positions outside the adapter are ignored.
                case CODE_TOPIC_DETAIL:
                    if (data != null) {
                        int pos = data.getIntExtra("list_position", -1);
                        DynamicListBean.DataBean item = (DynamicListBean.DataBean) data
                                .getSerializableExtra("content_info");
                        
                        if (pos >= 0 && pos < mAdapter.getItemCount()) {
                            if (item == null) {
                                mAdapter.notifyDynamicItemRemoved(pos);
                            } else {
                                mAdapter.notifyDynamicItemChanged(pos, item);
                            }
                        }
                    }
                    break;
                case 9001:
                    //视频播放页传回来的播放到哪个位置
                    mGifPlayPos = data.getIntExtra(
                            "extra_current_item_position", 0);
                    
                    break;
            }
        }
    }
    
    @Override
    protected void buildRecyclerViewAdapter() {
        // One column, so the grid behaves as a vertical list.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        
        mItemDecoration = new DynamicItemDecoration(0, UiUtils.dip2px(getActivity(), 6), 0, 0);
        mItemDecoration.setDividerDrawable(
                new ColorDrawable(getResources().getColor(R.color.l_2)), UiUtils.dip2px(getActivity(), 0.5f));
        mRecyclerView.addItemDecoration(mItemDecoration);
        
        mAdapter = new DynamicListAdapter(getActivity());
        mAdapter.setDynamicListStyle(BusConstants.LIST_TYPE_HOME_OTHER);
        mRecyclerView.setAdapter(mAdapter);
        mItemDecoration.setDynamicListAdapter(mAdapter);
        
        mAdapter.setDynamicRefreshListener(new DynamicListAdapter.DynamicRefreshListener() {
            @Override
            public void clickToRefresh() {
                // After the refresh starts, a 200 ms delay resets the scroll offset and posts
                // ChangeRadioEvent(false) if the two-screen state is still set; tag detail pages
                // never enter that state.
                autoRefresh();
                
                if (!isTagDetail && isTwoScreen) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isTwoScreen) {
                                mScrollOffset = 0;
                                isTwoScreen = false;
                                ChangeRadioEvent event = new ChangeRadioEvent();
                                event.setChangeRadio(false);
                                EventBus.getDefault().post(event);
                            }
                        }
                    }, 200);
                }
            }
            
            @Override
            public void removeDynamicFromList(String dynamicId) {
                // Dropping the id from the history keeps later history pages from requesting it;
                // playback stops and visibility tracking restarts because item positions shift.
                if (!TextUtils.isEmpty(dynamicId)) {
                    if (mReadIdTotalList != null && mReadIdTotalList.contains(dynamicId)) {
                        mReadIdTotalList.remove(dynamicId);
                    }
                    
                    stopPlayMediaItem();
                    mVisibilityHelper.dataInitialize();
                }
            }
        });
        
        //列表插入广告
        if (mAdapter.getBusAdvertHelper() != null) {
            mAdapter.getBusAdvertHelper().setRecyclerView(mRecyclerView, mLayoutManager);
        }
        
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isTagDetail) {
                    //tag详情切换不滚屏
                    //首页列表动态滚屏两屏后切换圆形tabbar
                    mScrollOffset += dy;
                    if (mScrollOffset >= 2 * mScreenHeight) {
                        if (!isTwoScreen) {
                            isTwoScreen = true;
                            ChangeRadioEvent event = new ChangeRadioEvent();
                            event.setChangeRadio(true);
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        if (isTwoScreen) {
                            isTwoScreen = false;
                            ChangeRadioEvent event = new ChangeRadioEvent();
                            event.setChangeRadio(false);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        });
    
        mPtrFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the refresh layout or list hides the parent's guide; returning
                // false lets the touch continue to normal handling.
                if (getParentFragment() instanceof HomeFragment) {
                    ((HomeFragment) getParentFragment()).clearUnlikeGuide();
                }
                return false;
            }
        });
        
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getParentFragment() instanceof HomeFragment) {
                    ((HomeFragment) getParentFragment()).clearUnlikeGuide();
                }
                return false;
            }
        });
    
        mVisibilityHelper.setRecyclerView(mRecyclerView, mLayoutManager);
    }
    
    @Override
    protected void buildRefreshListener() {
        // Listener methods only start requests; results arrive in onSuccess and onError.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                //下拉刷新时不显示loading
                showLoadingEnable = false;
                initDynamicNewList(PULL_DIRECTION_DOWN);
                if (mBannerViewWarpperView != null) {
                    mBannerViewWarpperView.initBannerData(false);
                }
                // onLazyLoad sets this flag when the banner loads, so one refresh skips the advert
                // request; the flag is then cleared so later refreshes request adverts again.
                if (isAdvertRequested) {
                    //首次广告请求已完成，本次跳过
                    isAdvertRequested = false;
                } else if (mAdapter.getBusAdvertHelper() != null) {
                    //自动刷新广告
                    mAdapter.getBusAdvertHelper().requstAdvertData(true);
                }
            }
            
            @Override
            public void onLoadMoreBegin() {
                // Newer pages come first while unread items remain; only then does paging continue
                // through the read history.
                if (mUnreadNum > 0) {
                    //先取最新数据
                    initDynamicNewList(PULL_DIRECTION_UP);
                } else {
                    //取缓存数据
                    initDynamicOldList();
                }
            }
            
            @Override
            public void onRefreshRetry() {
                // Retry reloads only when nothing has been shown yet.
                if (mDynamicListBean == null) {
                    initDynamicNewList(PULL_DIRECTION_DOWN);
                }
            }
        };
    }
    public void setInitVisibleVariable(boolean isVisible) {
        this.isVisible = isVisible;
    }
    
    public void setIsTagDetail(boolean isTagDetail) {
        this.isTagDetail = isTagDetail;
    }
    
    public TabInfoBean getTabInfoBean() {
        return mTabInfoBean;
    }
    
    public void refreshFragment() {
        autoRefresh();
        mScrollOffset = 0;
        isTwoScreen = false;
    }
    
    /**
     * Builds a new list, so mNewestIdList and mReadIdTotalList are not changed; newest ids go in
     * front to keep the stored history newest first.
     */
    public void onSaveState() {
        List<String> idList = new ArrayList<String>();
        if (mNewestIdList.size() > 0) {
            idList.addAll(mNewestIdList);
        }
        
        idList.addAll(mReadIdTotalList);
        SaveDataHelper.getInstance().getDynamicListPreference().saveCacheIdList(idList, mDynamicTag);
    }
    
    public boolean isScollTwoScreen() {
        return isTwoScreen;
    }
    
    private void initCacheDynamicList() {
        // Stored items are shown before any network result; setting mDynamicListBean makes
        // onLazyLoad choose autoRefresh instead of a direct request.
        List<DynamicListBean.DataBean> cacheList = readCacheDynamicList();
        if (cacheList != null && cacheList.size() > 0) {
            DynamicListBean bean = new DynamicListBean();
            bean.setData(cacheList);
            mDynamicListBean = bean;
            mAdapter.setDataList(mDynamicListBean.getData());
            mVisibilityHelper.dataInitialize();
        }
    }
    
    private void initDynamicNewList(int direction) {
        // isFetchingData is shared with initDynamicOldList, so at most one list request is in
        // flight; every response or error path clears it.
        if (!isFetchingData) {
            isFetchingData = true;
            mPullDirection = direction;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[read_direction]", String.valueOf(direction));
            params.put("params[tag_id]", mTabInfoBean.getTag_id());
            params.put("params[type]", mTabInfoBean.getType());
            // Network type is "1" on Wi-Fi and "2" otherwise.
            params.put("params[network_type]", NetworkUtils.isWifi(getActivity()) ? "1" : "2");
            
            if (direction == PULL_DIRECTION_UP) {
                //上拉次数
                params.put("params[up_times]", String.valueOf(mPullUpTimes));
                
                // The last shown item's id and creation time are the cursor for the next page; "0"
                // is sent when the list is empty.
                String lastId = "0";
                String lastTime = "0";
                if (mDynamicListBean != null && mDynamicListBean.getData() != null) {
                    List<DynamicListBean.DataBean> existsList = mDynamicListBean.getData();
                    if (existsList.size() > 0) {
                        DynamicListBean.DataBean dataBean = existsList.get(existsList.size() - 1);
                        lastId = dataBean.getId();
                        lastTime = String.valueOf(dataBean.getCreate_time());
                    }
                }
                params.put("params[last_id]", lastId);
                params.put("params[last_time]", lastTime);
            } else {
                //下拉
                params.put("params[up_times]", "0");
                params.put("params[last_id]", "0");
                params.put("params[last_time]", "0");
            }
            
            mDynamicDao.getNewsList(params, 100, false, TAG + mDynamicTag);
        }
    }
    
    private void initDynamicOldList() {
        if (!isFetchingData) {
            isFetchingData = true;
            mFetchingIdList.clear();
            //获取已读id列表
            if (mReadIdTotalList != null) {
                int total = mReadIdTotalList.size();
                // Example: mReadPage 1, mOldStartIndex 15 and 50 stored ids give start 35 and end
                // min(55, 50) = 50, so 15 ids are requested.
                int start = mReadPage * 20 + mOldStartIndex;
                if (start < total) {
                    int end = Math.min(start + 20, total);
                    mFetchingIdList.addAll(mReadIdTotalList.subList(start, end));
                }
            }
            
            int count = mFetchingIdList.size();
            if (count > 0) {
                HashMap<String, String> params = new HashMap<String, String>();
                for (int i = 0; i < count; i++) {
                    // Ids are sent as indexed params[ids][0], params[ids][1] and so on, in history
                    // order.
                    params.put("params[ids][" + i + "]", mFetchingIdList.get(i));
                }
                
                mDynamicDao.getReadedDynamicList(params, 101, false, TAG + mDynamicTag);
            } else {
                //取不到缓存，请求最新数据
                isFetchingData = false;
                initDynamicNewList(PULL_DIRECTION_UP);
            }
        }
    }
    
    /**
     * Fragment lazy loading
     */
    private void onLazyLoad() {
        if (!isVisible || !isPrepared) {
            return;
        }
        // Clearing isPrepared makes this run once per created view, even if visibility toggles.
        isPrepared = false;
        //初始化缓存数据
        initCacheDynamicList();
        
        //初始化轮播数据
        if (mBannerViewWarpperView != null) {
            mBannerViewWarpperView.initBannerData(true);
            isAdvertRequested = true;
        }
        
        if (mDynamicListBean != null) {
            //开自动刷新
            autoRefresh();
        } else {
            initDynamicNewList(PULL_DIRECTION_DOWN);
            //非推荐页请求广告
            if (!isRecommendPage) {
                if (mAdapter.getBusAdvertHelper() != null) {
                    mAdapter.getBusAdvertHelper().requstAdvertData(false);
                }
            }
        }
    }
    
    private boolean isPullDownRefresh() {
        return mPullDirection == PULL_DIRECTION_DOWN;
    }
    
    private void cacheOldDynamicList(List<DynamicListBean.DataBean> dataList) {
        if(dataList == null){
            return;
        }
        
        int newCount = dataList.size();
        if (newCount > 0) {
            try {
                // Example: 8 new items are saved together with the first 12 stored items, making
                // 20; 20 or more new items are saved alone.
                if (newCount >= 20) {
                    //最新列表不少于一页时，直接保存
                    SaveDataHelper.getInstance().getDynamicListPreference().saveDynamicListData(mDynamicTag, dataList);
                } else {
                    //最新列表少于一页，用旧缓存头部补足一页
                    List<DynamicListBean.DataBean> temp = new ArrayList<DynamicListBean.DataBean>();
                    temp.addAll(dataList);
                    // Read before saving, so the head comes from the previous cache; this call
                    // also sets mOldStartIndex.
                    List<DynamicListBean.DataBean> oldList = readCacheDynamicList();
                    if (oldList != null) {
                        int oldCount = 20 - newCount;
                        int addCount = Math.min(oldCount, oldList.size());
                        temp.addAll(oldList.subList(0, addCount));
                    }
                    
                    SaveDataHelper.getInstance().getDynamicListPreference().saveDynamicListData(mDynamicTag, temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns null for an empty cache, so callers only test for null; a non-empty result also sets
     * mOldStartIndex to its size.
     */
    private List<DynamicListBean.DataBean> readCacheDynamicList() {
        List<DynamicListBean.DataBean> cacheList = SaveDataHelper.getInstance().getDynamicListPreference()
                .getCacheDynamicListData(mDynamicTag);
        
        if (cacheList != null && cacheList.size() > 0) {
            mOldStartIndex = cacheList.size();
        } else {
            cacheList = null;
        }
        
        return cacheList;
    }
    
    private void resetStatus() {
        //每次下拉刷新时将上一次下拉时的最新列表id合并入已读列表id
        if (mNewestIdList.size() > 0) {
            //将mNewestIdList添加到头部
            mReadIdTotalList.addAll(0, mNewestIdList);
            mNewestIdList.clear();
        }
        
        mPullUpTimes = 0;
        mReadPage = 0;
        mOldStartIndex = 0;
    }
    
    @Override
    public void onSuccess(int actionId, BaseBean obj) {
        // Responses can arrive after the fragment is detached; views and getString need it
        // attached.
        if(!isAdded()){
            return;
        }
        
        switch (actionId) {
            case 100:
                isFetchingData = false;
                DynamicListBean bean = (DynamicListBean) obj;
                // mPullDirection still holds the direction of this request because isFetchingData
                // blocked any other.
                boolean isPullDown = isPullDownRefresh();
                if (isPullDown) {
                    showCloseHint();
                }
                
                if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
                    if (isPullDown) {
                        //下拉刷新
                        boolean canRetry = mDynamicListBean == null;
                        onRefreshSuccess(true, !canRetry);
                        
                        if (getParentFragment() instanceof HomeFragment) {
                            ((HomeFragment) getParentFragment()).showPopupHint(
                                    getString(R.string.list_update_failed));
                        }
                        
                        mAdapter.updateReadedDivider(false);
                        mAdapter.notifyDataSetChanged();
                        stopPlayMediaItem();
                        mVisibilityHelper.dataInitialize();
                    } else {
                        //加载更多，表明全部加载完成
                        onRefreshSuccess(false, false);
                    }
                    
                    return;
                }
                
                //加载成功
                onRefreshSuccess(isPullDown, true);
                
                if (isPullDown) {
                    //合并上次的最新列表id并重置分页状态
                    resetStatus();
                    //读取旧缓存，未读列表取完后追加
                    mCacheData = readCacheDynamicList();
                    //缓存最新列表
                    cacheOldDynamicList(bean.getData());
                    
                    mUnreadNum = bean.getUn_read_num();
                    if (getParentFragment() instanceof HomeFragment) {
                        ((HomeFragment) getParentFragment()).showPopupHint(
                                String.format(getString(R.string.list_update_success), mUnreadNum));
                    }
                    
                    mDynamicListBean = bean;
                    mAdapter.setDataList(mDynamicListBean.getData());
                    stopPlayMediaItem();
                    mVisibilityHelper.dataInitialize();
                } else {
                    //加载更多
                    mAdapter.addDataList(bean.getData());
                    mPullUpTimes += 1;
                }
                
                if (mUnreadNum > 0) {
                    //有待读取的最新列表,回显最新列表,（每次显示的增量）
                    mNewestIdList.addAll(getDynamicIdList(bean.getData()));
                    mUnreadNum -= bean.getData().size();
                    if (mUnreadNum <= 0) {
                        if (mCacheData != null) {
                            mAdapter.updateReadedDivider(true);
                            mAdapter.addDataList(mCacheData);
                        }
                    }
                }
                
                break;
            case 101:
                isFetchingData = false;
                DynamicListBean readBean = (DynamicListBean) obj;
                if (readBean == null || readBean.getData() == null || readBean.getData().size() == 0) {
                    // An empty history page removes all requested ids from the history; mReadPage
                    // is not advanced.
                    onRefreshSuccess(mReadPage == 0, mDynamicListBean != null);
                    if (readBean != null) {
                        doCompareData(readBean.getData());
                    }
                    return;
                }
                
                onRefreshSuccess(false, true);
                //对比请求到的数据判断是否全部存在
                int requestedCount = mFetchingIdList.size();
                doCompareData(readBean.getData());
                // Example: 20 requested and 3 missing remove 3 ids from the history, shifting
                // later ids back by 3; lowering the offset by 3 makes the next start land on the
                // first id not yet requested.
                mOldStartIndex -= requestedCount - mFetchingIdList.size();
                // When nothing was cached or loaded, the history page becomes the whole list.
                if (mDynamicListBean == null) {
                    mDynamicListBean = readBean;
                    mAdapter.setDataList(readBean.getData());
                } else {
                    mAdapter.addDataList(readBean.getData());
                }
                
                mReadPage += 1;
                
                break;
        }
    }
    
    @Override
    public void onStart(int actionId) {
        // The loading view appears only when nothing is displayed yet.
        if (showLoadingEnable) {
            if (mDynamicListBean == null) {
                showLoadingView();
            }
        } else {
            //防止下拉刷新时网络请求重复显示loading
            showLoadingEnable = true;
        }
    }
    
    @Override
    public void onError(VolleyError error, int actionId) {
        if(!isAdded()){
            return;
        }
        
        switch (actionId) {
            case 100:
                isFetchingData = false;
                boolean isPullDown = isPullDownRefresh();
                boolean canRetry = true;
                //下拉刷新错误后
                if (isPullDown) {
                    showCloseHint();
                    canRetry = mDynamicListBean == null;
                    if (mDynamicListBean != null && getParentFragment() instanceof HomeFragment) {
                        ((HomeFragment) getParentFragment()).showPopupHint(
                                getString(R.string.list_load_failed_hint));
                    }
                }
                
                onRefreshFailed(isPullDown, canRetry);
                break;
            case 101:
                isFetchingData = false;
                // A failed history page is reported as a load-more failure that can be retried.
                onRefreshFailed(false, true);
                break;
        }
    }
    
    public void setFragmentVisible(boolean visible) {
        if (visible) {
            playActiveMediaItem();
        } else {
            stopPlayMediaItem();
            // Hiding resets the GIF position, so playback restarts from the beginning when shown
            // again.
            mGifPlayPos = 0;
        }
    }
    
    /**
     * Uses the item and view from the last onActiveViewChanged; any exception, such as when no
     * active view exists yet, is caught and printed.
     */
    private void playActiveMediaItem() {
        try {
            DynamicListBean.DataBean data = mAdapter.getItem(mNewActivePos);
            if (data != null) {
                mListVideoHelper.onActiveViewChanged(mActiveView, mNewActivePos, data);
                if (mGifVideoHelper != null) {
                    DynamicMediaView mediaView = (DynamicMediaView) mActiveView.findViewById(R.id.mediaview);
                    mGifVideoHelper.onActiveViewChanged(mediaView, mNewActivePos, mGifPlayPos, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void stopPlayMediaItem() {
        if (mListVideoHelper != null) {
            mListVideoHelper.onPlayStop();
        }
        
        if (mGifVideoHelper != null) {
            mGifVideoHelper.onPlayStop();
        }
    }
    
    private List<String> getDynamicIdList(List<DynamicListBean.DataBean> dataList) {
        List<String> idList = new ArrayList<String>();
        if (dataList != null) {
            for (DynamicListBean.DataBean data : dataList) {
                // 跳过广告条目
                if (data.getItemType() == BusConstants.ITEM_TYPE_ADVERT) {
                    continue;
                }
                idList.add(data.getId());
            }
        }
        
        return idList;
    }
    
    private void doCompareData(List<DynamicListBean.DataBean> dataList) {
        // An empty response means none of the requested ids exist any more, so all are removed
        // from the history.
        if (dataList == null || dataList.size() == 0) {
            if (mReadIdTotalList != null) {
                mReadIdTotalList.removeAll(mFetchingIdList);
            }
            return;
        }
        
        // Example: requesting [a, b, c, d] and receiving [c, a, d] gives diff 1; b is removed from
        // both id lists and the sort yields [a, c, d].
        int diff = mFetchingIdList.size() - dataList.size();
        if (diff != 0) {
            //请求的动态与返回的动态不一致
            List<String> outList = new ArrayList<String>();
            for (DynamicListBean.DataBean data : dataList) {
                outList.add(data.getId());
            }
            
            List<String> markList = new ArrayList<String>();
            Iterator<String> it = mFetchingIdList.iterator();
            while (it.hasNext()) {
                String id = it.next();
                if (!outList.contains(id)) {
                    markList.add(id);
                    it.remove();
                }
            }
            //如果有删除的动态，则删除本地记录中的动态
            if (mReadIdTotalList != null) {
                mReadIdTotalList.removeAll(markList);
            }
        }
        
        // Sorting by request order keeps displayed items in history order, whatever order the
        // server returns.
        Collections.sort(dataList, new Comparator<DynamicListBean.DataBean>() {
            @Override
            public int compare(DynamicListBean.DataBean o1, DynamicListBean.DataBean o2) {
                int p1 = mFetchingIdList.indexOf(o1.getId());
                int p2 = mFetchingIdList.indexOf(o2.getId());
                return p1 - p2;
            }
        });
    }
    
    private void showCloseHint() {
        //app启动计数为2时显示关闭提示
        int count = SaveDataHelper.getInstance().getDynamicListPreference().getAppRunCount();
        // The guide is shown only when the stored run count is exactly 2, and only if the first
        // data row shows a visible close view.
        if (count == 2) {
            try {
                int position = getHeadViewCount();
                View itemView = mRecyclerView.getChildAt(position);
                View closeView = itemView.findViewById(R.id.close);
                if (closeView != null && closeView.getVisibility() == View.VISIBLE) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getParentFragment() instanceof HomeFragment) {
                                ((HomeFragment) getParentFragment()).showUnlikeGuide(getHeadViewCount() >= 1);
                            }
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {
        int headCount = getHeadViewCount();
        
        // Example: with one banner header, adapter position 3 is data index 2.
        mNewActivePos = newActiveViewPosition - headCount;
        mGifPlayPos = 0;
        mActiveView = newActiveView;
        playActiveMediaItem();
        if (mDynamicListBean != null) {
            // Preloading gets the active index and the visible range, all as data indexes.
            MediaPreloadManager.getInstance()
                    .preload(getActivity(), mDynamicListBean.getData(),
                            newActiveViewPosition - headCount,
                            mLayoutManager.findFirstVisibleItemPosition() - headCount,
                            mLayoutManager.findLastVisibleItemPosition() - headCount);
        }
        mAdapter.onActiveItem(mNewActivePos);
    }
    
    @Override
    public void onVisibleViewRange(int firstVisibleViewPosition, int lastVisibleViewPosition) {
        int headCount = getHeadViewCount();
        firstVisibleViewPosition = firstVisibleViewPosition - headCount;
        lastVisibleViewPosition = lastVisibleViewPosition - headCount;
        
        if (mListVideoHelper != null) {
            // When the playing video leaves the visible range, all videos are released and the
            // player's item is rebound so it redraws without the player.
            if (mListVideoHelper.isPlayItemDeactive(firstVisibleViewPosition, lastVisibleViewPosition)) {
                BusVideoPlayer.releaseAllVideos();
                int playPosition = BusVideoManager.instance().getPlayPosition();
                mAdapter.notifyItemChanged(playPosition);
            }
        }
        
        if (mGifVideoHelper != null) {
            if (mGifVideoHelper.isNeedStopPlayingItem(firstVisibleViewPosition, lastVisibleViewPosition)) {
                mGifVideoHelper.onPlayStop();
            }
        }
    }
}
