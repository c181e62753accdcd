/*
 * Shows one video-list album. The album id comes from the launching intent, VideoAlbumControl
 * loads the data, and the control drives this screen through an IVideoAlbumListener. Loading and
 * error states share one overlay frame, the header goes into one fragment container and the video
 * list into another. Bottom-bar taps for collect, plan and share pass through one click listener
 * to the control, which replies through changeCollectView or changePlanView to restyle the
 * buttons. No handler here listens for collection changes from other screens, so the collect
 * button changes only through the control's callbacks.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.music.activity.PlayerBindBaseActivity;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.IVideoAlbumListener;
import com.aldatro.bus.sns.control.VideoAlbumControl;
import com.aldatro.bus.sns.tools.BookAlbumShareHelper;
import com.aldatro.bus.sns.ui.fragment.MediaAlbumFragment;
import com.aldatro.bus.sns.ui.fragment.MediaVideoFragment;

import java.util.List;

/**
 * Description:原生媒体内容（播单）页面
 */
public class VideoAlbumActivity extends PlayerBindBaseActivity {

    /**
     * Collect button whose icon and label are set from the favourite flag by setCollectionData.
     */
    private TextView mCollectTv;
    /**
     * Frame around the plan label; its background changes with the plan state.
     */
    private FrameLayout mAddPlanLayout;
    private TextView mAddPlanTv;
    /**
     * Divider visible only while the album is in the plan.
     */
    private View mPlanDivView;

