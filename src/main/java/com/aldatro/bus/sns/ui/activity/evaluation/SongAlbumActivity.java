/*
 * Shows one song-list album: it reads the album id from the launching intent, asks
 * SongAlbumControl to load it, and draws whatever the control reports back through an
 * ISongAlbumListener. The control's callbacks show the loading overlay, the error overlay with
 * retry, the header detail and the song list. Each callback either swaps the content of the shared
 * overlay frame or replaces a fragment container. The bottom bar (collect, add to plan, share)
 * sends taps through one click listener to the control. The control answers with changeCollectView
 * or changePlanView to restyle those buttons. A main-thread CollectionEvent subscriber keeps the
 * collect button in step with changes made elsewhere, matching on album type and id.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.event.CollectionEvent;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.ISongAlbumListener;
import com.aldatro.bus.sns.control.SongAlbumControl;
import com.aldatro.bus.sns.tools.BookAlbumShareHelper;
import com.aldatro.bus.sns.ui.fragment.MediaAlbumFragment;
import com.aldatro.bus.sns.ui.fragment.MediaSongFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:原生媒体内容（歌单）页面
 */
public class SongAlbumActivity extends PlayerBindBaseActivity {

    /**
     * Collect button; its icon and label follow the album's isFav flag through setCollectionData.
     */
    private TextView mCollectTv;
    /**
     * Tappable frame around the add-to-plan label; its background switches between transparent and
     * a theme color as the plan state changes.
     */
    private FrameLayout mAddPlanLayout;
    private TextView mAddPlanTv;
    /**
     * Divider shown only while the album is in the plan.
     */
    private View mPlanDivView;

