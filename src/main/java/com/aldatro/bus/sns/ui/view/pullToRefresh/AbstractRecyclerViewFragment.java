package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.aldatro.bus.sns.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新（PtrFrameLayout）加RecyclerView的列表基类。
 * Layout: an optional video container on top, then the pull-to-refresh frame holding
 * mContainerLayout (the list in a FrameLayout, plus the loading/empty/retry views), and a bottom
 * layout laid over the list. A header added with pin stays on screen whatever the list holds: an
 * empty or failed first page then shows its empty/retry view below the headers, inside the list.
 */
public abstract class AbstractRecyclerViewFragment extends AbstractBaseFragment {

    protected View rootLayout;
    protected PtrFrameLayout mPtrFrameLayout;
    protected FrameLayout mBottomLayout;
    protected ViewGroup mVideoContainer;

    /** 固定显示的HeaderView个数 */
    private int mPinnedHeaderCount = 0;
    /** 当前作为列表footer显示的空/重试视图 */
    private View mStateViewInList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_base, container, false);
        rootLayout = view.findViewById(R.id.root_layout);
        mVideoContainer = (ViewGroup) view.findViewById(R.id.video_container);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        mContainerLayout = (RelativeLayout) view.findViewById(R.id.container);
        mRecyclerView = (HeaderViewRecyclerView) view.findViewById(R.id.recyclerview);
        mBottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only pull down from the top of the list, and only in the modes with refresh.
                return (mPullMode == PtrFrameLayout.Mode.REFRESH || mPullMode == PtrFrameLayout.Mode.BOTH)
                        && !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefreshBegin();
                } else {
                    frame.refreshComplete();
                }
            }
        });
        return view;
    }

    /**
     * A null mode is ignored and the previous mode is kept.
     */
    public void setPullRefreshMode(PtrFrameLayout.Mode mode) {
        if (mode != null) {
            mPullMode = mode;
        }
    }

    /**
     * Starts a first-page refresh as if the list had been pulled down.
     */
    public void autoRefresh() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshBegin();
        }
    }

    /**
     * 添加HeaderView
     *
     * @param view
     * @param pin  头部固定显示，列表为空或加载失败时也不隐藏
     */
    public void addHeaderView(View view, boolean pin) {
        if (view == null || mRecyclerView == null) {
            return;
        }
        if (pin) {
            mPinnedHeaderCount++;
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mRecyclerView.addHeaderView(view);
    }

    public int getHeadViewCount() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof HeaderViewRecyclerAdapter) {
            return ((HeaderViewRecyclerAdapter) mRecyclerView.getAdapter()).getHeaderCount();
        }
        return 0;
    }

    public void scrollToPosition(int pos) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(pos);
        }
    }

    /**
     * Leaves room under the list for a bar laid over it in mBottomLayout.
     */
    public void setRecyclerPaddingBottom(int paddingBottom) {
        if (mRecyclerView != null) {
            mRecyclerView.setClipToPadding(false);
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(),
                    mRecyclerView.getPaddingRight(), paddingBottom);
        }
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        showStateViewInList(null);
        if (mPinnedHeaderCount == 0) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * With pinned headers the empty/retry view goes into the list, below the headers; a null view
     * takes the current one out again.
     */
    private void showStateViewInList(View stateView) {
        if (mStateViewInList == stateView) {
            return;
        }
        if (mStateViewInList != null) {
            mRecyclerView.removeFooterView(mStateViewInList);
            mStateViewInList.setVisibility(View.GONE);
            mStateViewInList = null;
        }
        if (stateView != null) {
            if (stateView.getParent() != null) {
                ((ViewGroup) stateView.getParent()).removeView(stateView);
            }
            stateView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            stateView.setVisibility(View.VISIBLE);
            mRecyclerView.addFooterView(stateView);
            mStateViewInList = stateView;
        }
    }

    /**
     * Shows the empty or retry view of a first page: in the list below pinned headers, otherwise in
     * place of the list.
     */
    private void showFirstPageState(View stateView, View otherView) {
        if (null != otherView) {
            otherView.setVisibility(View.GONE);
        }
        if (mPinnedHeaderCount > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            showStateViewInList(stateView);
        } else {
            showStateViewInList(null);
            mRecyclerView.setVisibility(View.GONE);
            if (null != stateView) {
                stateView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefreshSuccess(boolean isFirstPage, boolean hasData) {
        // The load-more flag is cleared whatever the outcome.
        isLoadingMore = false;
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (isFirstPage) {
            hideFooterView();
            if (hasData) {
                showStateViewInList(null);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (null != mEmptyView) {
                    mEmptyView.setVisibility(View.GONE);
                }
                if (null != mRetryView) {
                    mRetryView.setVisibility(View.GONE);
                }
            } else {
                showFirstPageState(mEmptyView, mRetryView);
            }
            // Any first-page result re-enables load-more.
            showLoadMoreEnable = true;
        } else {
            showMorePageLoaded(hasData);
        }
    }

    @Override
    public void onRefreshFailed(boolean isFirstPage, boolean canRetry) {
        isLoadingMore = false;
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (isFirstPage) {
            hideFooterView();
            if (canRetry) {
                // Nothing to show: the retry view takes the list's place.
                showFirstPageState(mRetryView, mEmptyView);
            } else {
                // Old content stays on screen.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            showMorePageFailed(canRetry);
        }
    }
}
