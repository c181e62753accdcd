/*
 * Shows a one-column, paged list of albums for one tab, loading lazily once the view exists and
 * the tab is visible to the user. Albums cached under the tab's key are shown first, then AlbumDao
 * fetches pages with request code 100, using last_id as the cursor: the first page replaces the
 * list and is saved to the cache, and later pages are appended. After a login event, a window of
 * up to 20 rows ending at the last visible row is fetched again with code 101, and returned items
 * are swapped in by id. The isFetchingData and isSyncingData flags let only one request of each
 * kind start until its callback clears the flag.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.event.LoginEvent;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumListBean;
import com.aldatro.bus.sns.dao.AlbumDao;
import com.aldatro.bus.sns.savedata.AlbumAttentionSaveData;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.AlbumListAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumListFragment extends AbstractRecyclerViewFragment implements IRequestStatusListener {
    private static final String TAG = AlbumFragment.class.getSimpleName();
    public static final String EXTRA_PAGE_TYPE = "page_type";

    /**
     * Request code for the album detail screen; onActivityResult reads back the row position and
     * the replacement bean.
     */
    public static final int CODE_ALBUM_DETAIL = 701;

    /**
     * Cursor sent as last_id: "0" asks for the first page, and load-more sets it to the id of the
     * last held album.
     */
    protected String mLastId = "0";
    protected String fragmentType = "1";

    private AlbumListAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    protected AlbumDao mAlbumDao;
    /**
     * Tab type followed by tag id; the key for the album cache and, prefixed with TAG, the tag
     * passed with every DAO request.
     */
    protected String mAlbumTag;
    private AlbumListBean mAlbumListBean;

    /**
     * Guards against overlapping page requests; set before a request is sent and cleared in
     * onSuccess or onError for code 100.
     */
    protected boolean isFetchingData;
    /**
     * Same guard for sync requests (code 101).
     */
    private boolean isSyncingData;

    private TabInfoBean mTabInfoBean;
    /**
     * The three flags implement lazy loading: data loads only once the tab is both visible and has
     * a created view, and isDataInited allows later reloads and syncs.
     */
    private boolean isVisible = false;
    private boolean isPrepared = false;
    private boolean isDataInited = false;

    /**
     * First list index covered by the last sync request; updateSyncData replaces items starting
     * here.
     */
    private int mSyncStartIndex = 0;
    /**
     * Message 0 is posted one second after a login event: when logged in, it syncs the visible
     * window, otherwise it only redraws the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        syncAlbumList(mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Stores the tab in the arguments under EXTRA_PAGE_TYPE; onCreate reads it back.
     */
    public static AlbumListFragment newInstance(TabInfoBean tabInfoBean) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PAGE_TYPE, tabInfoBean);
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlbumDao = new AlbumDao();
        // Request start, success and error come back to this fragment through
        // IRequestStatusListener.
        mAlbumDao.setListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabInfoBean = (TabInfoBean) bundle.getSerializable(EXTRA_PAGE_TYPE);
            if (mTabInfoBean != null) {
                // For example, type "2" and tag id "15" give the key "215".
                mAlbumTag = mTabInfoBean.getType() + mTabInfoBean.getTag_id();
            }
        }

        // Registers for LoginEvent delivery; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // Drops any pending delayed sync so it cannot run after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mAlbumDao != null) {
            // Uses the same tag as every getAlbumList call, so the DAO can release this fragment's
            // requests.
            mAlbumDao.onDestroy(TAG + mAlbumTag);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts in pull-up load-more mode; the first page response may switch this to NONE.
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);

        setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_9, "专辑为空"));
        isPrepared = true;
        // Both onViewCreated and setUserVisibleHint call onLazyLoad, so loading starts whichever
        // of the two happens last.
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        onLazyLoad();
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // Span count 1 gives a single column.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AlbumListAdapter(getActivity(), fragmentType);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                // Resetting the cursor makes isFirstPageData true, so the response replaces the
                // list instead of appending.
                mLastId = "0";
                initAlbumList(true);
            }

            @Override
            public void onLoadMoreBegin() {
                // Takes the id of the last album in mAlbumListBean as the cursor; with no held
                // data nothing is requested.
                if (mAlbumListBean != null && mAlbumListBean.getData() != null) {
                    int size = mAlbumListBean.getData().size();
                    if (size > 0) {
                        AlbumBean dataBean = mAlbumListBean.getData().get(size - 1);
                        mLastId = dataBean.getId();
                        initAlbumList(false);
                    }
                }
            }

            @Override
            public void onRefreshRetry() {
                mLastId = "0";
                initAlbumList(true);
            }
        };
    }

    @Override
    protected void buildHintString() {
        super.buildHintString();
        mNoDataHint = "下面没有了";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEventBus(LoginEvent loginEvent) {
        Log.e(TAG, "AlbumListFragment onLoginEventBus isLogin=" + loginEvent.isLogined());
        // Syncs only after the first load has run, and waits 1000 ms before syncing.
        if (isDataInited) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void onLazyLoad() {
        if (isVisible && isPrepared) {
            // Clearing isPrepared makes this load run once per view creation, even if visibility
            // toggles again.
            isPrepared = false;
            initCacheAlbumList();
            initAlbumList(true);
            isDataInited = true;
        }
    }

    protected void initCacheAlbumList() {
        List<AlbumBean> dataList = SaveDataHelper.getInstance().getDynamicListPreference().getCacheAlbumListData(mAlbumTag);
        // Only a non-empty cache replaces the adapter contents.
        if (dataList != null && dataList.size() > 0) {
            AlbumListBean listBean = new AlbumListBean();
            listBean.setData(dataList);
            mAlbumListBean = listBean;
            mAdapter.setDataList(listBean.getData());
        }
    }

    protected void initAlbumList(boolean isUseCache) {
        // A call made while a page request is pending is dropped, not queued.
        if (!isFetchingData) {
            isFetchingData = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("params[last_id]", mLastId);
            params.put("params[tag_id]", mTabInfoBean != null ? mTabInfoBean.getTag_id() : "");

            // Each stored album marked is_subscribed "1" adds params[ids][i] = "id-update_time",
            // where i is its index in the stored list, so indices can skip; e.g. id 42 with update
            // time 1500 at index 3 sends params[ids][3]=42-1500.
            List<AlbumBean> albumBeanData = SaveDataHelper.getInstance().getAlbumAttionPreference().getData(AlbumAttentionSaveData.ALBUM_LIST_KEY);
            /* 参数 增加 索引，id，更新时间 */
            if (!albumBeanData.isEmpty() && albumBeanData != null && albumBeanData.size() > 0) {
                for (int i = 0; i < albumBeanData.size(); i++) {
                    AlbumBean albumBeanForIds = albumBeanData.get(i);
                    if (albumBeanForIds != null) {
                        if ("1".equals(albumBeanForIds.getIs_subscribed())) {
                            params.put("params[ids][" + i + "]", albumBeanForIds.getId() +
                                    "-" + albumBeanForIds.getUpdate_time());
                        }
                    }
                }
            }
            // Code 100 routes the response to the page branch of onSuccess and onError.
            mAlbumDao.getAlbumList(params, 100, isUseCache, TAG + mAlbumTag);
        }
    }

    /**
     * Reloads from the first page without cache; ignored before the first lazy load.
     */
    public void refreshFragment() {
        if (isDataInited) {
            mLastId = "0";
            initAlbumList(false);
        }
    }

    private void syncAlbumList(int firstVisiblePosition, int lastVisiblePosition) {
        if (!isSyncingData) {
            List<AlbumBean> dataList = mAlbumListBean != null ? mAlbumListBean.getData() : null;
            if (dataList != null && dataList.size() > 0) {
                // Window start: a last visible row of 30 gives max(0, 30 - 20 + 1) = 11, covering
                // rows 11 to 30; a last visible row of 5 gives 0.
                mSyncStartIndex = Math.max(0, lastVisiblePosition - 20 + 1);
                AlbumBean albumBean = dataList.get(mSyncStartIndex);
                if (albumBean != null) {
                    isSyncingData = true;
                    HashMap<String, String> params = new HashMap<>();
                    // The album at the window start supplies last_id for the sync request.
                    params.put("params[last_id]", albumBean.getId());
                    params.put("params[tag_id]", mTabInfoBean != null ? mTabInfoBean.getTag_id() : "");

                    List<AlbumBean> albumBeanData = SaveDataHelper.getInstance().getAlbumAttionPreference().getData(AlbumAttentionSaveData.ALBUM_LIST_KEY);
                    /* 参数 增加 索引，id，更新时间 */
                    if (!albumBeanData.isEmpty()) {
                        for (int i = 0; i < albumBeanData.size(); i++) {
                            AlbumBean albumBeanForIds = albumBeanData.get(i);
                            if (albumBeanForIds != null) {
                                if ("1".equals(albumBeanForIds.getIs_subscribed())) {
                                    params.put("params[ids][" + i + "]", albumBeanForIds.getId() +
                                            "-" + albumBeanForIds.getUpdate_time());
                                }
                            }
                        }
                    }
                    // Code 101 marks this as a sync, handled by updateSyncData; cache is not used.
                    mAlbumDao.getAlbumList(params, 101, false, TAG + mAlbumTag);
                }
            }
        }
    }

    private void updateSyncData(AlbumListBean syncData) {
        if (syncData == null || syncData.getData() == null || syncData.getData().size() == 0) {
            return;
        }

        if (mAlbumListBean.getData() == null || mAlbumListBean.getData().size() <= 0) {
            return;
        }

        List<AlbumBean> syncList = syncData.getData();
        Map<String, AlbumBean> dataMap = new HashMap<>();
        // Indexes returned albums by id; if an id repeats, the later one wins.
        for (AlbumBean albumBean : syncList) {
            dataMap.put(albumBean.getId(), albumBean);
        }

        List<AlbumBean> albumList = mAlbumListBean.getData();
        int size = albumList.size();
        // Walks at most 20 rows from mSyncStartIndex, replacing in place only rows whose id came
        // back; other rows are left unchanged.
        for (int i = mSyncStartIndex, count = 20; count > 0 && i < size; i++, count--) {
            AlbumBean albumBean = albumList.get(i);
            if (albumBean != null && dataMap.containsKey(albumBean.getId())) {
                albumList.set(i, dataMap.get(albumBean.getId()));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // Callbacks arriving after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100: {
                isFetchingData = false;
                AlbumListBean listBean = (AlbumListBean) baseBean;
                // Read before the list changes, while mLastId still holds the cursor this response
                // was requested with.
                boolean isFirstPage = isFirstPageData();
                if (listBean != null && listBean.getData() != null && listBean.getData().size() != 0) {
                    onRefreshSuccess(isFirstPage, true);
                    if (isFirstPage) {
                        mAlbumListBean = listBean;
                        mAdapter.setDataList(listBean.getData());
                        saveDate(listBean.getData());
                        if (listBean.getData() != null) {
                            // Fewer items than list_size means no further page, so load-more is
                            // turned off; e.g. 8 items with list_size 20 gives NONE.
                            setPullRefreshMode(listBean.getData().size() < listBean.getList_size() ? PtrFrameLayout.Mode.NONE : PtrFrameLayout.Mode.LOAD_MORE);
                        }
                    } else {
                        // Later pages go to the adapter only; mAlbumListBean keeps the first
                        // page's list.
                        mAdapter.addDataList(listBean.getData());
                    }
                } else {
                    // An empty or missing list is reported as a successful load with no data.
                    onRefreshSuccess(isFirstPage, false);
                }
                break;
            }

            case 101: {
                isSyncingData = false;
                AlbumListBean listBean = (AlbumListBean) baseBean;
                updateSyncData(listBean);
                break;
            }
        }
    }

    protected void saveDate(List<AlbumBean> data) {
        SaveDataHelper.getInstance().getDynamicListPreference().saveAlbumListData(mAlbumTag, data);
    }

    @Override
    public void onStart(int requestCode) {
        // The loading view appears only while nothing is shown yet, neither cache nor a first
        // page.
        if (isAdded() && mAlbumListBean == null) {
            showLoadingView();
        }
    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100: {
                isFetchingData = false;
                // Passes whether no list has ever been shown, alongside the page kind.
                onRefreshFailed(isFirstPageData(), mAlbumListBean == null);
                break;
            }

            case 101: {
                // A failed sync is silent; clearing the flag lets the next login event retry.
                isSyncingData = false;
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_ALBUM_DETAIL: {
                if (data == null) {
                    return;
                }

                // Positions outside the adapter range, including the -1 default, are ignored.
                int position = data.getIntExtra("list_position", -1);
                AlbumBean albumBean = (AlbumBean) data.getSerializableExtra("content_info");
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    mAlbumListBean.getData().set(position, albumBean);
                    mAdapter.notifyItemChanged(position);
                }
                break;
            }
        }
    }

    protected boolean isFirstPageData() {
        // The first page is identified only by the "0" cursor.
        return "0".equals(mLastId);
    }
}
