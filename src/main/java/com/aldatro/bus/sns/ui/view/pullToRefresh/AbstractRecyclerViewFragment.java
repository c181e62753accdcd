package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldatro.bus.sns.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新（PtrFrameLayout）加RecyclerView的列表基类。
 * Layout: an optional video container on top, pinned headers, the pull-to-refresh frame holding
 * mContainerLayout (list plus loading/empty/retry views), and a bottom layout laid over the list.
 */
public abstract class AbstractRecyclerViewFragment extends AbstractBaseFragment {

    protected View rootLayout;
    protected PtrFrameLayout mPtrFrameLayout;
    protected FrameLayout mBottomLayout;
    protected ViewGroup mVideoContainer;
    protected LinearLayout mHeaderLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_base, container, false);
        rootLayout = view.findViewById(R.id.root_layout);
        mVideoContainer = (ViewGroup) view.findViewById(R.id.video_container);
        mHeaderLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        mContainerLayout = (RelativeLayout) view.findViewById(R.id.container);
        mRecyclerView = (HeaderViewRecyclerView) view.findViewById(R.id.recyclerview);
        mBottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only pull down from the top of the list, and only in the modes with refresh.
                return (mPullMode == PtrFrameLayout.Mode.REFRESH || mPullMode == PtrFrameLayout.Mode.BOTH)
                        && mRecyclerView.getVisibility() == View.VISIBLE
                        && !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefreshBegin();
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
     * @param pin  头部固定view，不随列表滚动
     */
    public void addHeaderView(View view, boolean pin) {
        if (view == null) {
            return;
        }
        if (pin) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mHeaderLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHeaderLayout.setVisibility(View.VISIBLE);
        } else if (mRecyclerView != null) {
            mRecyclerView.addHeaderView(view);
        }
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
        mRecyclerView.setVisibility(View.GONE);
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
        if (null != mRetryView) {
            mRetryView.setVisibility(View.GONE);
        }
        if (isFirstPage) {
            // Headers in the list stay visible even without data; the empty view shows below them.
            boolean showList = hasData || getHeadViewCount() > 0;
            mRecyclerView.setVisibility(showList ? View.VISIBLE : View.GONE);
            if (null != mEmptyView) {
                mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            }
            hideFooterView();
            // Any first-page result re-enables load-more.
            showLoadMoreEnable = true;
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (hasData) {
                hideFooterView();
            } else {
                showFooterView(mNoDataHint, false, null);
                // An empty later page shows the no-data footer and stops further load-more.
                showLoadMoreEnable = false;
            }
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
            if (canRetry) {
                // Nothing to show: the retry view replaces the list.
                mRecyclerView.setVisibility(getHeadViewCount() > 0 ? View.VISIBLE : View.GONE);
                if (null != mRetryView) {
                    mRetryView.setVisibility(View.VISIBLE);
                }
                if (null != mEmptyView) {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                // Old content stays on screen.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            hideFooterView();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (canRetry) {
                showLoadMoreEnable = true;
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
    }
}
