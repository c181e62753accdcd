/*
 * Shows one tab's feed in a pull-to-refresh list that loads lazily: cached items first, then fresh
 * ones from DynamicDao. onCreate reads the tab's TabInfoBean and builds a key from it; that key
 * names the cache and tags every request. Loading waits until the view exists and the fragment is
 * visible. Responses for request code 100 come back through onStart, onSuccess and onError, which
 * replace or append adapter data. VisibilityHelper callbacks pick the active item for video and
 * GIF playback and preloading, and scroll distance toggles a ChangeRadioEvent past two screen
 * heights.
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

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DynamicListSortFragment extends AbstractRecyclerViewFragment implements IRequestStatusListener, VisibilityHelper.ItemCallBack {

    /**
     * TAG joined with mDynamicTag is passed both to getNewsList and to mDynamicDao.onDestroy, so
     * every request and its teardown use the same per-tab string.
     */
    private String TAG = DynamicListSortFragment.class.getSimpleName();
    /**
     * These two values are sent as read_direction and kept in mPullDirection, so the response
     * handlers know whether to replace or append.
     */
    private static final int PULL_DIRECTION_DOWN = 1;
    private static final int PULL_DIRECTION_UP = 2;
    /**
     * isVisible and isPrepared must both be true for onLazyLoad to run; isPrepared is cleared
     * after the first load, so each created view loads only once.
     */
    private boolean isVisible = false;
    private boolean isPrepared = false;


    private DynamicDao mDynamicDao;
    private DynamicListBean mDynamicListBean;
    private DynamicListAdapter mAdapter;
    private ListVideoHelper mListVideoHelper;
    private Activity mActivity;
    private String mDynamicTag;
    /**
     * Direction of the latest request sent; 0 until the first request, which counts as neither
     * direction.
     */
    private int mPullDirection = 0;
    /**
     * Set when a request is sent and cleared in onSuccess/onError for code 100; while set,
     * initDynamicNewList drops further calls, so at most one list request is in flight.
     */
    private boolean isFetchingData;
    private GridLayoutManager mLayoutManager;
    private VisibilityHelper mVisibilityHelper;
    private GifVideoHelper mGifVideoHelper;
    /**
     * GIF playback position handed to GifVideoHelper; reset to 0 on a new active item or when
     * hidden, and set from the result of request 9001.
     */
    private int mGifPlayPos;
    private TabInfoBean mTabInfoBean;
    private boolean isTagDetail = false;
    /**
     * 是否滑动到两屏
     */
    private boolean isTwoScreen;
    private int mScreenHeight;
    /**
     * 滑动偏移
     */
    private int mScrollOffset = 0;
    protected DynamicItemDecoration mItemDecoration;
    /**
     * 是否显示加载视图，默认显示
     */
    protected boolean showLoadingEnable = true;
    /**
     * Data index of the active item (header count already subtracted); -1 and mActiveView null
     * until VisibilityHelper first reports an active view.
     */
    private int mNewActivePos = -1;
    private View mActiveView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mDynamicDao = new DynamicDao();
        mDynamicDao.setListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabInfoBean = (TabInfoBean) bundle.getSerializable("page_type");
            // Key for the cache and request tag, built by plain concatenation, e.g. type "1" and
            // tag id "25" give "125".
            mDynamicTag = mTabInfoBean.getType() + mTabInfoBean.getTag_id();
        }
        mVisibilityHelper = new VisibilityHelper(getActivity(), this);
        mListVideoHelper = new ListVideoHelper(mActivity);
        mGifVideoHelper = new GifVideoHelper(mActivity);
        mScreenHeight = UiUtils.getScreenHeight(getActivity());
        isSupportLoadAhead = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view ready; the load itself starts only if setUserVisibleHint has already
        // reported visible, otherwise it waits for that call.
        isPrepared = true;
        onLazyLoad();
    }


    /**
     * fragment切换监听，实现懒加载
     *
     * @param isVisibleToUser true表示显示，false表示隐藏
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is stored before onLazyLoad so its check sees the new value; media playback
        // then starts or stops to match.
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
        // Only RESULT_OK is handled; a detail result with the default position -1 or one outside
        // the adapter is ignored, a null content_info removes the item, otherwise it is replaced.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case CODE_TOPIC_DETAIL:
                        if (null != data) {
                            int position = data.getIntExtra("list_position", -1);
                            DynamicListBean.DataBean contentInfo = (DynamicListBean.DataBean) data.getSerializableExtra("content_info");
                            if (position >= 0 && position < mAdapter.getItemCount()) {
                                if (contentInfo == null) {
                                    mAdapter.notifyDynamicItemRemoved(position);
                                } else {
                                    mAdapter.notifyDynamicItemChanged(position, contentInfo);
                                }
                            }
                        }
                        break;
                    case 9001:
                        // Stores the returned playback position so the next playActiveMediaItem
                        // resumes the GIF from it instead of 0.
                        mGifPlayPos = data.getIntExtra("extra_current_item_position", 0);
                        break;
                }
                break;
        }
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // A grid with span count 1, so items lay out as a single column.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each item gets 6dp of spacing plus a 0.5dp divider; the decoration is given the adapter
        // afterwards.
        mItemDecoration = new DynamicItemDecoration(0, UiUtils.dip2px(getActivity(), 6), 0, 0);
        mItemDecoration.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.l_2)), UiUtils.dip2px(getActivity(), 0.5f));
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new DynamicListAdapter(getActivity());
        mAdapter.setDynamicListStyle(BusConstants.LIST_TYPE_HOME_OTHER);
        mRecyclerView.setAdapter(mAdapter);
        mItemDecoration.setDynamicListAdapter(mAdapter);
        mAdapter.setDynamicRefreshListener(new DynamicListAdapter.DynamicRefreshListener() {
            @Override
            public void clickToRefresh() {
            }

            @Override
            public void removeDynamicFromList(String id) {
                // After a non-empty id is removed, playback stops and VisibilityHelper's data
                // state is reset, since positions have shifted.
                if (!TextUtils.isEmpty(id)) {
                    stopPlayMediaItem();
                    mVisibilityHelper.dataInitialize();
                }
            }
        });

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
                // Tag detail pages skip distance tracking. dy is summed, so scrolling back up
                // lowers the offset; with a 1920px screen the threshold is 3840.
                if (!isTagDetail) {
                    mScrollOffset += dy;
                    if (mScrollOffset >= mScreenHeight * 2) {
                        // isTwoScreen makes each event post only on a crossing, true when reaching
                        // two screens and false when dropping back below, not on every scroll
                        // frame.
                        if (!isTwoScreen) {
                            isTwoScreen = true;
                            ChangeRadioEvent changeRadioEvent = new ChangeRadioEvent();
                            changeRadioEvent.setChangeRadio(true);
                            EventBus.getDefault().post(changeRadioEvent);
                        }
                    } else {
                        if (isTwoScreen) {
                            isTwoScreen = false;
                            ChangeRadioEvent changeRadioEvent = new ChangeRadioEvent();
                            changeRadioEvent.setChangeRadio(false);
                            EventBus.getDefault().post(changeRadioEvent);
                        }
                    }
                }
            }
        });

        mPtrFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the refresh layout or the list clears the parent's unlike guide;
                // returning false leaves the event to normal scrolling and clicks.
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

        // Runs after setLayoutManager, so the helper receives the manager the list actually uses.
        mVisibilityHelper.setRecyclerView(mRecyclerView, mLayoutManager);
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                // Suppresses the loading view for this user-started refresh; onStart consumes the
                // flag and sets it back to true.
                showLoadingEnable = false;
                initDynamicNewList(PULL_DIRECTION_DOWN);
                if (mAdapter.getBusAdvertHelper() != null) {
                    // Pull-to-refresh requests advert data with true, while the first lazy load
                    // passes false.
                    mAdapter.getBusAdvertHelper().requstAdvertData(true);
                }
            }

            @Override
            public void onLoadMoreBegin() {
                initDynamicNewList(PULL_DIRECTION_UP);
            }

            @Override
            public void onRefreshRetry() {
                // Retry refetches only when nothing was ever loaded; once data exists, retries are
                // ignored here.
                if (mDynamicListBean == null) {
                    initDynamicNewList(PULL_DIRECTION_DOWN);
                }
            }
        };
    }

    /**
     * 设置初始可见状态
     *
     * @param visible
     */
    public void setInitVisibleVariable(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * 标签详情页不统计滑动距离
     *
     * @param isTagDetail
     */
    public void setIsTagDetail(boolean isTagDetail) {
        this.isTagDetail = isTagDetail;
    }


    public TabInfoBean getTabInfoBean() {
        return mTabInfoBean;
    }

    public void refreshFragment() {
        // Starts a refresh and resets scroll tracking, without posting a ChangeRadioEvent for the
        // reset.
        autoRefresh();
        mScrollOffset = 0;
        isTwoScreen = false;
    }

    public boolean isScollTwoScreen() {
        return isTwoScreen;
    }

    private void initCacheDynamicList() {
        List<DynamicListBean.DataBean> items = readCacheDynamicList();
        // An empty or missing cache leaves mDynamicListBean null, which onLazyLoad reads as no
        // data and requests directly.
        if (items != null && items.size() > 0) {
            DynamicListBean dynamicListBean = new DynamicListBean();
            dynamicListBean.setData(items);
            mDynamicListBean = dynamicListBean;
            mAdapter.setDataList(mDynamicListBean.getData());
            mVisibilityHelper.dataInitialize();
        }
    }

    private void initDynamicNewList(int direction) {
        if (!isFetchingData) {
            isFetchingData = true;
            mPullDirection = direction;
            HashMap<String, String> params = new HashMap<>();
            params.put("params[read_direction]", String.valueOf(direction));
            params.put("params[tag_id]", mTabInfoBean.getTag_id());
            params.put("params[type]", mTabInfoBean.getType());
            // Requests 20 items; network_type is "1" on Wi-Fi and "2" otherwise.
            params.put("params[list_size]", "20");
            params.put("params[network_type]", NetworkUtils.isWifi(getActivity()) ? "1" : "2");
            String lastId = "0";
            String lastTime = "0";
            // Loading more uses the last item's id and create_time as the cursor. A refresh uses
            // the first non-advert item's id and leaves last_time "0", e.g. [advert, item 7, item
            // 6] sends last_id 7. With no data both stay "0".
            if (direction == PULL_DIRECTION_UP) {
                if (mDynamicListBean != null && mDynamicListBean.getData() != null) {
                    List<DynamicListBean.DataBean> dataList = mDynamicListBean.getData();
                    if (dataList.size() > 0) {
                        DynamicListBean.DataBean lastDataItem = dataList.get(dataList.size() - 1);
                        lastId = lastDataItem.getId();
                        lastTime = String.valueOf(lastDataItem.getCreate_time());
                    }
                }
            } else {
                if (mDynamicListBean != null && mDynamicListBean.getData() != null) {
                    List<DynamicListBean.DataBean> dataList = mDynamicListBean.getData();
                    for (DynamicListBean.DataBean itemBean : dataList
                            ) {
                        // 跳过类型为3的条目
                        if (itemBean.getItemType() != BusConstants.ITEM_TYPE_ADVERT) {
                            lastId = itemBean.getId();
                            break;
                        }
                    }
                }
            }

            params.put("params[last_id]", lastId);
            params.put("params[last_time]", lastTime);
            // Code 100 is the request code matched in onSuccess and onError; results come back
            // through the listener set in onCreate.
            mDynamicDao.getNewsList(params, 100, false, TAG + mDynamicTag);

        }
    }


    private void onLazyLoad() {
        // 先判断视图是否已经初始化，再判断是否是显示状态
        if (isVisible && isPrepared) {
            isPrepared = false;
            initCacheDynamicList();
            // With cached items, loading goes through autoRefresh. Without them, the fragment
            // requests the list and adverts itself.
            if (mDynamicListBean != null) {
                autoRefresh();
            } else {
                initDynamicNewList(PULL_DIRECTION_DOWN);
                if (mAdapter.getBusAdvertHelper() != null) {
                    mAdapter.getBusAdvertHelper().requstAdvertData(false);
                }
            }
        }
    }

    private boolean isPullDownRefresh() {
        return mPullDirection == PULL_DIRECTION_DOWN;
    }

    private List<DynamicListBean.DataBean> readCacheDynamicList() {
        List<DynamicListBean.DataBean> items = SaveDataHelper.getInstance().getDynamicListPreference().getCacheDynamicListData(mDynamicTag);
        // Empty lists become null, so callers test null only.
        return (items == null || items.size() <= 0) ? null : items;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Responses that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            switch (requestCode) {
                case 100:
                    isFetchingData = false;
                    DynamicListBean newDynamicListBean = (DynamicListBean) data;
                    // The direction is read from mPullDirection, set when the request was sent, so
                    // each response is applied as it was requested.
                    boolean isPullDownRefresh = isPullDownRefresh();
                    if (isPullDownRefresh) {
                        showCloseHint();
                    }
                    // On an empty result, a refresh keeps the old list, passes whether any data
                    // exists, shows the update hint and resets playback. An empty load-more
                    // reports onRefreshSuccess(false, false).
                    if (newDynamicListBean == null || newDynamicListBean.getData() == null || newDynamicListBean.getData().size() == 0) {
                        if (isPullDownRefresh) {
                            onRefreshSuccess(true, mDynamicListBean != null);
                            if (getParentFragment() instanceof HomeFragment) {
                                ((HomeFragment) getParentFragment()).showPopupHint(getString(R.string.list_update_failed));
                            }
                            mAdapter.notifyDataSetChanged();
                            stopPlayMediaItem();
                            mVisibilityHelper.dataInitialize();
                        } else {
                            onRefreshSuccess(false, false);
                        }
                    } else {
                        // On a non-empty refresh the new page is cached, replaces the whole list
                        // and resets playback; a load-more only appends.
                        onRefreshSuccess(isPullDownRefresh, true);
                        if (isPullDownRefresh) {
                            SaveDataHelper.getInstance().getDynamicListPreference().saveDynamicListData(mDynamicTag, newDynamicListBean.getData());
                            int unReadNum = newDynamicListBean.getUn_read_num();
                            if (unReadNum > 0) {
                                if (getParentFragment() instanceof HomeFragment) {
                                    ((HomeFragment) getParentFragment()).showPopupHint(String.format("为你叫到%s辆车", unReadNum >= 100 ? "99+" : unReadNum));
                                }
                            } else {
                                if (getParentFragment() instanceof HomeFragment) {
                                    ((HomeFragment) getParentFragment()).showPopupHint(getString(R.string.list_update_failed));
                                }
                            }
                            mDynamicListBean = newDynamicListBean;
                            mAdapter.setDataList(mDynamicListBean.getData());
                            stopPlayMediaItem();
                            mVisibilityHelper.dataInitialize();
                        } else {
                            mAdapter.addDataList(newDynamicListBean.getData());
                        }
                    }
                    break;
            }

        }

    }

    @Override
    public void onStart(int requestCode) {
        // The loading view appears only when it is not suppressed and no data is shown yet; a
        // suppression lasts for exactly one request.
        if (showLoadingEnable) {
            if (mDynamicListBean == null) {
                showLoadingView();
            }
        } else {
            showLoadingEnable = true;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (isAdded()) {
            switch (requestCode) {
                case 100:
                    // A failed refresh with data already shown disallows retry and pops a
                    // load-failed hint. A failed load-more keeps canRetry true.
                    boolean canRetry = true;
                    isFetchingData = false;
                    boolean isPullDownRefresh = isPullDownRefresh();
                    if (isPullDownRefresh) {
                        showCloseHint();
                        canRetry = mDynamicListBean == null;
                        if (mDynamicListBean != null) {
                            if (getParentFragment() instanceof HomeFragment) {
                                ((HomeFragment) getParentFragment()).showPopupHint(getString(R.string.list_load_failed_hint));
                            }
                        }
                    }
                    onRefreshFailed(isPullDownRefresh, canRetry);
                    break;
            }
        }
    }

    /**
     * Called with each visibility change: showing plays the active item, hiding stops all media
     * and rewinds the GIF position.
     */
    public void setFragmentVisible(boolean fragmentVisible) {
        if (fragmentVisible) {
            playActiveMediaItem();
        } else {
            stopPlayMediaItem();
            mGifPlayPos = 0;
        }
    }

    private void playActiveMediaItem() {
        // Any exception from the item lookup, view lookup or helpers is caught and printed, so a
        // failed start never reaches the caller.
        try {
            DynamicListBean.DataBean dataBean = mAdapter.getItem(mNewActivePos);
            if (dataBean != null) {
                mListVideoHelper.onActiveViewChanged(mActiveView, mNewActivePos, dataBean);
                if (mGifVideoHelper != null) {
                    DynamicMediaView dynamicMediaView = (DynamicMediaView) mActiveView.findViewById(R.id.mediaview);
                    mGifVideoHelper.onActiveViewChanged(dynamicMediaView, mNewActivePos, mGifPlayPos, dataBean);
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

    private void showCloseHint() {
        // The guide is considered only when the app run count is exactly 2. It checks the first
        // item after the headers and, if that item's close button is visible, asks the parent
        // after 1000ms to show the unlike guide.
        boolean usable = SaveDataHelper.getInstance().getDynamicListPreference().getAppRunCount() == 2;
        if (usable) {
            try {
                View firstView = mRecyclerView.getChildAt(getHeadViewCount());
                View closeBtn = firstView.findViewById(R.id.close);
                if (closeBtn != null && closeBtn.getVisibility() == View.VISIBLE) {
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
        // Adapter positions include headers, so they are turned into data indexes, e.g. 1 header
        // and position 3 give index 2. The visible range is converted the same way for preloading.
        int posOffset = getHeadViewCount();
        mNewActivePos = newActiveViewPosition - posOffset;
        mGifPlayPos = 0;
        mActiveView = newActiveView;
        playActiveMediaItem();

        if (mDynamicListBean != null) {
            MediaPreloadManager.getInstance().preload(getActivity(), mDynamicListBean.getData(), newActiveViewPosition - posOffset
                    , mLayoutManager.findFirstVisibleItemPosition() - posOffset
                    , mLayoutManager.findLastVisibleItemPosition() - posOffset);
        }

        // The adapter is told the active data index after playback and preloading have started.
        mAdapter.onActiveItem(mNewActivePos);
    }

    @Override
    public void onVisibleViewRange(int startPosition, int endPosition) {
        int posOffset = getHeadViewCount();
        // The visible range is turned into data indexes before asking the helpers whether the
        // playing item has left it.
        int first = startPosition - posOffset;
        int last = endPosition - posOffset;
        // When the playing video is out of range, all videos are released and the item at the
        // player's stored position is redrawn.
        if (mListVideoHelper != null && mListVideoHelper.isPlayItemDeactive(first, last)) {
            BusVideoPlayer.releaseAllVideos();
            int playPos = BusVideoManager.instance().getPlayPosition();
            mAdapter.notifyItemChanged(playPos);
        }

        if (mGifVideoHelper != null) {
            // A GIF that has scrolled out of the range is stopped the same way.
            if (mGifVideoHelper.isNeedStopPlayingItem(first, last)) {
                mGifVideoHelper.onPlayStop();
            }
        }
    }
}
