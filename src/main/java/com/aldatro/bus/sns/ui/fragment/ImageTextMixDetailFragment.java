/*
 * Builds the detail screen for one dynamic from three builders: an image-text header, a bottom
 * comment input bar and a comment list, all created in initComponent during onCreateView and torn
 * down in onDestroy. The builders never call each other directly. Each one's listener reaches the
 * others through this fragment's fields. A successful header load starts the first comment fetch
 * and refreshes the input bar, a comment sent from the bar is appended to the list, and a request
 * from the list opens the bar's editor. Pull-to-refresh reloads both header and comments, while
 * load-more and retry touch only comments.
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
import com.aldatro.bus.sns.builder.ImageTextMixHeaderWarpperView;
import com.aldatro.bus.sns.presentation.DynamicDetailDataView;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ImageTextMixDetailFragment extends DynamicBaseFragment implements DynamicDetailDataView {

    /**
     * The builders are created in a fixed order (header, bottom, comment) and set back to null in
     * onDestroy, so the listeners and refresh hooks null-check them before each use.
     */
    private ImageTextMixHeaderWarpperView.Builder mHeaderViewBuilder;
    private BottomInputWarpperView.Builder mBottomInputBuilder;
    private DynamicCommentWarpperWarpperView.Builder mDynamicCommentBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initComponent runs inside onCreateView, so the header builder already exists when
        // onViewCreated asks it for its header view.
        initComponent();
        return view;
    }

    private void initComponent(){

        // header
        mHeaderViewBuilder = new ImageTextMixHeaderWarpperView.Builder(getActivity());
        // Every builder is seeded with mDynamicDetail as it is at this moment; later detail
        // objects arrive only through the header listener, which replaces mDynamicDetail.
        mHeaderViewBuilder.setDataBean(mDynamicDetail);
        mHeaderViewBuilder.setAbstractRecyclerViewFragment(this);
        mHeaderViewBuilder.setDynamicEventListener(new ImageTextMixHeaderWarpperView.Builder.DynamicHeaderEventListener() {
            @Override
            public void fetchDynamicDetailSuccess(DynamicListBean.DataBean dataBean) {
                // A null result is ignored entirely, so the loading view, the comment list and the
                // input bar keep their previous state.
                if (dataBean == null){
                    return;
                }

                // The loading view is hidden only when the host is a DynamicDetailActivity; any
                // other host sees no loading change.
                if (getActivity() != null
                        && getActivity() instanceof DynamicDetailActivity){
                    ((DynamicDetailActivity)getActivity()).setLoadingViewVisible(false);
                }

                mDynamicDetail = dataBean;

                // The comment builder is assigned only after this header builder's create() call
                // and is nulled in onDestroy. If this callback fires before it exists or after
                // teardown, the first comment fetch is skipped.
                if (mDynamicCommentBuilder != null){
                    mDynamicCommentBuilder.fetchCommentDatas();
                }

                if (mBottomInputBuilder != null){
                    mBottomInputBuilder.refreshBottomInput(dataBean);
                }
            }

            @Override
            public void refreshDynamicDetailSuccess(DynamicListBean.DataBean dataBean) {
                // Unlike the first fetch, a refresh does not fetch comments here, because
                // onRefreshBegin already calls refreshCommentDatas alongside the header refresh.
                if (dataBean == null){
                    return;
                }

                mDynamicDetail = dataBean;

                if (mBottomInputBuilder != null){
                    mBottomInputBuilder.refreshBottomInput(dataBean);
                }
            }
        });
        mHeaderViewBuilder.create();

        // bottom
        mBottomInputBuilder = new BottomInputWarpperView.Builder(getActivity());
        mBottomInputBuilder.setDataBean(mDynamicDetail);
        mBottomInputBuilder.setAbstractRecyclerViewFragment(this);
        // The bar is placed into mBottomLayout, a layout field inherited from the base fragment.
        mBottomInputBuilder.setContainerLayout(mBottomLayout);
        mBottomInputBuilder.setBottomInputEventListener(new BottomInputWarpperView.Builder.BottomInputEventListener() {

            @Override
            public void addCommentToList(FirstCommentBean sendBean, SendCommentBean resultBean) {
                // The sent comment and the server's result are forwarded so the new comment
                // appears in the list without a reload.
                if (mDynamicCommentBuilder != null){
                    mDynamicCommentBuilder.addCommentToList(sendBean, resultBean);
                }
            }
        });
        mBottomInputBuilder.create();

        // comment
        mDynamicCommentBuilder = new DynamicCommentWarpperWarpperView.Builder(getActivity());
        mDynamicCommentBuilder.setDynamicBean(mDynamicDetail);
        mDynamicCommentBuilder.setIsScroll(mIsScroll);
        mDynamicCommentBuilder.setAbstractRecyclerViewFragment(this);
        mDynamicCommentBuilder.setDynamicCommentEventListener(new DynamicCommentWarpperWarpperView.Builder.DynamicCommentEventListener() {

            @Override
            public void showSendCommentEdit() {
                if (mBottomInputBuilder != null){
                    mBottomInputBuilder.showSendCommentEdit();
                }
            }
        });
        mDynamicCommentBuilder.create();
        mDynamicCommentBuilder.setInitLoadMode(PtrFrameLayout.Mode.LOAD_MORE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops header media and rewinds the GIF position to 0; onResume plays
        // the active item again.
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
        // Each builder is destroyed and then nulled, which turns any late listener callback or
        // refresh request into a no-op through the null checks.
        if (mHeaderViewBuilder != null){
            mHeaderViewBuilder.destory();
            mHeaderViewBuilder = null;
        }

        if (mBottomInputBuilder != null){
            mBottomInputBuilder.destory();
            mBottomInputBuilder = null;
        }

        if (mDynamicCommentBuilder != null){
            mDynamicCommentBuilder.destory();
            mDynamicCommentBuilder = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mHeaderViewBuilder is non-null here because onCreateView always runs before
        // onViewCreated. Its header view becomes the list's header.
        addHeaderView(mHeaderViewBuilder.getHeaderView(), true);
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // The comment builder owns the list adapter and builds it through this base-class hook.
        // Nothing is built if initComponent has not run yet.
        if (mDynamicCommentBuilder != null){
            mDynamicCommentBuilder.buildAdapter();
        }
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                // Refresh reloads the header detail and the comments together, load-more asks only
                // for the next comments, and retry repeats the initial comment fetch.
                if (mHeaderViewBuilder != null){
                    mHeaderViewBuilder.refreshDynamicDetailData();
                }

                if (mDynamicCommentBuilder != null){
                    mDynamicCommentBuilder.refreshCommentDatas();
                }
            }

            @Override
            public void onLoadMoreBegin() {
                if (mDynamicCommentBuilder != null){
                    mDynamicCommentBuilder.getMoreComment();
                }
            }

            @Override
            public void onRefreshRetry() {
                if (mDynamicCommentBuilder != null){
                    mDynamicCommentBuilder.fetchCommentDatas();
                }
            }
        };
    }

    @Override
    public DynamicListBean.DataBean getNewDynamicDetail() {
        // Prefers the header builder's copy, which that builder keeps current. Once onDestroy has
        // nulled the builder, the last detail stored in mDynamicDetail is returned instead.
        return mHeaderViewBuilder != null ? mHeaderViewBuilder.getDynamicDetail() : mDynamicDetail;
    }

    @Override
    protected void onShareCollection(int requestCode) {
        super.onShareCollection(requestCode);
        if(mDynamicDetail==null){
            return;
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

    @Override
    public Context context() {
        return null;
    }

    @Override
    public void onMenuShare() {
        super.onMenuShare();
        // After the base class handles the share menu, any typed comment is saved and the editor
        // is hidden.
        mBottomInputBuilder.saveCommentAndHidenEdit();
    }

    @Override
    public void onBackPressed() {
        // isAdded skips the work once the fragment is detached. Otherwise the typed comment is
        // saved and the editor hidden before navigating back.
        if(isAdded()){
            mBottomInputBuilder.saveCommentAndHidenEdit();
            ActivityUtils.goBack(mActivity);
        }
    }

    public void setFragmentVisible(boolean visible){
        if (visible) {
            // Called from onResume and onPause, both of which follow onCreateView, where the
            // header builder is created.
            mHeaderViewBuilder.playActiveMediaItem();
        } else {
            mHeaderViewBuilder.stopPlayMedia();
            mHeaderViewBuilder.setGifPlayPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; for any other result the GIF position stays at the 0 that
        // onPause set.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // resume GIF playback at the position returned by the started page
                case 9001:
                    // A missing extra yields position 0, the same rewind that onPause applies.
                    int curPos = data.getIntExtra("extra_current_item_position", 0);
                    mHeaderViewBuilder.setGifPlayPosition(curPos);
                    break;
                default:
                    break;
            }
        }
    }
}