    /**
     * Retry overlay, inflated on the first error and reused for every later one.
     */
    private View mRetryView;
    /**
     * Overlay frame holding either the loading view or the retry view; it is hidden once album
     * content arrives.
     */
    private FrameLayout mEmptyLayout;
    /**
     * One click handler shared by the bottom bar and the retry button, which dispatches on view
     * id.
     */
    private View.OnClickListener mClickListener;
    /**
     * May stay null if the intent lacks the extra; it is passed unchanged to the control on every
     * load and retry.
     */
    private String mAlbumId;                    //歌单id
    /**
     * Created in onCreate, so the click handlers and onCollectionChanged assume onCreate has
     * already run.
     */
    private SongAlbumControl mControl;
    private ISongAlbumListener mMediaAlbumListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_album);
        setTitle("歌单");
        // createListener must run before initView, which hands mClickListener to the views; in the
        // other order the buttons would get a null listener and ignore taps.
        createListener();
        initView();

        Intent intent = getIntent();
        if (null != intent) {
            mAlbumId = intent.getStringExtra("content_id");
        }
        // The listener is attached before the first load so that the control's loading and result
        // callbacks reach this screen.
        mControl = new SongAlbumControl(this);
        mControl.setMediaAlbumListener(mMediaAlbumListener);
        getSongAlbumData();
        UMengAgent.onEvent(SongAlbumActivity.this, getResources().getString(R.string.f_yybtj_explore_songlist));
    }

    private void initView() {
        mEmptyLayout = (FrameLayout) findViewById(R.id.media_empty_container);
        mCollectTv = (TextView) findViewById(R.id.books_bot_left_tv);
        mAddPlanLayout = (FrameLayout) findViewById(R.id.books_bot_add_layout);
        mAddPlanTv = (TextView) findViewById(R.id.books_bot_add);
        mPlanDivView = findViewById(R.id.books_bot_div);
        mCollectTv.setOnClickListener(mClickListener);
        mAddPlanLayout.setOnClickListener(mClickListener);
        findViewById(R.id.books_bot_right_tv).setOnClickListener(mClickListener);
    }

    private void getSongAlbumData(){
        // Also called by the retry button, so each retry goes through the same sequence of control
        // callbacks.
        mControl.getAllAlbumInfo(mAlbumId);
    }

    /**
     * Runs on the main thread because it touches views. An event applies only once the album
     * detail has loaded and both its type and id match this album; otherwise it is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionChanged(CollectionEvent collectionEvent) {
        if (collectionEvent == null) {
            return;
        }
        MediaAlbumBean.MediaAlbumDetail albumDetail = mControl.getSongAlbumInfo();
        if (albumDetail == null) {
            return;
        }
        if (collectionEvent.getType() != albumDetail.getType()) {
            return;
        }
        String id = collectionEvent.getAlbumId();
        // A null or empty id never matches, so events without an id are ignored.
        if (TextUtils.isEmpty(id) || !id.equals(albumDetail.getId())) {
            return;
        }

        // The flag is written into the cached detail as well as the button, so later reads of
        // getSongAlbumInfo see it; for example, collected gives isFav 1 and the label 已收藏.
        boolean iscollect = collectionEvent.isCollected();
        if (iscollect) {
            mControl.getSongAlbumInfo().setIsFav(1);
            setCollectionData(1);
        } else {
            mControl.getSongAlbumInfo().setIsFav(0);
            setCollectionData(0);
        }
    }

    /**
     * 添加出错视图
     */
    private void addErrorView() {
        // removeAllViews below detaches the reused retry view before it is added again, because a
        // view that already has a parent cannot be added a second time.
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
        // Unlike the retry view, a fresh loading view is inflated on each call.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null, false);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(loadingView);
    }

    /**
     * 添加媒体详情头部布局
     */
    private void addMediaAlbumView(MediaAlbumBean.MediaAlbumDetail bean) {
        // Hides the loading or error overlay before showing content. The fragment gets its data
        // through a setter, not through arguments, so replace drops any copy the system restored
        // without it after a recreation.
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
    private void addMediaListView(List<SongAlbumSingle> mediaList) {
        // Either content callback alone clears and hides the overlay, whichever arrives first.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        MediaSongFragment fragment = new MediaSongFragment();
        fragment.setSongListData(mediaList);
        fragment.setSongAlbumControl(mControl);

        // Only the album id travels in arguments, which survive recreation; the list and the
        // control are set directly on this instance.
        Bundle args = new Bundle();
        args.putString("content_id", mAlbumId);
        fragment.setArguments(args);

        tran.replace(R.id.media_list_container, fragment);
        // commitAllowingStateLoss lets the result appear even when the load finishes after the
        // activity saved its state, where a plain commit would throw.
        tran.commitAllowingStateLoss();
    }

    /**
     * 设置收藏状态
     */
    private void setCollectionData(int status) {
        // Only 1 counts as collected; 0 or any other value shows the uncollected icon and label.
        if (status == 1) {
            mCollectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xq_collection_p, 0, 0, 0);
            mCollectTv.setText("已收藏");
        } else {
            mCollectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xq_collection_huise_d, 0, 0, 0);
            mCollectTv.setText("收藏");
        }
    }

    /**
     * 设置计划状态，1表示已在日课单列表中
     */
    private void setAddPlanData(int status) {
        // Only 1 selects the remove style with a transparent background, delete icon and visible
        // divider; any other value restores the add style and clears the icon.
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
        // Collect and plan taps send logged-out users to the login page instead of calling the
        // control. Share needs the detail, which stays null until a load succeeds.
        mClickListener = v -> {
            int id = v.getId();
            if (id == R.id.global_retry_loading) {     //网络请求失败，点击重试
                getSongAlbumData();
            } else if (id == R.id.books_bot_left_tv) {//收藏
                boolean isLogin = AppEngine.getInstance().getUserInfoHelper().isLogin();
                if (!isLogin){
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_LOGIN_HOME, null);
                    return;
                }
                mControl.changeCollection();
            } else if (id == R.id.books_bot_right_tv) {//分享
                UMengAgent.onEvent(SongAlbumActivity.this, getResources().getString(R.string.f_yybtj_explore_songlist_share));
                MediaAlbumBean.MediaAlbumDetail detail = mControl.getSongAlbumInfo();
                if (null == detail) {
                    ToastUtil.showToast(this, "分享失败，请稍候再试");
                    return;
                }
                BookAlbumShareHelper helper = new BookAlbumShareHelper(SongAlbumActivity.this);
                helper.setShareAlbumInfo(detail.getName(), detail.getRecommendReason(), detail.getCover(), detail.getShareUrl(), BusConstants.MULTI_MEDIA_TYPE_SONG);
                helper.startBus();
            } else if (id == R.id.books_bot_add_layout) {//日课列表
                boolean isLogin = AppEngine.getInstance().getUserInfoHelper().isLogin();
                if (!isLogin){
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_LOGIN_HOME, null);
                    return;
                }
                mControl.changeDayPlan();
            }
        };

        // The control calls these after each load or toggle; showAlbumDetailView also sets both
        // bottom buttons from the loaded detail's flags.
        mMediaAlbumListener = new ISongAlbumListener() {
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
            public void showMediaListView(List<SongAlbumSingle> mediaList) {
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
        // The control is released after the base teardown and is not used again.
        mControl.onDestroy();
    }

}
