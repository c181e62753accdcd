/*
 * A base fragment for lists in a HeaderViewRecyclerView that manages loading, empty and retry
 * overlays, a footer row for load-more states, and load-more started by scrolling. onViewCreated
 * needs mRecyclerView and mContainerLayout already set. It adds the overlays, attaches the scroll
 * listener, then calls buildRecyclerViewAdapter, buildRefreshListener and buildHintString in that
 * order. Subclasses supply the adapter, override buildRefreshListener to receive load requests,
 * and report results through onRefreshSuccess and onRefreshFailed, with showMorePageLoaded and
 * showMorePageFailed for later pages. isLoadingMore and showLoadMoreEnable are shared by the
 * scroll listener and footer methods, and this class only ever sets isLoadingMore to true, leaving
 * its reset to subclasses.
 */
package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.baseTools.R;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.UiUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * {@link RecyclerView}基类{@link BaseFragment}，包含下拉刷新，加载更多的功能，以及RecyclerView Adapter设置
 *
 */
public abstract class AbstractBaseFragment extends BaseFragment{

    /**
     * While true, neither scroll callback starts another load-more.
     */
    protected boolean isLoadingMore;
    protected HeaderViewRecyclerView mRecyclerView;
    protected String mHeaderHint;
    protected String mLoadMoreHint;
    protected String mNoDataHint;

    protected String mFailedHint;
    protected View mFooterLayout;
    /**
     * Scroll-driven load-more runs only in LOAD_MORE or BOTH mode.
     */
    protected PtrFrameLayout.Mode mPullMode = PtrFrameLayout.Mode.BOTH;
    protected View mLoadingView;
    protected View mEmptyView;
    protected View mRetryView;
    protected RelativeLayout mContainerLayout;

    protected RefreshListener mRefreshListener;

