/*
 * Builds the profile page for one user. A header shows the avatar, name, sex icon, signature,
 * follow and fan counts, like and comment counts, up to two album cards and a "more" link, and a
 * follow or edit button; the user's published posts are loaded into the inherited list below it.
 * onViewCreated binds any user bean passed in the arguments, then sends four requests: 101 for
 * user info, 103 for activity counts, 100 for the first list page and 104 for albums. The
 * fragment's onSuccess and onError handle results by request code, while album results go to a
 * separate listener. The flags isFetchingData, isFetchingUserInfo and mPendingRefresh, together
 * with the paging cursor mLastId, control which requests may start and when a refresh runs.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.base.listener.ILoginListener;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumListBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.UserCenterBaseBean;
import com.aldatro.bus.sns.bean.UserCenterBean;
import com.aldatro.bus.sns.dao.AlbumDao;
import com.aldatro.bus.sns.dao.UserCenterDao;
import com.aldatro.bus.sns.event.AttentionEvent;
import com.aldatro.bus.sns.ui.activity.AlbumDetailActivity;
import com.aldatro.bus.sns.ui.activity.FansAndAttentionActivity;
import com.aldatro.bus.sns.ui.activity.ImagePagerActivity;
import com.aldatro.bus.sns.ui.activity.UserAlbumListActivity;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;
import com.aldatro.bus.sns.ui.activity.UserInfoActivity;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * UserCenterFragment
 * <p>
 * 用户中心
 */
public class UserCenterFragment extends PersonBaseFragment implements View.OnClickListener {

    /**
     * Used as the tag on every DAO request and passed to each DAO's onDestroy.
     */
    private static final String TAG = UserCenterFragment.class.getSimpleName();

    private AlbumDao albumDao;
    private TextView textAlbumTitle;
    /**
     * Prefix of the album section title. showTitle switches it to the self or female form;
     * otherwise this default stays.
     */
    private String albumName = "他的专辑";
    /**
     * Shown in brackets after the album title. It is replaced by special_count from the 103
     * result, so the title reads "他的专辑(0)" until that result arrives.
     */
    private String albumNum = "0";

    /**
     * 计算状态栏高度
     */
    private int mStatusBarHeight;

    /**
     * 用户id
     */
    private String mUserId;

    private ImageView mUserSexView, itemImage1, itemImage2;
    private TextView mUserNameView, mUserSignView, mUserActionTextView, mAttentionCountView, mFansCountView, mGoodCountView, mGodCommentCountView, mDynamicCountView, albumName1, albumName2, albumFollowCount1, albumFollowCount2;
    private CircleImageView mUserAvaterView;
    private View mUserActionView;
    private RelativeLayout albumLayout;
    private LinearLayout itemLayout1, itemLayout2, albumMorelayout;
    /**
     * Whether the viewer follows this user. It is set from attended == 1 when info is bound,
     * flipped on a follow click before the request goes out, and flipped back if request 102
     * fails.
     */
    private boolean mIsAttented;

    private UserCenterDao mUserCenterDao;

    /**
     * Allows only one 101 request at a time. Both the 101 success path and the 101 error path
     * clear it.
     */
    private boolean isFetchingUserInfo;

    // Set when a refresh is requested while a list request is in flight; the refresh starts
    // once that request completes.
    private boolean mPendingRefresh = false;

    /**
     * 头布局
     */
    private View mHeaderView;

    /**
     * Starts as the bean from the arguments, is replaced by the 101 result, and for the logged-in
     * user's own page is overwritten from local login data on every resume.
     */
    private UserCenterBean mUserInfo;

    private ThirdLoginDialog mLoginDialog;
    private Activity mActivity;

    private ILoginListener mLoginListener;
    /**
     * Paging cursor for the post list. "0" requests the first page and makes isFirstPageData true;
     * any other value is the id of the last post already loaded.
     */
    protected String mLastId = "0";

