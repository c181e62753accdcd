/*
 * Builds a video detail screen from four builders created in initComponent during onCreateView: a
 * player header plus a floating back/share bar in mVideoContainer, a video info header, a comment
 * list and a bottom comment input. Listeners set here link the builders. When the info builder
 * loads the detail, the fragment stores it, fetches comments, refreshes the input and gives the
 * player the play URL and cover. A sent comment is added to the comment list, and the list can
 * open the input's editor. Pull-down refreshes both the detail and the comments, while load-more
 * and retry go to the comment builder. The orientation methods resize the video container, and the
 * lifecycle callbacks pause, resume and destroy the builders.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.FirstCommentBean;
import com.aldatro.bus.sns.bean.SendCommentBean;
import com.aldatro.bus.sns.builder.BottomInputWarpperView;
import com.aldatro.bus.sns.builder.DynamicCommentWarpperWarpperView;
import com.aldatro.bus.sns.builder.VideoHeaderWarpperView;
import com.aldatro.bus.sns.builder.VideoInfoWarpperView;
import com.aldatro.bus.sns.presentation.DynamicDetailDataView;
import com.aldatro.bus.sns.ui.activity.VideoDetailActivity;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

//视频详情
public class VideoDetailFragment extends DynamicBaseFragment implements DynamicDetailDataView {
    // 视频播放器头部
    private VideoHeaderWarpperView.Builder mVideoHeaderViewBuilder;
    // 视频信息
    private VideoInfoWarpperView.Builder mVideoInfoViewBuilder;

    // 视频评论
    private DynamicCommentWarpperWarpperView.Builder mDynamicCommentBuilder;

    // 评论输入框
    private BottomInputWarpperView.Builder mBottomInputBuilder;

    // 是否全屏
    private boolean mIsFullIsScreen = false;

    // 屏幕宽度
    public int mScreenWidth;
    /**
     * initComponent runs after super.onCreateView because it adds views to mVideoContainer and
     * mBottomLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initComponent();

        return view;
    }

    private void initComponent() {

        // 头部视频播放器视图创建
        mVideoHeaderViewBuilder = new VideoHeaderWarpperView.Builder(getActivity());
        // The player view is added to the container first and the hover bar after it, so the bar
        // comes later in the container's child order.
        mVideoHeaderViewBuilder.create();
        mVideoContainer.setVisibility(View.VISIBLE);
        mVideoContainer.addView(mVideoHeaderViewBuilder.getHeaderView());
        addHoverHeader();
        //详情头部视图创建
        mVideoInfoViewBuilder = new VideoInfoWarpperView.Builder(getActivity());
        mVideoInfoViewBuilder.setDataBean(mDynamicDetail);
        mVideoInfoViewBuilder.setAbstractRecyclerViewFragment(this);
        // 内容视图加载监听
        mVideoInfoViewBuilder.setDynamicEventListener(new VideoInfoWarpperView.Builder.DynamicHeaderEventListener() {
            @Override
            public void fetchDynamicDetailSuccess(DynamicListBean.DataBean dynamicDetail) {
                if (dynamicDetail != null) {
                    // The activity's loading view is hidden only when the host is a
                    // VideoDetailActivity.
                    if(getActivity()!=null&&getActivity() instanceof VideoDetailActivity){
                        ((VideoDetailActivity)getActivity()).setLoadingViewVisible(false);
                    }
                    mDynamicDetail = dynamicDetail;
                    if(mDynamicCommentBuilder!=null){
                        mDynamicCommentBuilder.fetchCommentDatas();
                    }

                    if (mBottomInputBuilder != null) {
                        mBottomInputBuilder.refreshBottomInput(dynamicDetail);
                    }
                    if (mVideoHeaderViewBuilder != null) {
                        if (mDynamicDetail != null) {
                            // If the detail has no video_info, empty strings are passed as the URL
                            // and cover.
                            String url = "";
                            String conver = "";
                            if (mDynamicDetail.getVideo_info() != null) {
                                url = mDynamicDetail.getVideo_info().getPlay_url();
                                conver = mDynamicDetail.getCover_image();
                            }
                            // Copies are needed so the anonymous Runnable can capture them.
                            String finalUrl = url;
                            String finalConver = conver;
                            // Posting defers the player update until the current callback returns;
                            // the builder is checked again because onDestroy may have set it to
                            // null in between.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mVideoHeaderViewBuilder != null) {
                                        mVideoHeaderViewBuilder.updateView(finalUrl, finalConver);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void refreshDynamicDetailSuccess(DynamicListBean.DataBean dynamicDetail) {
                if (dynamicDetail != null) {
                    mDynamicDetail = dynamicDetail;
                    if (mBottomInputBuilder != null) {
                        mBottomInputBuilder.refreshBottomInput(dynamicDetail);
                    }
                }
            }
        });
        // create is called after the listener is set so load results reach it.
        mVideoInfoViewBuilder.create();
        //底部评论输入框
        mBottomInputBuilder = new BottomInputWarpperView.Builder(getActivity());
        mBottomInputBuilder.setDataBean(mDynamicDetail);
        mBottomInputBuilder.setAbstractRecyclerViewFragment(this);
        mBottomInputBuilder.setContainerLayout(mBottomLayout);
        mBottomInputBuilder.setBottomInputEventListener(new BottomInputWarpperView.Builder.BottomInputEventListener() {
            @Override
            public void addCommentToList(FirstCommentBean sendBean, SendCommentBean resultBean) {
                // mDynamicCommentBuilder is assigned after this listener is set, hence the null
                // check.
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
        mDynamicCommentBuilder.setDynamicCommentEventListener(new DynamicCommentWarpperWarpperView.Builder.DynamicCommentEventListener() {
            @Override
            public void showSendCommentEdit() {
                if (mBottomInputBuilder != null) {
                    mBottomInputBuilder.showSendCommentEdit();
                }
            }
        });
        mDynamicCommentBuilder.create();
        // The comment list starts in load-more mode.
        mDynamicCommentBuilder.setInitLoadMode(PtrFrameLayout.Mode.LOAD_MORE);

        // 屏幕宽度
        mScreenWidth = UiUtils.getScreenWidth(getActivity());

    }

    private void addHoverHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_video_detail_header,null);
        ImageView backView = (ImageView) headerView.findViewById(R.id.back);
        ImageView shareView = (ImageView) headerView.findViewById(R.id.share);
        // A remote config flag: when empty or missing it counts as "1" and the share button is
        // shown; any other value hides it.
        String isShare = UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare");
        if (TextUtils.isEmpty(isShare)) {
            isShare = "1";
        }
        if ("1".equals(isShare)) {
            shareView.setVisibility(View.VISIBLE);
        }else {
            shareView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuShare();
            }
        }); mVideoContainer.addView(headerView);
    }


    public void setFragmentVisible(boolean visibile){
    }

    @Override
    public void onPause() {
        super.onPause();
        setFragmentVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentVisible(true);
        // Assumes initComponent created the player builder in onCreateView.
        mVideoHeaderViewBuilder.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused in onStop, while onResume resumes it.
        mVideoHeaderViewBuilder.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each builder is destroyed and then set to null, so the null checks in the listeners and
        // the posted Runnable skip it afterwards.
        if (mVideoInfoViewBuilder != null) {
            mVideoInfoViewBuilder.destory();
            mVideoInfoViewBuilder = null;
        }
        if (mVideoHeaderViewBuilder != null) {
            mVideoHeaderViewBuilder.destory();
            mVideoHeaderViewBuilder = null;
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

        // The info header comes from the builder made in onCreateView, which runs before this
        // callback.
        addHeaderView( mVideoInfoViewBuilder.getHeaderView(),true);
    }

    // 加载列表
    @Override
    protected void buildRecyclerViewAdapter() {
        // The comment builder builds the list adapter, so nothing is built if it does not exist
        // yet.
        if (mDynamicCommentBuilder != null) {
            mDynamicCommentBuilder.buildAdapter();
        }
    }
    //下拉刷新监听
    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                if (mVideoInfoViewBuilder != null) {
                    mVideoInfoViewBuilder.refreshDynamicDetailData();
                }

                if (mDynamicCommentBuilder != null) {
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
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.fetchCommentDatas();
                }
            }

        };
    }

    @Override
    public DynamicListBean.DataBean getNewDynamicDetail() {
        // Prefers the info builder's latest detail and falls back to the stored field once that
        // builder is gone.
        return mVideoInfoViewBuilder != null ? mVideoInfoViewBuilder.getDynamicDetail() : mDynamicDetail;
    }

    @Override
    protected void onShareCollection(int requestCode) {
        super.onShareCollection(requestCode);
        if (mDynamicDetail == null) {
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

    // 设置竖屏
    public void setOrientaionPortrait() {
        mIsFullIsScreen = false;
        // Portrait uses full width and 200dp height, which is 600px at a density of 3; new
        // LinearLayout params are created only when the container has none.
        ViewGroup.LayoutParams lp = mVideoContainer.getLayoutParams();
        if(null == lp) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UiUtils.dip2px(getContext(),200));
        }else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = UiUtils.dip2px(getContext(),200);
        }
        mVideoContainer.setLayoutParams(lp);
    }

    // 设置横屏
    public void setOrientationLandspace() {
        // With existing params the height becomes the screen width measured in initComponent, so a
        // portrait width of 1080 gives a landscape height of 1080; with no params both sides are
        // MATCH_PARENT.
        mIsFullIsScreen = true;
        ViewGroup.LayoutParams lp = mVideoContainer.getLayoutParams();
        if(null == lp) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = mScreenWidth;
        }
        mVideoContainer.setLayoutParams(lp);
    }

    //分享
    @Override
    public void onMenuShare() {
        super.onMenuShare();
        // Sharing also saves any draft comment and hides the input editor.
        mBottomInputBuilder.saveCommentAndHidenEdit();
    }

    @Override
    public void onBackPressed() {
        // Back is handled only while the fragment is attached, since it uses the activity.
        if (isAdded()) {
            mBottomInputBuilder.saveCommentAndHidenEdit();
            ActivityUtils.goBack(mActivity);
        }
    }

    // 全屏返回时调用
    public boolean onBackFullscreen() {
        // In fullscreen, back always counts as handled after the player is told; otherwise the
        // player's own return value decides.
        if(mIsFullIsScreen) {
            if(null != mVideoHeaderViewBuilder) {
                mVideoHeaderViewBuilder.onBackFullscreen();
            }
            return true;
        }
        return mVideoHeaderViewBuilder.onBackFullscreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }
}
