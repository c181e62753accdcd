/*
 * Shows the search results for one category tab as a pull-to-load-more list, with results
 * requested page by page through RxRequest and shown in FindSearchResultAdapter. clearFragmentData
 * sets the search key and resets paging; until it has been called, initDataList returns without
 * making a request. Loads start from becoming visible, from the base class's refresh, load-more
 * and retry callbacks, or from reSearchData. mPullDirection decides whether a response replaces
 * the list or is appended to it. Pending requests are held in compositeDisposable and cleared on
 * destroy.
 */
package com.aldatro.bus.sns.ui.fragment.multimedia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.SearchResultListBean;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.adapter.multimedia.FindSearchResultAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractSwipeFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 搜索结果页面
 */
public class FindSearchResultFragment extends AbstractSwipeFragment {
    private FindSearchResultAdapter mAdapter;
    private TabInfoBean mTabInfoBean;
    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;

    private String mSearchKey;
    private SearchResultListBean mDataListBean;

    /**
     * isVisible mirrors setUserVisibleHint; isInitedData becomes true once any response or error
     * arrives and becomes false again in clearFragmentData.
     */
    private boolean isVisible = false;
    private boolean isPrepared = false;
    private boolean isInitedData = false;
    // 1 下拉刷新，2 加载更多
    private int mPullDirection = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // When there are no arguments mTabInfoBean stays null, and initDataList then sends an
            // empty category.
            mTabInfoBean = (TabInfoBean) args.getSerializable("page_type");
        }

        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rxRequest.destroy();
        // Clearing disposes every pending request, so no callback reaches the adapter or views
        // after destroy.
        compositeDisposable.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses load-more mode; the first page comes from lazy loading or clearFragmentData rather
        // than a pull gesture.
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.b_3));

        //正在搜索
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_find_search_loading, null);
        setLoadingView(loadingView);
        //暂无搜索内容
        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.ss_wu, "未找到相关内容");
        ((TextView) emptyView.findViewById(R.id.empty_text)).setTextColor(getResources().getColor(R.color.t_2));
        setEmptyView(emptyView);
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // The adapter is told whether this tab's type is "-1".
        mAdapter = new FindSearchResultAdapter(getActivity(), "-1".equals(mTabInfoBean.getType()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //搜索结果页处理
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Wrap-content height makes the list only as tall as its results instead of filling the
        // layout.
        rp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rp.addRule(RelativeLayout.ABOVE, -1);
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshBegin() {
                initDataList(BusConstants.PULL_DIRECTION_DOWN, false);
            }

            @Override
            public void onLoadMoreBegin() {
                initDataList(BusConstants.PULL_DIRECTION_UP, false);
            }

            @Override
            public void onRefreshRetry() {
                // Retry reloads only when no result page has been kept yet.
                if (mDataListBean == null) {
                    initDataList(BusConstants.PULL_DIRECTION_DOWN, true);
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change checks again whether a lazy load is due.
        isVisible = isVisibleToUser;
        onLazyLoad();
    }

    private void onLazyLoad() {
        // Example: after clearFragmentData sets isInitedData to false, the first time the page
        // becomes visible it loads once; later visibility changes skip loading because
        // isInitedData is then true.
        if (isVisible && (isPrepared || !isInitedData)) {
            isPrepared = false;
            initDataList(BusConstants.PULL_DIRECTION_DOWN, false);
        }
    }

    //是否下拉刷新，下拉是
    private boolean isPullDownRefresh() {
        return mPullDirection == BusConstants.PULL_DIRECTION_DOWN;
    }

    private void initDataList(int direction, boolean useCache) {
        // An empty or null key means no search is running, so no request is sent.
        if (TextUtils.isEmpty(mSearchKey)) {
            return;
        }

        mPullDirection = direction;

        // "0" requests the first page; once a result is kept, its lastSortId is the cursor for the
        // next request.
        String lastSortId = "0";
        if (mDataListBean != null) {
            lastSortId = mDataListBean.getLastSortId();
        }
        String category = mTabInfoBean != null ? mTabInfoBean.getType() : "";

        compositeDisposable.add(
                rxRequest.getSearchResultList(mSearchKey, lastSortId, category)
                        .subscribe(searchResultListBean -> {
                                    isInitedData = true;

                                    // The direction is read when the response arrives, so it
                                    // reflects the most recent initDataList call.
                                    boolean isFirstPage = isPullDownRefresh();
                                    if (searchResultListBean != null && searchResultListBean.getData() != null
                                            && searchResultListBean.getData().size() > 0) {
                                        // The second argument tells the base class whether this
                                        // page returned any items.
                                        onRefreshSuccess(isFirstPage, true);
                                        if (isFirstPage) {
                                            mDataListBean = searchResultListBean;
                                            mAdapter.setDataList(searchResultListBean.getData());
                                        } else {
                                            // Load-more updates only the cursor and appends the
                                            // new items; the kept bean's own data list still holds
                                            // the first page.
                                            mDataListBean.setLastSortId(searchResultListBean.getLastSortId());
                                            mAdapter.addDataList(searchResultListBean.getData());
                                        }
                                    } else {
                                        onRefreshSuccess(isFirstPage, false);
                                    }
                                },
                                throwable -> {
                                    isInitedData = true;
                                    boolean isFirstPage = isPullDownRefresh();
                                    // A failed first page shows the error only if nothing is
                                    // loaded; a failed load-more always shows it.
                                    boolean isShowError = isFirstPage ? mDataListBean == null : true;
                                    onRefreshFailed(isFirstPage, isShowError);
                                }));
    }

    public void clearFragmentData(String searchKey) {
        // Resets the list to the top for a new search before its data is dropped.
        mRecyclerView.scrollToPosition(0);

        if (mDataListBean != null && mDataListBean.getData() != null) {
            // The old bean's item list is emptied in place and the adapter is notified before the
            // bean is dropped.
            mDataListBean.getData().clear();
            mAdapter.notifyDataSetChanged();
        }

        mAdapter.setSearchKey(searchKey);
        mSearchKey = searchKey;
        mDataListBean = null;
        // Resetting this flag makes the next visibility change load the first page for the new
        // key.
        isInitedData = false;

        TextView hintView = (TextView) mLoadingView.findViewById(R.id.hint);
        // For example, the key "abc" shows "正在搜索“abc”" while the first page loads.
        hintView.setText("正在搜索“" + mSearchKey + "”");
        showLoadingView();
    }

    public void reSearchData() {
        // Requests the first page again for the current key; it does nothing until
        // clearFragmentData has set a key.
        initDataList(BusConstants.PULL_DIRECTION_DOWN, false);
    }
}