    /**
     * Reads the arguments and wires up the DAOs. If getArguments() returns null, the exception is
     * caught and mUserId and mUserInfo stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Must run before any click, because showLoginDialog hands mLoginListener to the dialog.
        createListener();
        Bundle bundle = getArguments();
        try {
            mUserId = bundle.getString("user_id");
            mUserInfo = (UserCenterBean) bundle.getSerializable("user_info");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mUserCenterDao = new UserCenterDao();
        // This fragment is the listener, so results for requests 101, 102 and 103 arrive in its
        // onStart, onSuccess and onError.
        mUserCenterDao.setListener(this);

        albumDao = new AlbumDao();
        // Album results go to this separate listener, not to the fragment's onSuccess. Start and
        // error callbacks are empty, so a failed album request leaves the section hidden.
        albumDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean result) {

                switch (requestCode) {
                    case 104:
                        AlbumListBean albumListBean = (AlbumListBean) result;
                        // A null or empty list leaves the section in the GONE state set in
                        // onCreateView.
                        if (albumListBean != null && albumListBean.getData() != null && albumListBean.getData().size() > 0) {
                            albumLayout.setVisibility(View.VISIBLE);

                            // Index 0 fills card one, index 1 fills card two, and index 2 reveals
                            // "more" and stops the loop. One album shows card one only; three or
                            // more albums show both cards plus the link, and later items are never
                            // read.
                            for (int i = 0; i < albumListBean.getData().size(); i++) {
                                AlbumBean albumBean = albumListBean.getData().get(i);

                                // The first item hides card two and the "more" link again, so a
                                // reload with fewer albums does not leave stale cards visible.
                                if (i == 0) {
                                    itemLayout1.setVisibility(View.VISIBLE);
                                    itemLayout2.setVisibility(View.GONE);
                                    albumMorelayout.setVisibility(View.GONE);

                                    // The cover is loaded only for a non-empty URL; otherwise the
                                    // image view keeps what it already shows.
                                    if (!TextUtils.isEmpty(albumBean.getCover_img())) {
                                        ImageLoader.getInstance().displayImage(getContext(), albumBean.getCover_img(), itemImage1, GlobalDefine.avatarImageOption);
                                    }
                                    albumName1.setText(albumBean.getTitle());
                                    // The subscriber count is passed through
                                    // StringUtils.formatNumber, then two spaces and the label are
                                    // appended.
                                    albumFollowCount1.setText(StringUtils.formatNumber(albumBean.getSubscribe_num()) + "  " + "关注");
                                    itemLayout1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // albumBean is a new local on each pass, so each card
                                            // opens its own album.
                                            AlbumDetailActivity.goAlbumDetailActivity(getContext(), albumBean);
                                        }
                                    });
                                }

                                if (i == 1) {
                                    itemLayout2.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(albumBean.getCover_img())) {
                                        ImageLoader.getInstance().displayImage(getContext(), albumBean.getCover_img(), itemImage2, GlobalDefine.avatarImageOption);
                                    }
                                    albumName2.setText(albumBean.getTitle());
                                    albumFollowCount2.setText(StringUtils.formatNumber(albumBean.getSubscribe_num()) + "  " + "关注");
                                    itemLayout2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AlbumDetailActivity.goAlbumDetailActivity(getContext(), albumBean);
                                        }
                                    });
                                }

                                if (i == 2) {
                                    albumMorelayout.setVisibility(View.VISIBLE);
                                    albumMorelayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Passes the user's sex when the bean is known,
                                            // otherwise SEX_UNKNOWN.
                                            if (mUserInfo != null) {
                                                UserAlbumListActivity.goActivity(mUserId, mUserInfo.getSex(), getContext());
                                            } else {
                                                UserAlbumListActivity.goActivity(mUserId, BusConstants.SEX_UNKNOWN, getContext());
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {

            }
        });
    }

    /**
     * The header is inflated without a parent so it can be added to the list as a header row in
     * onViewCreated. The fragment's own layout comes from the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeaderView = inflater.inflate(R.layout.item_user_center_header, null, false);
        mUserNameView = (TextView) mHeaderView.findViewById(R.id.user_name);
        mUserAvaterView = (CircleImageView) mHeaderView.findViewById(R.id.user_avater);
        mUserSexView = (ImageView) mHeaderView.findViewById(R.id.user_sex);
        mUserSignView = (TextView) mHeaderView.findViewById(R.id.user_sign);
        mUserActionView = mHeaderView.findViewById(R.id.user_action);
        mUserActionTextView = (TextView) mHeaderView.findViewById(R.id.user_action_tv);
        mAttentionCountView = (TextView) mHeaderView.findViewById(R.id.user_attention_count);
        mFansCountView = (TextView) mHeaderView.findViewById(R.id.user_fans_count);
        mGoodCountView = (TextView) mHeaderView.findViewById(R.id.user_up_good_count);
        mGodCommentCountView = (TextView) mHeaderView.findViewById(R.id.user_god_comment_count);
        mDynamicCountView = (TextView) mHeaderView.findViewById(R.id.dynamic_count_view);

        albumLayout = (RelativeLayout) mHeaderView.findViewById(R.id.user_album_layout);
        itemLayout1 = (LinearLayout) mHeaderView.findViewById(R.id.user_album_item_layout1);
        itemLayout2 = (LinearLayout) mHeaderView.findViewById(R.id.user_album_item_layout2);
        albumMorelayout = (LinearLayout) mHeaderView.findViewById(R.id.album_more_layout);
        albumName1 = (TextView) mHeaderView.findViewById(R.id.user_album_item_name1);
        albumName2 = (TextView) mHeaderView.findViewById(R.id.user_album_item_name2);
        albumFollowCount1 = (TextView) mHeaderView.findViewById(R.id.user_album_item_follow_count1);
        albumFollowCount2 = (TextView) mHeaderView.findViewById(R.id.user_album_item_follow_count2);
        itemImage1 = (ImageView) mHeaderView.findViewById(R.id.user_album_item_image1);
        itemImage2 = (ImageView) mHeaderView.findViewById(R.id.user_album_item_image2);
        textAlbumTitle = (TextView) mHeaderView.findViewById(R.id.text_album_title);
        // Album cards and the whole section stay hidden until an album response with data arrives.
        itemLayout1.setVisibility(View.GONE);
        itemLayout2.setVisibility(View.GONE);
        albumLayout.setVisibility(View.GONE);
        // Needs textAlbumTitle, found just above, and mUserId from the arguments.
        showTitle();

        mUserActionView.setOnClickListener(this);
        mHeaderView.findViewById(R.id.user_attention_layout).setOnClickListener(this);
        mHeaderView.findViewById(R.id.user_fans_layout).setOnClickListener(this);
        mHeaderView.findViewById(R.id.user_up_good_layout).setOnClickListener(this);
        mHeaderView.findViewById(R.id.user_god_comment_layout).setOnClickListener(this);


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Compares mUserId directly with the stored user id, without the isLogin check that isSelf
     * adds. The female branch applies only to other users, and only when their bean is present.
     */
    private void showTitle() {
        if (mUserId.equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
            albumName = "我的专辑";
        } else if (mUserInfo != null) {
            if (mUserInfo.getSex() == BusConstants.SEX_FEMALE) {
                albumName = "她的专辑";
            }
        }
        // For example, "我的专辑(3)" once the count is 3.
        textAlbumTitle.setText(albumName + "(" + albumNum + ")");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The item decoration and the adapter are both told about the single header row, so list
        // positions are offset by one.
        mItemDecoration.setHasHeader(true);
        mAdapter.setHeaderCount(1);
        addHeaderView(mHeaderView, true);
        setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_1, getString(R.string.data_empty_hint_1)));

        try {
            // Reads the platform status_bar_height dimension. If the lookup throws, 25dp converted
            // to pixels is used instead.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            mStatusBarHeight = UiUtils.dip2px(getActivity(), 25);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Sets the action bar opacity from how far the header has scrolled off screen. Any
                // exception, including a host activity that is not UserCenterActivity, is printed
                // and ignored.
                try {
                    int alpha = 0;
                    int[] l = new int[2];
                    mHeaderView.getLocationOnScreen(l);
                    int y = l[1];
                    // While the header top is at or below the screen top, alpha stays 0. Once it
                    // is above, the scrolled distance is padded by twice the status bar height.
                    if (y > 0) {
                        y = 0;
                    } else if (y < 0) {
                        y = Math.abs(y) + mStatusBarHeight * 2;
                    }
                    int h = mHeaderView.getHeight();
                    if (h > 0) {
                        // Example: a 600px header, a 50px status bar and a header top at -200 give
                        // y = 200 + 100 = 300, so alpha = 300 * 255 / 600 = 127.
                        alpha = y * 255 / h;
                    }
                    // Once the header is no longer the first visible item, the bar is fully
                    // opaque.
                    if (((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() != 0) {
                        alpha = 255;
                    }
                    String title = "";
                    if (mUserInfo != null) {
                        title = mUserInfo.getNickname();
                    }
                    UserCenterActivity activity = (UserCenterActivity) getActivity();
                    activity.updateActionBarBg(alpha, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Shows the argument data at once, before any network result arrives.
        bindUserInfo(mUserInfo);
        initUserInfo();
        initUserUgc();
        // false means no cache; the first page always comes from the network.
        initDynamicList(false);
        initAlbumInfo();
        // 列表中不响应用户头像点击
        mAdapter.setUserClickEnable(false);
    }

    @Override
    protected void buildHintString() {
        // Hint strings that the base list uses for the header, load-more, empty and failed states.
        mHeaderHint = getString(R.string.load_header_hint);
        mLoadMoreHint = getString(R.string.load_more_hint);
        mNoDataHint = getString(R.string.load_more_empty_hint);
        mFailedHint = getString(R.string.load_failed_hint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so edits made on the profile editor show up on return, as long as
        // the page is the user's own.
        setLocalSelfInfo();
    }

    @Override
    public void onDestroy() {
        // Each DAO is given TAG before the base teardown runs.
        if (mDynamicDao != null) {
            mDynamicDao.onDestroy(TAG);
        }
        if (mUserCenterDao != null) {
            mUserCenterDao.onDestroy(TAG);
        }
        if (albumDao != null) {
            albumDao.onDestroy(TAG);
        }
        super.onDestroy();
    }

    @Override
    public void buildRefreshListener() {
        // Pull-to-refresh, load-more and retry callbacks, all of which reload through
        // initDynamicList.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshBegin() {
                // While a list request is in flight, the refresh is deferred. When that request
                // ends, onSuccess or onError for code 100 calls this method again.
                if (isFetchingData) {
                    mPendingRefresh = true;
                    return;
                }
                initUserInfo();
                initUserUgc();
                // Resetting the cursor before the request makes it ask for the first page, and
                // makes isFirstPageData true when the result arrives.
                mLastId = "0";
                showLoadingEnable = false;
                initDynamicList(false);

                // Reloads the albums along with user info, counts and the first page.
                initAlbumInfo();
            }

            @Override
            public void onLoadMoreBegin() {
                // The cursor becomes the id of the last loaded post. If nothing is loaded yet, no
                // request is sent.
                if (mDynamicListBean != null && mDynamicListBean.getData() != null) {
                    int size = mDynamicListBean.getData().size();
                    if (size > 0) {
                        DynamicListBean.DataBean dataBean = mDynamicListBean.getData().get(size - 1);
                        mLastId = dataBean.getId();
                        initDynamicList(false);
                    }
                }
            }

            @Override
            public void onRefreshRetry() {
                // Retry reloads only the first list page, not user info, counts or albums.
                mLastId = "0";
                initDynamicList(false);

            }
        };

    }

    private void initDynamicList(boolean isUseCache) {
        // isFetchingData blocks overlapping list requests. This fragment clears it on a 100 error
        // and on the deferred-refresh path of onSuccess.
        if (!isFetchingData) {
            isFetchingData = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[last_id]", mLastId); // 上一页最后一条动态的id
            params.put("params[user_id]", mUserId);
            // trends_status is "0" here and in the 103 request.
            params.put("params[trends_status]", "0");
            params.put("api", BusUrlHelper.DYNAMIC_USER_PUBLISH);
            mDynamicDao.getUserDynamicList(params, 100, isUseCache, TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 104 comes from the edit-profile launch in onClick; here it is unrelated to
        // the album request code.
        switch (requestCode) {
            // 从编辑资料页返回
            case 104:
                // The list reloads from the first page only on RESULT_OK with a network
                // connection. Header fields are refreshed separately by onResume.
                if (resultCode == Activity.RESULT_OK) {
                    if (NetworkUtils.isConnect(mActivity)) {
                        mLastId = "0";
                        initDynamicList(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initUserInfo() {
        // Skipped while a 101 request is pending or when there is no user id.
        if (!isFetchingUserInfo && !TextUtils.isEmpty(mUserId)) {
            isFetchingUserInfo = true;
            mUserCenterDao.getCenterInfo(101, TAG, mUserId, false);
        }
    }

    /**
     * 获取用户专辑
     */
    private void initAlbumInfo() {
        // Unlike the user info request, this has no in-flight flag, so each refresh sends a new
        // 104 request.
        if (!TextUtils.isEmpty(mUserId)) {
            albumDao.getUserAlbumList(104, TAG, "0", null, mUserId, false);
        }
    }

    private void attentOherUser() {
        // Sends mIsAttented after onClick has flipped it, so the value is the state being
        // requested. Nothing is sent on the user's own page.
        if (!TextUtils.isEmpty(mUserId) && !isSelf()) {
            mUserCenterDao.attentUser(102, TAG, mUserId, mIsAttented, false);
        }
    }

    private void initUserUgc() {
        // Requests the activity counts (103), which bindUserUgc shows in the header.
        if (!TextUtils.isEmpty(mUserId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[user_id]", mUserId);
            params.put("params[trends_status]", "0");
            mUserCenterDao.getUserUgc(params, 103, TAG, false);
        }
    }

    /**
     * Only on the user's own page: the five basic fields are copied from the stored login user.
     * The follow and fan counts and the attended flag keep their earlier values.
     */
    private void setLocalSelfInfo() {
        if (isSelf()) {
            if (mUserInfo == null) {
                mUserInfo = new UserCenterBean();
            }
            BusUserBean.UserMasterBean saveUser = (BusUserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper().getUser();
            mUserInfo.setUser_id(saveUser.getUserId());
            mUserInfo.setAvatar(saveUser.getAvatar());
            mUserInfo.setNickname(saveUser.getNickname());
            mUserInfo.setSex(saveUser.getSex());
            mUserInfo.setSignature(saveUser.getSignature());

            bindUserInfo(mUserInfo);
        }
    }

    private void showLoginDialog(int loginCode) {
        // An open dialog is dismissed and shown again as the same instance; otherwise a new dialog
        // is created each time.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        } else {
            mLoginDialog = new ThirdLoginDialog();
        }
        mLoginDialog.showStyleDialog(getActivity());
        // The code given here comes back as requestCode in onLoginSuccess.
        mLoginDialog.setThirdLoginListener(mLoginListener, loginCode);
    }

    private void createListener() {
        mLoginListener = new ILoginListener() {

            @Override
            public void onLoginSuccess(int requestCode, String loginInfo) {
                switch (requestCode) {
                // 关注时未登录，第三方快速登录
                    case 1001:
                        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                            initUserInfo();
                        }
                        refreshAttentionStatus();
                        break;
                }
            }

            @Override
            public void onLoginFailed(int requestCode, String loginInfo) {
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 编辑自己的资料或关注他人
        if (id == R.id.user_action) {
            // Not logged in: show the login dialog. Own page: open the editor for a result.
            // Otherwise: toggle follow.
            if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                showLoginDialog(1001);
            } else if (isSelf()) {
                // 编辑资料
                Bundle mInfoBundle = new Bundle();
                mInfoBundle.putSerializable("user_info", mUserInfo);
                ActivityUtils.next(getActivity(), UserInfoActivity.class, mInfoBundle, 104);
            } else {
                // The button flips before the request. A 102 error flips it back and redraws it.
                mIsAttented = !mIsAttented;
                refreshAttentionStatus();

                attentOherUser();
            }
        // 关注跳转
        } else if (id == R.id.user_attention_layout) {
            Bundle attentionBundle = new Bundle();
            attentionBundle.putString("user_id", mUserId);
            // The list type and, when known, the sex are passed to the follow and fan screen.
            attentionBundle.putInt("type", FansAndAttentionFragment.getAttentionType());
            if (mUserInfo != null) {
                attentionBundle.putInt("sex", mUserInfo.getSex());
            }
            ActivityUtils.next(getActivity(), FansAndAttentionActivity.class, attentionBundle);
        // 粉丝跳转
        } else if (id == R.id.user_fans_layout) {
            Bundle fansBundle = new Bundle();
            fansBundle.putString("user_id", mUserId);
            fansBundle.putInt("type", FansAndAttentionFragment.getFansType());
            if (mUserInfo != null) {
                fansBundle.putInt("sex", mUserInfo.getSex());
            }
            ActivityUtils.next(getActivity(), FansAndAttentionActivity.class, fansBundle);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        // A list result that arrives while a refresh is waiting is discarded. The flags are
        // cleared and the full refresh starts, without base handling.
        if (requestCode == 100 && mPendingRefresh) {
            isFetchingData = false;
            mPendingRefresh = false;
            mRefreshListener.onRefreshBegin();
            return;
        }
        // Base handling runs first for every request code, then the code-specific steps below.
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case 101:
                isFetchingUserInfo = false;
                UserCenterBaseBean userCenterBaseBean = (UserCenterBaseBean) result;
                if (userCenterBaseBean != null && userCenterBaseBean.getData() != null) {
                    mUserInfo = userCenterBaseBean.getData();
                    bindUserInfo(mUserInfo);
                }

                break;
            case 102:
                // The toast describes the state that was just requested.
                if (mIsAttented) {
                    ToastUtil.showToast(getActivity(), "关注成功");
                } else {
                    ToastUtil.showToast(getActivity(), "取消关注成功");
                }
                if (mUserInfo != null) {
                    // Keeps the bean in step, so a later bindUserInfo call with the same bean
                    // keeps the button state.
                    mUserInfo.setAttended(mIsAttented == true ? 1 : 0);
                }
                AttentionEvent event = new AttentionEvent();
                // Posts an AttentionEvent on the default EventBus so other subscribers can react
                // to the change.
                EventBus.getDefault().post(event);
                break;
            case 103:
                if (result != null) {
                    BusUserUgcBean userUgcBean = (BusUserUgcBean) result;
                    // Only the first element of the data list is used.
                    BusUserUgcBean.UserUgcDataBean userUgcDataBean = userUgcBean.getData().get(0);
                    if (userUgcDataBean != null) {
                        bindUserUgc(userUgcDataBean);
                    }
                }
                break;
            case 100:
                DynamicListBean dynamicListBean = (DynamicListBean) result;
                boolean isFirstPage = isFirstPageData();
                if (isFirstPage && dynamicListBean != null && dynamicListBean.getData() != null && dynamicListBean.getData().size() > 0) {
                    // A first page with fewer than 20 posts allows only pull-to-refresh; 20 or
                    // more also enables load-more. For example, 12 posts give REFRESH and 20 give
                    // BOTH.
                    setPullRefreshMode(dynamicListBean.getData().size() < 20 ? PtrFrameLayout.Mode.REFRESH : PtrFrameLayout.Mode.BOTH);
                }
                break;
            // Fills the same album cards for a 104 result that reaches this listener, using the
            // album image option and the raw subscriber number.
            case 104:
                AlbumListBean albumListBean = (AlbumListBean) result;
                if (albumListBean != null && albumListBean.getData() != null && albumListBean.getData().size() > 0) {
                    albumLayout.setVisibility(View.VISIBLE);

                    for (int i = 0; i < albumListBean.getData().size(); i++) {
                        AlbumBean albumBean = albumListBean.getData().get(i);
                        if (i == 0) {
                            itemLayout1.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(getContext(), albumBean.getCover_img(), itemImage1, BusGlobalDefine.albumimageOption);
                            albumName1.setText(albumBean.getTitle());
                            albumFollowCount1.setText(albumBean.getSubscribe_num() + "  " + "关注");
                            itemLayout1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlbumDetailActivity.goAlbumDetailActivity(getContext(), albumBean);
                                }
                            });
                        }

                        if (i == 1) {
                            itemLayout2.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(getContext(), albumBean.getCover_img(), itemImage2, BusGlobalDefine.albumimageOption);
                            albumName2.setText(albumBean.getTitle());
                            albumFollowCount2.setText(albumBean.getSubscribe_num() + "  " + "关注");
                            itemLayout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlbumDetailActivity.goAlbumDetailActivity(getContext(), albumBean);
                                }
                            });
                        }

                        if (i == 2) {
                            albumMorelayout.setVisibility(View.VISIBLE);
                            albumMorelayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            break;
                        }
                    }
                }
                break;
        }


    }

    @Override
    public void onStart(int requestCode) {
        // Only the list request passes its start to the base class; the other requests start
        // silently.
        if (requestCode == 100) {
            super.onStart(requestCode);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // 101 releases the fetch flag, 102 shows the server message and reverts the follow toggle,
        // and 100 either runs a deferred refresh or reports a failed load.
        switch (requestCode) {

            case 101:
                isFetchingUserInfo = false;
                break;

            case 102:
                ToastUtil.showToast(getActivity(), error.getmErrorMsg());
                mIsAttented = !mIsAttented;
                refreshAttentionStatus();
                break;
            case 100:
                isFetchingData = false;
                if (mPendingRefresh) {
                    mPendingRefresh = false;
                    mRefreshListener.onRefreshBegin();
                    return;
                }
                // Reports whether the failed load was for the first page.
                onRefreshFailed(isFirstPageData(), true);
                break;
        }
    }

    /**
     * A null bean changes nothing. Otherwise the header fields and the follow button are redrawn,
     * and showTitle runs again because the sex may have changed.
     */
    @SuppressWarnings("deprecation")
    private void bindUserInfo(final UserCenterBean userCenterBean) {
        if (userCenterBean != null) {
            showTitle();
            mUserNameView.setText(userCenterBean.getNickname() != null ? userCenterBean.getNickname() : "");
            ImageLoader.getInstance().displayImage(mActivity, userCenterBean.getAvatar(), mUserAvaterView, GlobalDefine.avatarImageOption, GlobalDefine.getImageLoadingListenerForEmtpy());
            mUserAvaterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full-size viewer opens only when the avatar's tag_image_loaded tag is
                    // true.
                    boolean isLoaded = (Boolean) mUserAvaterView.getTag(R.id.tag_image_loaded);
                    if (isLoaded) {
                        // Builds a one-item list that uses the avatar URL for both the large and
                        // small image, opened at index 0 with a shared-element transition and
                        // request code 9001.
                        ArrayList<UrlsBean> urlsBeenList = new ArrayList<>();
                        UrlsBean bean = new UrlsBean();
                        bean.setUrl(userCenterBean.getAvatar());
                        bean.setUrlSmall(userCenterBean.getAvatar());
                        urlsBeenList.add(bean);
                        ActivityUtils.nextWithTransition(getActivity(),
                            ImagePagerActivity.createIntent(getActivity(), urlsBeenList, 0, mUserAvaterView.getWidth(), mUserAvaterView.getHeight(), true, true, false),
                            mUserAvaterView, ImageTransitionUtil.getTransitionName(0), 9001);
                    }
                }
            });
            // A sex other than male or female clears the icon.
            if (userCenterBean.getSex() == BusConstants.SEX_MALE) {
                mUserSexView.setImageResource(R.drawable.ksc_gender_man);
            } else if (userCenterBean.getSex() == BusConstants.SEX_FEMALE) {
                mUserSexView.setImageResource(R.drawable.ksc_gender_woman);
            } else {
                mUserSexView.setImageDrawable(null);
            }
            String sign = userCenterBean.getSignature();
            // An empty or null signature falls back to the default string resource.
            if (TextUtils.isEmpty(sign)) {
                sign = getResources().getString(R.string.user_info_sign);
            }
            mUserSignView.setText(sign);
            mAttentionCountView.setText(StringUtils.formatNumber(userCenterBean.getAttentions()));
            mFansCountView.setText(StringUtils.formatNumber(userCenterBean.getFans()));
            // Only attended == 1 counts as following; any other value means not following.
            mIsAttented = userCenterBean.getAttended() == 1;
            refreshAttentionStatus();
        }
    }

    private void bindUserUgc(BusUserUgcBean.UserUgcDataBean userUgcDataBean) {
        if (userUgcDataBean != null) {
            // Updates the album count, then rebuilds the title so the new count shows.
            albumNum = userUgcDataBean.getSpecial_count();
            showTitle();
            mGoodCountView.setText(StringUtils.formatNumber(userUgcDataBean.getGood_count()));
            mGodCommentCountView.setText(StringUtils.formatNumber(userUgcDataBean.getGod_comment_count()));
            // The post count label is set only when the value is non-empty; otherwise the previous
            // text stays.
            if (!TextUtils.isEmpty(userUgcDataBean.getTrends_count())) {
                mDynamicCountView.setText("动态  (" + userUgcDataBean.getTrends_count() + ")");
            }
        }
    }

    private void refreshAttentionStatus() {
        // The own-page branch sets only text and icon, not the selected state.
        if (isSelf()) {
            mUserActionTextView.setText("编辑资料");
            mUserActionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ksc_personal_home_edit, 0, 0, 0);
        } else if (mIsAttented) {
            mUserActionTextView.setText("取消关注");
            mUserActionTextView.setSelected(true);
            mUserActionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ksc_personal_home_cancel, 0, 0, 0);
        } else {
            mUserActionTextView.setText("添加关注");
            mUserActionTextView.setSelected(false);
            mUserActionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ksc_personal_home_add, 0, 0, 0);
        }
    }

    @Override
    protected boolean isFirstPageData() {
        // Also consulted by the base class through this override to tell first-page loads from
        // load-more.
        return "0".equals(mLastId);
    }

    private boolean isSelf() {
        // True only when someone is logged in and mUserId matches the stored id; a null mUserId
        // gives false.
        return AppEngine.getInstance().getUserInfoHelper().isLogin() && mUserId != null && mUserId.equals(AppEngine.getInstance().getUserInfoHelper().getUserId());
    }

}