    /**
     * Retry overlay, inflated once and reused on later errors.
     */
    private View mRetryView;
    /**
     * Holds the loading view or the retry view and is hidden when content arrives.
     */
    private FrameLayout mEmptyLayout;
    /**
     * One handler for all bottom-bar buttons and the retry button, which dispatches on view id.
     */
    private View.OnClickListener mClickListener;
    /**
     * Null if the intent has no content_id extra; it is passed unchanged on every load.
     */
    private String mAlbumId;                    //播单id
    /**
     * Built in onCreate; the click handlers and onDestroy rely on it being set.
     */
    private VideoAlbumControl mControl;
    private IVideoAlbumListener mMediaAlbumListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_video_album);
        setTitle("播单");
        // mClickListener must exist before initView attaches it to the buttons, or they would
        // receive null and ignore taps.
        createListener();
        initView();

        Intent intent = getIntent();
        if (null != intent) {
            mAlbumId = intent.getStringExtra("content_id");
        }
        mControl = new VideoAlbumControl(this);
        // Attaching the listener before the first load ensures the first loading callback is
        // shown.
        mControl.setMediaAlbumListener(mMediaAlbumListener);
        getVideoAlbumData();
        UMengAgent.onEvent(VideoAlbumActivity.this, getResources().getString(R.string.f_yybtj_explore_animationlist));
    }

    private void initView() {
        mEmptyLayout = (FrameLayout) findViewById(R.id.media_empty_container);
        mCollectTv = (TextView) findViewById(R.id.books_bot_left_tv);
        mAddPlanLayout = (FrameLayout) findViewById(R.id.books_bot_add_layout);
        mAddPlanTv = (TextView) findViewById(R.id.books_bot_add);
        mPlanDivView = findViewById(R.id.books_bot_div);
        findViewById(R.id.books_bot_right_tv).setOnClickListener(mClickListener);
        mCollectTv.setOnClickListener(mClickListener);
        mAddPlanLayout.setOnClickListener(mClickListener);
    }

    private void getVideoAlbumData() {
        // Shared by the first load and the retry button.
        mControl.getAllAlbumInfo(mAlbumId);
    }

    /**
     * 添加出错视图
     */
    private void addErrorView() {
        // Later errors reuse the same view; removeAllViews below detaches it so it can be added
        // again without a parent conflict.
        if (mRetryView == null) {
            mRetryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null, false);
            mRetryView.setVisibility(View.VISIBLE);
            mRetryView.findViewById(R.id.global_retry_loading).setOnClickListener(mClickListener);
        }

        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(mRetryView);
    }

    /**
     * 添加加载视图
     */
    private void addLoadingView() {
        // A new loading view is inflated on every call.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null, false);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(loadingView);
    }

    /**
     * 添加媒体详情头部布局
     */
    private void addMediaAlbumView(MediaAlbumBean.MediaAlbumDetail bean) {
        // Hides the overlay before the header fragment is added. The data goes in through a
        // setter, so replace drops any copy the system restored without it after a recreation.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        MediaAlbumFragment albumFragment = new MediaAlbumFragment();
        albumFragment.setAlbumData(bean);
        tran.replace(R.id.media_header_container, albumFragment);
        tran.commitAllowingStateLoss();
    }

    /**
     * 添加媒体详情列表
     */
    private void addMediaListView(List<VideoAlbumListBean.VideoAlbumSingle> videoList) {
        // Either the header or the list callback hides the overlay, whichever comes first.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        MediaVideoFragment fragment = new MediaVideoFragment();
        // The album id goes into arguments, which survive recreation; the video list and control
        // are set only on this instance.
        Bundle args = new Bundle();
        args.putString("content_id", mAlbumId);

        fragment.setVideoListData(videoList);
        fragment.setVideoAlbumControl(mControl);
        fragment.setArguments(args);

        tran.replace(R.id.media_list_container, fragment);
        // Allows the commit after state saving, which would make a plain commit throw if the load
        // finishes late.
        tran.commitAllowingStateLoss();
    }

    /**
     * 设置收藏状态
     */
    private void setCollectionData(int status) {
        // Status 1 shows 已收藏 with the filled icon; 0 or any other value shows 收藏 with the grey
        // icon.
        if (status == 1) {
            mCollectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xq_collection_p, 0, 0, 0);
            mCollectTv.setText("已收藏");
        } else {
            mCollectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xq_collection_huise_d, 0, 0, 0);
            mCollectTv.setText("收藏");
        }
    }

    /**
     * 设置计划状态
     */
    private void setAddPlanData(int status) {
        // Status 1 means the album is in the plan and selects the remove style with a visible
        // divider; any other value selects the add style with a theme background and no icon.
        if (status == 1) {
            mAddPlanTv.setText("从计划中移除");
            mAddPlanLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            mAddPlanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.song_sheet_delete, 0, 0, 0);
            mAddPlanTv.setTextAppearance(this, R.style.textRemovePlan);
            mPlanDivView.setVisibility(View.VISIBLE);
        } else {
            mAddPlanTv.setText("加入计划");
            mAddPlanLayout.setBackgroundColor(ThemeUtil.getTextColor(this, R.attr.b_22));
            mAddPlanTv.setTextAppearance(this, R.style.textAddPlan);
            mAddPlanTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mPlanDivView.setVisibility(View.GONE);
        }
    }

    private void createListener() {
        // Collect and plan require login and otherwise open the login page. Share shows a toast
        // when the detail has not loaded yet.
        mClickListener = v -> {
            int id = v.getId();
            if (id == R.id.global_retry_loading) {      //网络请求失败，点击重试
                getVideoAlbumData();
            } else if (id == R.id.books_bot_left_tv) {         //收藏
                boolean isLogin = AppEngine.getInstance().getUserInfoHelper().isLogin();
                if (!isLogin){
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_LOGIN_HOME, null);
                    return;
                }
                mControl.changeCollection();
            } else if (id == R.id.books_bot_right_tv) {        //分享
                UMengAgent.onEvent(VideoAlbumActivity.this, getResources().getString(R.string.f_yybtj_explore_anilist_share));
                MediaAlbumBean.MediaAlbumDetail detail = mControl.getVideoAlbumDetail();
                if (null == detail) {
                    ToastUtil.showToast(this, "分享失败，请稍候再试");
                    return;
                }
                BookAlbumShareHelper helper = new BookAlbumShareHelper(VideoAlbumActivity.this);
                helper.setShareAlbumInfo(detail.getName(), detail.getRecommendReason(), detail.getCover(), detail.getShareUrl(), BusConstants.MULTI_MEDIA_TYPE_ANIM);
                helper.startBus();
            } else if (id == R.id.books_bot_add_layout) {      //日课列表
                boolean isLogin = AppEngine.getInstance().getUserInfoHelper().isLogin();
                if (!isLogin){
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_LOGIN_HOME, null);
                    return;
                }
                mControl.changeDayPlan();
            }
        };

        // The control calls these as loads and toggles complete; the detail callback also sets
        // both bottom buttons from isFav and isInDayList.
        mMediaAlbumListener = new IVideoAlbumListener() {
            @Override
            public void showLoadingView() {
                addLoadingView();
            }

            @Override
            public void showErrorView(String error) {
                addErrorView();
            }

            @Override
            public void showAlbumDetailView(MediaAlbumBean.MediaAlbumDetail detail) {
                addMediaAlbumView(detail);
                setCollectionData(detail.getIsFav());
                setAddPlanData(detail.getIsInDayList());
            }

            @Override
            public void showMediaListView(List<VideoAlbumListBean.VideoAlbumSingle> mediaList) {
                addMediaListView(mediaList);
            }

            @Override
            public void changeCollectView(int status) {
                setCollectionData(status);
            }

            @Override
            public void changePlanView(int status) {
                setAddPlanData(status);
            }
        };

    }

    @Override
    public int getSongWidgetMarginBottom() {
        return UiUtils.dip2px(this, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the control after the base class has torn down the activity.
        mControl.onDestroy();
    }

}
