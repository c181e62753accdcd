/*
 * Base layout for schedule-style lists: a header area, a scroll view, a container and a recycler
 * view that can hold header views. Pinned header views move between the fixed header layout and
 * the recycler's header list: they sit on top when the list has no data and inside the list when
 * it does. headerMode records where they are, so each call moves them only on a change.
 * onRefreshSuccess and onRefreshFailed switch the recycler, empty, retry and loading views for a
 * first page, and the footer for later pages.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.HeaderViewRecyclerAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.HeaderViewRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class ScheduleListBaseFragment extends AbstractBaseFragment {

    private LinearLayout mHeaderLayout;
    /**
     * Holds only pinned headers. Unpinned headers go straight into the recycler and are not
     * tracked here.
     */
    private List<View> mHeaderViews = new ArrayList<>();
    private ScrollView mScrollView;
    /**
     * NONE after onCreateView, then PIN_TOP or IN_LIST after the first showHeaderViewAlways call.
     */
    private enum HeaderMode {
        NONE, PIN_TOP, IN_LIST
    }

    private HeaderMode headerMode = HeaderMode.NONE;

    protected LinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_base, container, false);
        // Views kept from an earlier view hierarchy are dropped, and the mode is reset, so the
        // next showHeaderViewAlways moves the new headers.
        mHeaderViews.clear();
        headerMode = HeaderMode.NONE;
        mHeaderLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mContainerLayout = (RelativeLayout) view.findViewById(R.id.container);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        mRecyclerView = (HeaderViewRecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super builds the adapter, refresh listener and hints; subclasses call super first, so
        // they exist before they start loading.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A null mode is ignored and the current mode is kept.
     */
    public void setPullRefreshMode(PtrFrameLayout.Mode mode) {
        if (mode != null) {
            mPullMode = mode;
        }
    }

    public void scrollToPosition(int pos) {
        // While the list is hidden (loading, empty or retry), the scroll view is scrolled to the
        // bottom instead.
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.scrollToPosition(pos);
        } else {
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * 添加HeaderView
     *
     * @param view
     * @param pin  头部固定view
     */
    public void addHeaderView(View view, boolean pin) {
        // A pinned view is only recorded here, and showHeaderViewAlways attaches it later. Each
        // pinned call also detaches the container and re-appends it, full size, to the header
        // layout's parent, which places it after the header layout.
        if (view != null) {
            if (pin) {
                mHeaderViews.add(view);
                if (mContainerLayout != null) {
                    ((ViewGroup) mContainerLayout.getParent()).removeView(mContainerLayout);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    ((LinearLayout) mHeaderLayout.getParent()).addView(mContainerLayout, params);
                }
            } else {
                if (mRecyclerView != null) {
                    mRecyclerView.addHeaderView(view);
                }
            }
        }
    }

    public int getHeadViewCount() {
        // Returns the number of pinned headers if there are any, and otherwise the recycler
        // adapter's header count. The adapter must be a HeaderViewRecyclerAdapter for that cast.
        int count = mHeaderViews.size();
        if (count == 0) {
            count = ((HeaderViewRecyclerAdapter) mRecyclerView.getAdapter()).getHeaderCount();
        }
        return count;
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // Loading counts as no data, so pinned headers stay on top while the list is hidden.
        showHeaderViewAlways(false);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshSuccess(boolean isFirstPage, boolean hasData) {
        if (isLoadingMore) {
            isLoadingMore = false;
        }
        if (isFirstPage){
            // Headers go into the list when there is data and are pinned on top when the list is
            // empty.
            showHeaderViewAlways(hasData);
            if (hasData) {
                mRecyclerView.setVisibility(View.VISIBLE);
                if (null != mEmptyView) {
                    mEmptyView.setVisibility(View.GONE);
                }
                if (null != mRetryView) {
                    mRetryView.setVisibility(View.GONE);
                }
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
            } else {
                mRecyclerView.setVisibility(View.GONE);
                if (null != mEmptyView) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                if (null != mRetryView) {
                    mRetryView.setVisibility(View.GONE);
                }
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            // A first-page result hides the footer and turns load-more back on.
            hideFooterView();
            showLoadMoreEnable = true;
        }else{
            // Results for later pages are passed to showMorePageLoaded.
            showMorePageLoaded(hasData);
        }
    }


    @Override
    public void onRefreshFailed(boolean isFirstPage, boolean canRetry) {
        if (isLoadingMore) {
            isLoadingMore = false;
        }
        if (isFirstPage) {
            // When retry is offered, headers are pinned above the retry view. Otherwise they go
            // back into the list, which stays visible with its current content.
            showHeaderViewAlways(!canRetry);

            if (canRetry) {
                mRecyclerView.setVisibility(View.GONE);
                if (null != mRetryView) {
                    mRetryView.setVisibility(View.VISIBLE);
                }
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (null != mEmptyView) {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            hideFooterView();
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            // A load-more failure that allows retry shows mFailedHint in the footer. A tap calls
            // onLoadMoreBegin, but only while the fragment still has an activity and a refresh
            // listener.
            if (canRetry) {
                showLoadMoreEnable = true;
                showFooterView(mFailedHint, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && null != mRefreshListener) {
                            mRefreshListener.onLoadMoreBegin();
                        }
                    }
                });
            }
        }
    }

    /**
     * The parameter is true when there is data: false pins headers on top, true moves them into
     * the list. Views move only when the mode changes. For example, NONE to PIN_TOP moves every
     * view, while a second call with false only checks visibility. Any exception during the move
     * is printed and the method returns.
     */
    private void showHeaderViewAlways(boolean hasData) {
        try {
            if (!hasData) { //pin top
                if (mHeaderLayout.getVisibility() != View.VISIBLE) {
                    mHeaderLayout.setVisibility(View.VISIBLE);
                }
                if (headerMode != HeaderMode.PIN_TOP) {
                    headerMode = HeaderMode.PIN_TOP;
                    if (mHeaderViews.size() > 0) {
                        for (View view : mHeaderViews) {
                            mRecyclerView.removeHeaderView(view);
                            // An Android view that already has a parent cannot be added again, so
                            // it is detached from any remaining parent first.
                            if (view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                            mHeaderLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            } else {  //in list
                if (mHeaderLayout.getVisibility() != View.GONE) {
                    mHeaderLayout.setVisibility(View.GONE);
                }
                if (headerMode != HeaderMode.IN_LIST) {
                    headerMode = HeaderMode.IN_LIST;
                    if (mHeaderViews.size() > 0) {
                        for (View view : mHeaderViews) {
                            // Each view is taken out of the header layout before the recycler adds
                            // it as a header.
                            mHeaderLayout.removeView(view);
                            mRecyclerView.addHeaderView(view);
                        }
                    }
                }
            }
            mHeaderLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