    /**
     * Cleared when a later page comes back empty and set again on a retryable failure; while
     * false, loadMoreData shows no footer and requests nothing.
     */
    protected boolean showLoadMoreEnable = true;
    // 支持预加载
    protected boolean isSupportLoadAhead = false;
    /**
     * When false, showFooterView does nothing, though hideFooterView still removes an existing
     * footer.
     */
    private boolean canShowFooter = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.global_empty_loading_community, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        mEmptyView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_3,
                this.getString(R.string.data_empty_hint));

        // Each overlay fills the container; the loading view is left visible while the retry and
        // empty views start hidden.
        setLoadingView(mLoadingView);
        setRetryView(mRetryView);
        setEmptyView(mEmptyView);
        // The listener reads the adapter only when scrolling happens, so it may be attached before
        // buildRecyclerViewAdapter runs.
        mRecyclerView.addOnScrollListener(new InnerOnScrollListener());

        buildRecyclerViewAdapter();
        buildRefreshListener();
        buildHintString();
    }

    // 子类重载，设置RecyclerView的Adapter
    protected abstract void buildRecyclerViewAdapter();

    /**
     * The default listener does nothing; the retry view's click calls mRefreshListener without a
     * null check, so this must run before any retry tap.
     */
    protected void buildRefreshListener() {
        mRefreshListener = new RefreshListener() {
            @Override
            public void onRefreshBegin() {
            }

            @Override
            public void onLoadMoreBegin() {
            }

            @Override
            public void onRefreshRetry() {
            }
        };
    }

    protected void buildHintString() {
        mHeaderHint = getString(R.string.list_load_header_hint);
        mLoadMoreHint = getString(R.string.list_load_more_hint);
        mNoDataHint = getString(R.string.list_load_more_empty_hint);
        mFailedHint = getString(R.string.list_load_failed_hint);
    }

    protected void setCanShowFooter(boolean canShowFooter) {
        this.canShowFooter = canShowFooter;
    }

    public HeaderViewRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void backListTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * A null view is ignored; otherwise the previous loading view is taken out of the container
     * and the new one added full size.
     */
    public void setLoadingView(View loadingView) {
        if (loadingView != null) {
            if (mLoadingView != null) {
                mContainerLayout.removeView(mLoadingView);
            }
            mLoadingView = loadingView;
            mContainerLayout.addView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setRetryView(View retryView) {
        if (retryView != null) {
            if (mRetryView != null) {
                mContainerLayout.removeView(mRetryView);
            }
            mRetryView = retryView;
            mContainerLayout.addView(retryView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRetryView.setVisibility(View.GONE);
            mRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbstractBaseFragment.this.mRefreshListener.onRefreshRetry();
                }
            });
        }
    }

    public void setEmptyView(View emptyView) {
        if (emptyView != null) {
            if (mEmptyView != null) {
                mContainerLayout.removeView(mEmptyView);
            }
            mEmptyView = emptyView;
            mContainerLayout.addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading overlay and hides the empty and retry overlays, so only one of them is
     * visible.
     */
    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mRetryView != null) {
            mRetryView.setVisibility(View.GONE);
        }
    }

    public abstract void onRefreshSuccess(boolean isFirstPage,boolean hasData);

    public abstract void onRefreshFailed(boolean isFirstPage,boolean canRetry);

    /**
     * A later page's answer: the list stays; an empty page shows the no-data footer and stops
     * further load-more.
     */
    protected void showMorePageLoaded(boolean hasData) {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (hasData) {
            hideFooterView();
        } else {
            showFooterView(mNoDataHint, false, null);
            // Once false, scrolling requests no more pages until a retryable failure or a subclass
            // sets it back to true.
            showLoadMoreEnable = false;
        }
    }

    /**
     * A later page that failed: the list stays; with canRetry a tap on the footer loads it again.
     */
    protected void showMorePageFailed(boolean canRetry) {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (canRetry) {
            showLoadMoreEnable = true;
            // Tapping the failed footer starts loading at once, without the one-second delay used
            // by scrolling, and only while the fragment is attached and a listener exists.
            showFooterView(mFailedHint, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && null != mRefreshListener) {
                        isLoadingMore = true;
                        showFooterView(mLoadMoreHint, true, null);
                        mRefreshListener.onLoadMoreBegin();
                    }
                }
            });
        } else {
            hideFooterView();
        }
    }

    protected void showFooterView(String text, boolean loading,View.OnClickListener clickListener) {
        if(canShowFooter){
            // The footer is inflated and added once, at full window width, then reused until
            // hideFooterView clears it.
            if (mFooterLayout == null) {
                mFooterLayout = getActivity().getLayoutInflater().inflate(
                        R.layout.listview_footer_layout, null);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        UiUtils.getWindowsWidth(mFooterLayout.getContext()),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mFooterLayout.setLayoutParams(layoutParams);
                mRecyclerView.addFooterView(mFooterLayout);
            }
            // The click listener is replaced on each call, so passing null removes an earlier
            // retry action.
            mFooterLayout.setOnClickListener(clickListener);
            mFooterLayout.findViewById(R.id.loading_progressbar).setVisibility(
                    loading ? View.VISIBLE : View.GONE);
            TextView hintTextView = (TextView) mFooterLayout.findViewById(R.id.laoding);
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(text);
            mFooterLayout.setTag(text);
            mFooterLayout.setTag(R.id.tag_first, loading);
            mFooterLayout.setTag(R.id.tag_second, clickListener);
            mRecyclerView.notifyFooterViewChange(mFooterLayout);
        }


    }

    public void hideFooterView() {
        if (mRecyclerView != null) {
            mRecyclerView.removeFooterView(mFooterLayout);
            // Clearing the field makes the next showFooterView inflate and add a fresh footer.
            mFooterLayout = null;
        }
    }

    private class InnerOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(isSupportLoadAhead){
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ((mPullMode == PtrFrameLayout.Mode.LOAD_MORE || mPullMode == PtrFrameLayout.Mode.BOTH) && !isLoadingMore) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // m counts items after the last visible one: 20 items with index 16 last
                        // visible gives 4, which falls in the 3 to 5 range and loads ahead.
                        int m = recyclerView.getAdapter().getItemCount() - layoutManager.findLastVisibleItemPosition();
                        // 剩余3到5项时提前加载
                        if (m >= 3 && m <= 5) {
                            loadMoreData();
                        }
                    }
                }
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs on every scroll event; the isLoadingMore check keeps repeated events at the
            // bottom from starting more than one load.
            if ((mPullMode == PtrFrameLayout.Mode.LOAD_MORE || mPullMode == PtrFrameLayout.Mode.BOTH) && !isLoadingMore) {
                Log.e("debug", "onScrolled dy=" + dy);
                // Cannot scroll further down means the list's end is reached.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMoreData();
                }
            }
        }

        private void loadMoreData() {
            // An empty adapter never starts a load-more.
            if (mRecyclerView.getAdapter().getItemCount() > 0) {
                int firstVisiblePosition = 0;
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager) {
                    firstVisiblePosition = ((LinearLayoutManager)layoutManager)
                            .findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    firstVisiblePosition = ((GridLayoutManager)layoutManager)
                            .findFirstVisibleItemPosition();
                }

                // The first child's top is negative only when item 0 is partly scrolled off.
                final int topOffSet = firstVisiblePosition == 0 ? mRecyclerView.getChildAt(0).getTop() : 0;
                // Load-more needs the list to be scrolled at all: three items fitting on screen
                // with item 0 at top offset 0 never trigger it.
                if (firstVisiblePosition == 0 && topOffSet < 0 || firstVisiblePosition != 0) {
                    if (showLoadMoreEnable) {
                        if (!NetworkUtils.isConnect(getActivity())) {
                            // Offline, the failed footer has no click action and isLoadingMore
                            // stays false, so a later scroll tries again.
                            showFooterView(mFailedHint, false, null);
                            return;
                        } else {
                            // Set before the delayed call so scroll events during the one-second
                            // wait do not start a second load.
                            isLoadingMore = true;
                            showFooterView(mLoadMoreHint, true, null);
                            if (mRefreshListener != null) {
                                mRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRefreshListener.onLoadMoreBegin();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Only onLoadMoreBegin and onRefreshRetry are called from this class; onRefreshBegin is left
     * to subclasses.
     */
    public interface RefreshListener {

        void onRefreshBegin();

        void onLoadMoreBegin();

        void onRefreshRetry();
    }
}
