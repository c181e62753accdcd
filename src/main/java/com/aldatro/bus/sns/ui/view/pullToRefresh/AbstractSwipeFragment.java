/*
 * Builds the SwipeRefreshLayout form of the list fragment. onCreateView inflates the layout and
 * sends swipe gestures to mRefreshListener. After that, the list, loading, empty and retry views
 * are shown or hidden as a page load starts, succeeds or fails. mPullMode, mRefreshListener,
 * isLoadingMore, showLoadMoreEnable and the state views come from AbstractBaseFragment.
 * showLoadingView, onRefreshSuccess and onRefreshFailed use mRecyclerView directly, so they need
 * onCreateView to have run first.
 */
package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldatro.bus.sns.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新（SwipeRefreshLayout）加RecyclerView的列表基类。
 * mRootLayout is a GestureFrameLayout holding a header layout above the swipe frame, which holds
 * mContainerLayout (list plus loading/empty/retry views), and a bottom layout below it.
 */
public abstract class AbstractSwipeFragment extends AbstractBaseFragment {

    protected View mRootLayout;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mHeaderLayout;
    private FrameLayout mBottomLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_base, container, false);
        mRootLayout = view;
        mHeaderLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        mBottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mContainerLayout = (RelativeLayout) view.findViewById(R.id.container);
        mRecyclerView = (HeaderViewRecyclerView) view.findViewById(R.id.recyclerview);
        // The swipe frame holds the container, not the list, so it asks the list whether it can
        // still scroll up.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // The swipe frame counts as unable to scroll up while the list is hidden. This
                // lets a pull start a refresh over the loading, empty or retry view.
                return mRecyclerView.getVisibility() == View.VISIBLE && mRecyclerView.canScrollVertically(-1);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefreshBegin();
                } else {
                    // With no listener nothing would end the refresh, so the spinner is stopped
                    // here.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // A mode set before the view existed was only stored in mPullMode. This call applies it to
        // the swipe frame.
        setPullRefreshMode(mPullMode);
        return view;
    }

    /**
     * Lets subclasses put fixed views above the swipe frame. Views added here do not scroll with
     * the list.
     */
    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public FrameLayout getBottomLayout() {
        return mBottomLayout;
    }

    /**
     * A null mode is ignored. The swipe gesture is on only in the modes with refresh.
     */
    public void setPullRefreshMode(PtrFrameLayout.Mode mode) {
        if (mode != null) {
            mPullMode = mode;
            if (mSwipeRefreshLayout != null) {
                // Any other mode turns the swipe gesture off, but the mode is still stored in
                // mPullMode.
                mSwipeRefreshLayout.setEnabled(mode == PtrFrameLayout.Mode.REFRESH
                        || mode == PtrFrameLayout.Mode.BOTH);
            }
        }
    }

    /**
     * Starts a first-page refresh as if the list had been pulled down.
     */
    public void autoRefresh() {
        // The spinner is shown only when the gesture is enabled. The listener is called in every
        // mode, so autoRefresh still loads data when pulling is off.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshBegin();
        }
    }

    /**
     * Headers are counted only when the adapter is a HeaderViewRecyclerAdapter; any other adapter,
     * or none, gives 0.
     */
    public int getHeadViewCount() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof HeaderViewRecyclerAdapter) {
            return ((HeaderViewRecyclerAdapter) mRecyclerView.getAdapter()).getHeaderCount();
        }
        return 0;
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // The list stays hidden until onRefreshSuccess or onRefreshFailed makes it visible again.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Both load outcomes call this to end the spinner and hide the first-load view.
     */
    private void stopRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshSuccess(boolean isFirstPage, boolean hasData) {
        // The load-more flag is cleared whatever the outcome.
        isLoadingMore = false;
        stopRefreshing();
        // The retry view is hidden after any success, including one for a later page.
        if (null != mRetryView) {
            mRetryView.setVisibility(View.GONE);
        }
        if (isFirstPage) {
            // Headers keep the list on screen even when a page is empty. For example, a first page
            // with no data and 1 header gives showList true: the list shows the header and the
            // empty view shows as well. With 0 headers the list is GONE and only the empty view
            // remains.
            boolean showList = hasData || getHeadViewCount() > 0;
            mRecyclerView.setVisibility(showList ? View.VISIBLE : View.GONE);
            if (null != mEmptyView) {
                mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            }
            hideFooterView();
            // A first page that loaded re-enables load-more for the pages after it.
            showLoadMoreEnable = true;
        } else {
            showMorePageLoaded(hasData);
        }
    }

    @Override
    public void onRefreshFailed(boolean isFirstPage, boolean canRetry) {
        isLoadingMore = false;
        stopRefreshing();
        if (isFirstPage) {
            // A first page that can be retried hides the list and the empty view and shows the
            // retry view in their place.
            if (canRetry) {
                mRecyclerView.setVisibility(View.GONE);
                if (null != mRetryView) {
                    mRetryView.setVisibility(View.VISIBLE);
                }
                if (null != mEmptyView) {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                // Without retry the list stays visible with what it held before; the retry and
                // empty views are not touched.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            hideFooterView();
        } else {
            showMorePageFailed(canRetry);
        }
    }
}
