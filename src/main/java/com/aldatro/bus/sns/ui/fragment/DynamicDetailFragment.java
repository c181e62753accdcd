/*
 * Shows one post's detail screen by composing three builders: a header with the post and its
 * media, a bottom comment input bar and a paged comment list. The fragment wires them together
 * with listeners so that events in one builder drive the others: a fetched detail reloads comments
 * and the input bar, a sent comment is inserted into the list, and a tap in the list opens the
 * editor. initComponent runs from onCreateView, and onViewCreated then attaches the header and
 * starts the first comment fetch. Pull-to-refresh, load-more and lifecycle callbacks are forwarded
 * to the builders, and onDestroy releases them.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.FirstCommentBean;
import com.aldatro.bus.sns.bean.SendCommentBean;
import com.aldatro.bus.sns.builder.BottomInputWarpperView;
import com.aldatro.bus.sns.builder.DynamicCommentWarpperWarpperView;
import com.aldatro.bus.sns.builder.DynamicHeaderWarpperView;
import com.aldatro.bus.sns.presentation.DynamicDetailDataView;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

/**
 * 圈子帖子详情Fragment
 */
public class DynamicDetailFragment extends DynamicBaseFragment implements DynamicDetailDataView {
    /**
     * Owns the post detail header and its media playback, and holds the newest copy of the post
     * detail, which getNewDynamicDetail reads.
     */
    private DynamicHeaderWarpperView.Builder mHeaderViewBuilder;
    private DynamicCommentWarpperWarpperView.Builder mDynamicCommentBuilder;
    private BottomInputWarpperView.Builder mBottomInputBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The builders are created only after the base view exists, because the bottom builder is
        // handed mBottomLayout from the base class.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initComponent();
        return view;
    }

    private void initComponent() {
        // Builders are built in the order header, bottom input, comments, so listeners null-check
        // their peers in case a builder is not yet assigned or was released in onDestroy.
        mHeaderViewBuilder = new DynamicHeaderWarpperView.Builder(getActivity());
        mHeaderViewBuilder.setDataBean(mDynamicDetail);
        mHeaderViewBuilder.setAbstractRecyclerViewFragment(this);
        mHeaderViewBuilder.setDynamicEventListener(new DynamicHeaderWarpperView.Builder.DynamicHeaderEventListener() {
            @Override
            public void fetchDynamicDetailSuccess(DynamicListBean.DataBean dynamicDetail) {
                // A null result is ignored and the previous detail is kept; otherwise the stored
                // detail is replaced, comments are reloaded and the input bar is refreshed.
                if (dynamicDetail != null) {
                    mDynamicDetail = dynamicDetail;
                    if (mDynamicCommentBuilder != null) {
                        mDynamicCommentBuilder.fetchCommentDatas();
                    }
                    if (mBottomInputBuilder != null) {
                        mBottomInputBuilder.refreshBottomInput(dynamicDetail);
                    }
                }
            }

            @Override
            public void refreshDynamicDetailSuccess(DynamicListBean.DataBean dynamicDetail) {
                // Unlike the first fetch, this does not reload comments, because onRefreshBegin
                // already refreshes them on its own.
                if (dynamicDetail != null) {
                    mDynamicDetail = dynamicDetail;
                    if (mBottomInputBuilder != null) {
                        mBottomInputBuilder.refreshBottomInput(dynamicDetail);
                    }
                }
            }
        });
        mHeaderViewBuilder.create();

        mBottomInputBuilder = new BottomInputWarpperView.Builder(getActivity());
        mBottomInputBuilder.setDataBean(mDynamicDetail);
        mBottomInputBuilder.setAbstractRecyclerViewFragment(this);
        mBottomInputBuilder.setContainerLayout(mBottomLayout);
        // The input bar only reports the sent comment and the server result; the list builder does
        // the insertion.
        mBottomInputBuilder.setBottomInputEventListener(new BottomInputWarpperView.Builder.BottomInputEventListener() {
            @Override
            public void addCommentToList(FirstCommentBean sendBean, SendCommentBean resultBean) {
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.addCommentToList(sendBean, resultBean);
                }
            }
        });
        mBottomInputBuilder.create();

        mDynamicCommentBuilder = new DynamicCommentWarpperWarpperView.Builder(getActivity());
        mDynamicCommentBuilder.setDynamicBean(mDynamicDetail);
        mDynamicCommentBuilder.setIsScroll(mIsScroll);
        mDynamicCommentBuilder.setAbstractRecyclerViewFragment(this);
        // Lets a tap inside the comment list open the editor owned by the bottom input builder.
        mDynamicCommentBuilder.setDynamicCommentEventListener(new DynamicCommentWarpperWarpperView.Builder.DynamicCommentEventListener() {
            @Override
            public void showSendCommentEdit() {
                if (mBottomInputBuilder != null) {
                    mBottomInputBuilder.showSendCommentEdit();
                }
            }
        });
        mDynamicCommentBuilder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops media and resets the GIF position to 0; resuming plays the active item
        // again.
        setFragmentVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentVisible(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each builder is destroyed and then nulled, so any later callback reaching the null
        // checks above does nothing.
        if (mHeaderViewBuilder != null) {
            mHeaderViewBuilder.destory();
            mHeaderViewBuilder = null;
        }
        if (mBottomInputBuilder != null) {
            mBottomInputBuilder.destory();
            mBottomInputBuilder = null;
        }
        if (mDynamicCommentBuilder != null) {
            mDynamicCommentBuilder.destory();
            mDynamicCommentBuilder = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No null check is needed because onCreateView has already run initComponent; the header
        // must be attached before the first comment fetch fills the list.
        addHeaderView(mHeaderViewBuilder.getHeaderView(), true);
        mDynamicCommentBuilder.fetchCommentDatas();
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        if (mDynamicCommentBuilder != null) {
            mDynamicCommentBuilder.buildAdapter();
        }
    }

    @Override
    protected void buildRefreshListener() {
        // A pull-to-refresh reloads both the header and the comments; load-more pages only the
        // comments, and retry repeats the initial comment fetch.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                if (mHeaderViewBuilder != null) {
                    mHeaderViewBuilder.refreshDynamicDetailData();
                }
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.refreshCommentDatas();
                }
            }

            @Override
            public void onLoadMoreBegin() {
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.getMoreComment();
                }
            }

            @Override
            public void onRefreshRetry() {
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.fetchCommentDatas();
                }
            }
        };
    }

    @Override
    public DynamicListBean.DataBean getNewDynamicDetail() {
        // Prefers the header builder's copy, which is updated by its fetches, and falls back to
        // the stored field once the builder has been released.
        return mHeaderViewBuilder != null ? mHeaderViewBuilder.getDynamicDetail() : mDynamicDetail;
    }

    @Override
    public Context context() {
        return null;
    }

    @Override
    protected void onShareCollection(int requestCode) {
        super.onShareCollection(requestCode);
        if (mDynamicDetail == null) {
        }
    }

    @Override
    public void onMenuShare() {
        super.onMenuShare();
        if (mBottomInputBuilder != null) {
            // Saves the draft comment and hides the editor before the share flow takes over the
            // screen.
            mBottomInputBuilder.saveCommentAndHidenEdit();
        }
    }

    @Override
    public void onBackPressed() {
        // Acts only while the fragment is attached: it keeps the draft comment, then leaves
        // through mActivity.
        if (isAdded()) {
            mBottomInputBuilder.saveCommentAndHidenEdit();
            ActivityUtils.goBack(mActivity);
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void hideRetry() {

    }

    @Override
    public void showError(String message) {

    }

    /**
     * Requires the header builder to exist; this is called from onResume and onPause, both of
     * which run while the builders are live.
     */
    public void setFragmentVisible(boolean fragmentVisible) {
        if (fragmentVisible) {
            mHeaderViewBuilder.playActiveMediaItem();
        } else {
            mHeaderViewBuilder.stopPlayMedia();
            mHeaderViewBuilder.setGifPlayPosition(0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; for request code 9001 the returned item position,
        // which defaults to 0 when absent, becomes the header's GIF play position.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9001:
                    int curPos = data.getIntExtra("extra_current_item_position", 0);
                    mHeaderViewBuilder.setGifPlayPosition(curPos);

                    break;
                default:
                    break;
            }
        }
    }
}
