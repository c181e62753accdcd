/*
 * Shows one album: a header with cover, title, creator, description, follower and share counts,
 * and a follow button, above a paged list of the album's posts with pull-to-refresh and load-more.
 * Two request streams share this fragment as listener: code 101 loads album details into albumBean
 * and redraws the header through showHeader, and code 100 loads list pages keyed by the mLastId
 * cursor. A separate AlbumDao listener handles follow (103) and unfollow (102) and updates the
 * button, the count label and an EventBus post. The flags isFetchingAlbumData and isFetchingList
 * drop duplicate calls, and mPendingRefresh delays a refresh until the running list request ends.
 * Two scroll listeners show a bottom date strip and set the host activity's action-bar opacity
 * from the header's position.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.base.listener.ILoginListener;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumDetailBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.AlbumDao;
import com.aldatro.bus.sns.dao.UserCenterDao;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.tools.AlbumShareHelper;
import com.aldatro.bus.sns.tools.ViewUtils;
import com.aldatro.bus.sns.ui.activity.AlbumDetailActivity;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;
import com.aldatro.bus.sns.ui.dialog.SimpleDialog;
import com.aldatro.bus.sns.ui.view.FollowButton;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * explain:专辑
 */

public class AlbumDetailFragment extends PersonBaseFragment {
    /**
     * TAG goes with every DAO request made here and is passed again to both DAOs' onDestroy, so it
     * links this screen's requests.
     */
    private static final String TAG = AlbumDetailFragment.class.getSimpleName();
    /**
     * Each newInstance factory fills only one of these keys, so after onCreate either albumBean or
     * albumID is null.
     */
    private static final String KEY_BEAN = "AlbumDetailFragment.keybean";
    private static final String KEY_ID = "AlbumDetailFragment.keyid";

    private View mHeaderView;
    private ImageView mAlbumDetailBgImage;
    private TextView mAlbumDetailFollow;
    private TextView mAlbumDetailShare;
    private TextView mAlbumDetailName;
    private TextView mAlbumDetailCreateUser;
    private RoundedImageView mAlbumDetailImage;
    private FollowButton mAlbumDetailFollowView;
    private TextView mAlbumDetailShareButtonText;
    private TextView mAlbumDetailIntroductionText;
    private ImageView mAlbumDetailIntroductionDown;
    private LinearLayout mAlbumDetailIntroductionLayout;

    private UserCenterDao mUserCenterDao;
    private ILoginListener mLoginListener;
    private ThirdLoginDialog mLoginDialog;
    /**
     * Paging cursor. "0" marks the first page (see isFirstPageData). Load-more replaces it with
     * the id of the last loaded item.
     */
    private String mLastId = "0";
    /**
     * Album shown in the header. Each successful detail response (code 101) replaces it, and
     * follow, the action-bar title and getAlbumBean read it.
     */
    private AlbumBean albumBean;
    private String albumID;
    /**
     * In-flight guards. getAlbumData and getList ignore a call while their flag is set. onSuccess
     * and onError clear them for codes 101 and 100.
     */
    private boolean isFetchingAlbumData = false;
    private boolean isFetchingList = false;
    // Set when a refresh is requested while a list request is in flight; the refresh starts
    // once that request completes.
    private boolean mPendingRefresh = false;
    private AlbumDao albumDao;
    /**
     * Lets the bottom date strip appear once the list cannot scroll further down. onSuccess sets
     * it only when the loaded list is short or empty.
     */
    private boolean canFooterShow = false;
    /**
     * Strip laid over the bottom of the list's parent. showHeader fills it with the "创建于" date
     * text.
     */
    private TextView textView;
    private AlbumShareHelper albumShareHelper;

    /**
     * Status bar height in pixels. The header-fade calculation in onViewCreated adds twice this
     * value.
     */
    private int mStatusBarHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Which of these two is null depends on the factory used. getList and getAlbumData prefer
        // the bean's id when the bean is present.
        albumBean = (AlbumBean) getArguments().getSerializable(KEY_BEAN);
        albumID = getArguments().getString(KEY_ID);
        mUserCenterDao = new UserCenterDao();
        // List (code 100) and detail (code 101) callbacks from this DAO arrive in this fragment's
        // own onStart, onSuccess and onError overrides.
        mUserCenterDao.setListener(this);
        albumDao = new AlbumDao();
        // Follow requests use their own listener. Code 103 is a follow and 102 an unfollow,
        // matching the codes chosen in follow().
        albumDao.setListener(new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                switch (requestCode) {
                    case 103:
                        mAlbumDetailFollowView.setState(FollowButton.STATE_FOLLOWED);
                        if (SaveDataHelper.getInstance().getDynamicListPreference().isFirstFollowAlbum()) {
                            new SimpleDialog().showStyleDialog(getActivity());
                        }
                        albumBean.setIs_subscribed("1");
                        String subscribe_num = albumBean.getSubscribe_num();
                        // The count is kept as a string and changes only when it is all digits.
                        // For example "99" becomes "100", and the label becomes
                        // formatNumber("100") plus "关注".
                        if (!TextUtils.isEmpty(subscribe_num) && TextUtils.isDigitsOnly(subscribe_num)) {
                            int num = Integer.parseInt(subscribe_num);
                            num = num + 1;
                            albumBean.setSubscribe_num(num + "");
                            subscribe_num = StringUtils.formatNumber(num + "") + "关注";
                            mAlbumDetailFollow.setText(subscribe_num);
                        }
                        // The updated bean is posted on the default EventBus so other subscribers
                        // get the new subscribed flag and count.
                        EventBus.getDefault().post(albumBean);
                        break;
                    case 102:
                        mAlbumDetailFollowView.setState(FollowButton.STATE_UNFOLLOW);
                        albumBean.setIs_subscribed("0");
                        subscribe_num = albumBean.getSubscribe_num();
                        if (!TextUtils.isEmpty(subscribe_num) && TextUtils.isDigitsOnly(subscribe_num)) {
                            int num = Integer.parseInt(subscribe_num);
                            // The count never drops below zero. A count of "0" stays "0", but the
                            // label is still rewritten.
                            if (num > 0) {
                                num--;
                                albumBean.setSubscribe_num(num + "");
                            }
                            subscribe_num = StringUtils.formatNumber(num + "") + "关注";
                            mAlbumDetailFollow.setText(subscribe_num);
                        }
                        EventBus.getDefault().post(albumBean);
                        break;
                }

            }

            @Override
            public void onStart(int requestCode) {
                // The in-progress state also blocks new taps, because the click handler acts only
                // on UNFOLLOW or FOLLOWED.
                mAlbumDetailFollowView.setState(FollowButton.STATE_FOLLOWING);
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Error codes 604 and 605 leave the button followed, whichever request failed, and
                // no toast is shown.
                if (!TextUtils.isEmpty(error.getmErrorCode())) {
                    if (error.getmErrorCode().equals("604")) {
                        mAlbumDetailFollowView.setState(FollowButton.STATE_FOLLOWED);
                        return;
                    } else if (error.getmErrorCode().equals("605")) {
                        mAlbumDetailFollowView.setState(FollowButton.STATE_FOLLOWED);
                        return;
                    }
                }
                // Any other failure puts the button back to the state it had before the request
                // and shows a toast.
                switch (requestCode) {
                    case 103:
                        mAlbumDetailFollowView.setState(FollowButton.STATE_UNFOLLOW);
                        ToastUtil.showToast(getActivity(), "关注失败");
                        break;
                    case 102:
                        mAlbumDetailFollowView.setState(FollowButton.STATE_FOLLOWED);
                        ToastUtil.showToast(getActivity(), "取消关注失败");
                        break;
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated without a parent. onViewCreated adds it to the list through
        // addHeaderView.
        mHeaderView = inflater.inflate(R.layout.item_album_detail_header, null, false);
        mAlbumDetailBgImage = (ImageView) mHeaderView.findViewById(R.id.album_detail_bg_image);
        mAlbumDetailImage = (RoundedImageView) mHeaderView.findViewById(R.id.album_detail_image);
        mAlbumDetailName = (TextView) mHeaderView.findViewById(R.id.album_detail_name);
        mAlbumDetailCreateUser = (TextView) mHeaderView.findViewById(R.id.album_detail_create_user);
        mAlbumDetailFollow = (TextView) mHeaderView.findViewById(R.id.album_detail_follow);
        mAlbumDetailShare = (TextView) mHeaderView.findViewById(R.id.album_detail_share);
        mAlbumDetailFollowView = (FollowButton) mHeaderView.findViewById(R.id.album_detail_followView);
        mAlbumDetailShareButtonText = (TextView) mHeaderView.findViewById(R.id.album_detail_share_button_text);
        // The share label is hidden only when the config value is exactly "0". Any other value,
        // including null, shows it.
        if ("0".equals(UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare"))) {
            mAlbumDetailShareButtonText.setVisibility(View.GONE);
        } else {
            mAlbumDetailShareButtonText.setVisibility(View.VISIBLE);
        }
        mAlbumDetailIntroductionText = (TextView) mHeaderView.findViewById(R.id.album_detail_introduction_text);
        mAlbumDetailIntroductionDown = (ImageView) mHeaderView.findViewById(R.id.album_detail_introduction_down);
        mAlbumDetailIntroductionLayout = (LinearLayout) mHeaderView.findViewById(R.id.album_detail_introduction_layout);
        initListener();
        // The root view comes from the base fragment. The header fields are bound first because
        // onViewCreated uses them right after.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bottom padding equal to the 42dp strip, with clipping off, lets the last item scroll
        // clear of the strip laid over the list.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, 0, 0, UiUtils.dip2px(getActivity(), 42f));
        // The RecyclerView's parent is cast to FrameLayout. The strip is added there with bottom
        // gravity so it sits over the list's lower edge.
        FrameLayout parent = (FrameLayout) mRecyclerView.getParent();
        textView = new TextView(getActivity());
        textView.setText("");
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.t_3));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.b_3));
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.t_1));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(getActivity(), 42f));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        parent.addView(textView, params);
        mItemDecoration.setHasHeader(true);
        // Hides the strip whenever the list can still scroll down. At the bottom it shows the
        // strip only if onSuccess has set canFooterShow.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRecyclerView.canScrollVertically(1)) {
                    textView.setVisibility(View.GONE);
                } else {
                    if (canFooterShow) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mAdapter.setDynamicListStyle(BusConstants.LIST_TYPE_ALBUM_DETAIL);
        // A header count of 1 and the decoration's header flag both match the single view added by
        // addHeaderView.
        mAdapter.setHeaderCount(1);
        addHeaderView(mHeaderView, true);
        View emprView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_1, getString(R.string.data_empty_hint_1));
        setEmptyView(emprView);

        // Reads the platform status-bar dimension by name. If the lookup throws, it falls back to
        // 25dp.
        try {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            mStatusBarHeight = UiUtils.dip2px(getActivity(), 25f);
        }

        // Fades the host activity's action bar in as the header scrolls away, passing an alpha
        // from 0 to 255 and the album title.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    int[] location = new int[2];
                    mHeaderView.getLocationOnScreen(location);
                    int y = location[1];
                    // A header still below the screen top gives alpha 0. Above it, y becomes the
                    // scrolled distance plus twice the status bar. Example: status bar 60px,
                    // header top at -100, height 600 gives y=220 and alpha 255*220/600 = 93.
                    if (y > 0) {
                        y = 0;
                    } else if (y < 0) {
                        y = Math.abs(y) + mStatusBarHeight * 2;
                    }
                    int h = mHeaderView.getHeight();
                    Log.d("D", h + "");
                    int alpha = h > 0 ? ((255 * y / h)) : 0;
                    int firstVisiblePosition = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Once the header is no longer the first visible item, the bar is fully
                    // opaque.
                    if (firstVisiblePosition != 0) {
                        alpha = 255;
                    }
                    String title = "";
                    if (albumBean != null) {
                        title = albumBean.getTitle();
                    }
                    // The host is cast to AlbumDetailActivity. Any exception here, including a
                    // failed cast, is printed and the bar is left as it was.
                    AlbumDetailActivity activity = (AlbumDetailActivity) getActivity();
                    activity.updateActionBarBg(alpha, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Posting runs showHeader after this method returns. For a fragment built from an id only,
        // albumBean is still null here, so the header starts disabled until request 101 succeeds.
        mAlbumDetailShareButtonText.post(new Runnable() {
            @Override
            public void run() {
                showHeader(albumBean);
            }
        });
        // Each pair asks first with isUserCache true, then false. The second call sends a request
        // only if the first one's guard flag has been cleared by then; otherwise the guard drops
        // it.
        showLoadingView();
        getAlbumData(true);
        getAlbumData(false);
        getList(true);
        getList(false);
    }

    /**
     * Fills every header view from the given album, or disables follow and share and hides the
     * description when it is null. Any exception in this method goes to the catch at the end, so
     * later header fields keep their previous values.
     */
    private void showHeader(final AlbumBean albumBean) {
        try {
            if (albumBean != null) {
                mAlbumDetailFollowView.setEnabled(true);
                mAlbumDetailShareButtonText.setEnabled(true);

                if (TextUtils.isEmpty(albumBean.getDescription())) {
                    mAlbumDetailIntroductionLayout.setVisibility(View.GONE);
                } else {
                    mAlbumDetailIntroductionLayout.setVisibility(View.VISIBLE);
                    mAlbumDetailIntroductionText.setText(albumBean.getDescription());
                    // When the description overflows its lines, the arrow is shown. Tapping it
                    // removes the line limit and hides itself; the code gives no way to collapse
                    // the text again.
                    if (ViewUtils.isOverFlowed(mAlbumDetailIntroductionText)) {
                        mAlbumDetailIntroductionDown.setVisibility(View.VISIBLE);
                        mAlbumDetailIntroductionDown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlbumDetailIntroductionText.setMaxLines(Integer.MAX_VALUE);
                                mAlbumDetailIntroductionDown.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        mAlbumDetailIntroductionDown.setVisibility(View.GONE);
                    }
                }

                // Only "1" counts as subscribed; any other value, including null, shows the
                // unfollowed state.
                if ("1".equals(albumBean.getIs_subscribed())) {
                    mAlbumDetailFollowView.setState(FollowButton.STATE_FOLLOWED);
                } else {
                    mAlbumDetailFollowView.setState(FollowButton.STATE_UNFOLLOW);
                }

                mAlbumDetailShareButtonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share helper is created on the first tap and kept. It keeps the bean
                        // it was built with even after later header refreshes replace albumBean.
                        if (albumShareHelper == null) {
                            albumShareHelper = new AlbumShareHelper(getActivity(), albumBean);
                            albumShareHelper.setShareCallback(new AlbumShareHelper.ShareCallback() {
                                @Override
                                public void onShareComplete() {
                                    // After a completed share, an all-digit count goes up by one,
                                    // for example "7" to "8", and the label is redrawn.
                                    if (TextUtils.isDigitsOnly(albumBean.getShare_count())) {
                                        int count = Integer.parseInt(albumBean.getShare_count());
                                        count++;
                                        albumBean.setShare_count(count + "");
                                        mAlbumDetailShare.setText(StringUtils.formatNumber(albumBean.getShare_count()) + "分享");
                                    }
                                }
                            });
                        }
                        albumShareHelper.startBus();
                    }
                });

                mAlbumDetailFollowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-out tap opens the login dialog with request code 1001.
                        // onLoginSuccess in initListener then runs the same toggle.
                        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                            // The argument to follow() says whether the album is followed now, so
                            // follow(false) follows and follow(true) unfollows.
                            if (mAlbumDetailFollowView.getCurrentState() == FollowButton.STATE_UNFOLLOW) {
                                follow(false);
                            } else if (mAlbumDetailFollowView.getCurrentState() == FollowButton.STATE_FOLLOWED) {
                                follow(true);
                            }
                        } else {
                            showLoginDialog(1001);
                        }
                    }
                });
                // The strip text comes from update_time parsed as a long and formatted by
                // DateUtils.
                if (!TextUtils.isEmpty(albumBean.getUpdate_time())) {
                    textView.setText("创建于" + DateUtils.transForDateInChinese(Long.parseLong(albumBean.getUpdate_time())));
                }
                if (!TextUtils.isEmpty(albumBean.getShare_count())) {
                    mAlbumDetailShare.setText(StringUtils.formatNumber(albumBean.getShare_count()) + "分享");
                }
                // The follow button is hidden when the album's user_id equals the logged-in user's
                // id.
                if (albumBean.getUser_id() != null && albumBean.getUser_id().equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
                    mAlbumDetailFollowView.setVisibility(View.GONE);
                } else {
                    mAlbumDetailFollowView.setVisibility(View.VISIBLE);
                }
                // The same cover URL is loaded into both the rounded thumbnail and the background
                // image.
                ImageLoader.getInstance().displayImage(getActivity(), albumBean.getCover_img(), mAlbumDetailImage, BusGlobalDefine.albumimageOption, GlobalDefine.getImageLoadingListenerForEmtpy());
                ImageLoader.getInstance().displayImage(getActivity(), albumBean.getCover_img(), mAlbumDetailBgImage, BusGlobalDefine.albumimageOption, GlobalDefine.getImageLoadingListenerForEmtpy());
                mAlbumDetailName.setText(albumBean.getTitle());
                if (TextUtils.isEmpty(albumBean.getNick_name())) {
                    mAlbumDetailCreateUser.setVisibility(View.GONE);
                } else {
                    mAlbumDetailCreateUser.setVisibility(View.VISIBLE);
                    mAlbumDetailCreateUser.setText(albumBean.getNick_name() + "  创建");
                }
                mAlbumDetailCreateUser.setText(albumBean.getNick_name() + "  创建");
                mAlbumDetailFollow.setText(StringUtils.formatNumber(albumBean.getSubscribe_num()) + "关注");
            } else {
                // The null case, reached for example by the posted first call in an id-only
                // fragment.
                mAlbumDetailFollowView.setEnabled(false);
                mAlbumDetailShareButtonText.setEnabled(false);
                mAlbumDetailIntroductionLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void buildRefreshListener() {
        // Pull-to-refresh and load-more both go through getList, so the isFetchingList guard and
        // the mLastId cursor decide what is sent.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                // If a list request is already running, the refresh is recorded instead of
                // dropped. onSuccess or onError for code 100 then calls this method again.
                if (isFetchingList) {
                    mPendingRefresh = true;
                    return;
                }
                // A refresh reloads album details from the network, resets the cursor to the first
                // page and clears the base showLoadingEnable flag before requesting.
                getAlbumData(false);
                mLastId = "0";
                showLoadingEnable = false;
                getList(false);
            }

            @Override
            public void onLoadMoreBegin() {
                // Uses the id of the last loaded item as the cursor. With 30 items that is the id
                // at index 29. With no data loaded, nothing is requested.
                if (mDynamicListBean != null && mDynamicListBean.getData() != null) {
                    int size = mDynamicListBean.getData().size();
                    if (size > 0) {
                        DynamicListBean.DataBean dataBean = mDynamicListBean.getData().get(size - 1);
                        mLastId = dataBean.getId();
                        getList(false);
                    }
                }
            }

            @Override
            public void onRefreshRetry() {
                // Retry also resets the cursor and requests both the first page and the album
                // details again.
                mLastId = "0";
                getList(false);
                getAlbumData(false);
            }
        };
    }

    @Override
    public void onStart(int requestCode) {
        // Only list requests (code 100) reach the base onStart. Detail request starts are ignored.
        switch (requestCode) {
            case 100:
                super.onStart(requestCode);
                break;
            case 101:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // Responses that arrive after the fragment is detached are ignored entirely, and the guard
        // flags are not cleared.
        if (isAdded()) {
            // A refresh was requested during this list request. The response is thrown away, the
            // guard is cleared, and the refresh restarts with cursor "0".
            if (requestCode == 100 && mPendingRefresh) {
                isFetchingList = false;
                mPendingRefresh = false;
                mRefreshListener.onRefreshBegin();
                return;
            }
            // The base class handles the response first. The code below only adjusts paging mode
            // and the strip flag.
            super.onSuccess(requestCode, baseBean);
            switch (requestCode) {
                case 100:
                    isFetchingList = false;
                    DynamicListBean listBean = (DynamicListBean) baseBean;
                    // mLastId still holds the cursor this response was requested with, so "0"
                    // means the response is the first page.
                    boolean isFisrtPage = isFirstPageData();
                    if (isFisrtPage) {//第一页的数据
                        canFooterShow = false;
                    }
                    if (isFisrtPage && listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {//有数据时
                        // A first page with fewer than 20 items means the album has no more pages.
                        // For example, 12 items switches to refresh-only and allows the strip; 20
                        // or more keeps both refresh and load-more.
                        if (listBean.getData().size() < 20) {//第一页数据过少，数据已加载完毕，只保留下拉刷新
                            canFooterShow = true;
                            setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                        } else {
                            setPullRefreshMode(PtrFrameLayout.Mode.BOTH);
                        }

                    } else {//非第一页或没有数据时
                        hideFooterView();
                    }
                    // An empty or missing page also allows the date strip, since nothing more will
                    // load.
                    if (listBean != null && listBean.getData() != null && listBean.getData().size() != 0) {
                    } else {
                        canFooterShow = true;
                    }
                    break;
                case 101:
                    // Clears both the base isFetchingData flag and this class's guard, then
                    // replaces albumBean before redrawing the header from it.
                    isFetchingData = false;
                    isFetchingAlbumData = false;
                    AlbumDetailBean albumDetailBean = (AlbumDetailBean) baseBean;
                    if (albumDetailBean != null && albumDetailBean.getData() != null) {
                        albumBean = albumDetailBean.getData();
                        showHeader(albumDetailBean.getData());
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                isFetchingList = false;
                if (mPendingRefresh) {
                    mPendingRefresh = false;
                    mRefreshListener.onRefreshBegin();
                    return;
                }
                // A list failure that has no pending refresh goes to the base failure handling,
                // told whether it was the first page.
                onRefreshFailed(isFirstPageData(), true);
                break;
            case 101:
                // A detail failure only clears the guard. The header keeps its current contents.
                isFetchingAlbumData = false;
                break;
        }
    }

    /**
     * Returns the latest album: the argument bean, or the newest detail response once one has
     * arrived.
     */
    public AlbumBean getAlbumBean() {
        return albumBean;
    }

    /**
     * Builds a fragment from an album id only. Its header stays disabled until the detail request
     * succeeds.
     */
    public static AlbumDetailFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment from a full bean. Its header is drawn from the bean right away and redrawn
     * when fresh details arrive.
     */
    public static AlbumDetailFragment newInstance(AlbumBean albumBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BEAN, albumBean);
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests the page after mLastId. If no id is available, nothing is sent and the guard stays
     * clear.
     */
    private void getList(boolean isUserCache) {
        String id = "";
        if (albumBean != null) {
            id = albumBean.getId();
        } else {
            id = albumID;
        }
        if (!isFetchingList && !TextUtils.isEmpty(id)) {
            isFetchingList = true;
            mUserCenterDao.getAlbumDynamic(100, TAG, mLastId, id, isUserCache);
        }
    }


    /**
     * Requests the album details, using the same id choice and guard pattern as getList.
     */
    private void getAlbumData(boolean isUserCache) {
        String id = "";
        if (albumBean != null) {
            id = albumBean.getId();
        } else {
            id = albumID;
        }
        if (!isFetchingAlbumData && !TextUtils.isEmpty(id)) {
            isFetchingAlbumData = true;
            mUserCenterDao.getAlbumDetail(101, TAG, id, isUserCache);
        }
    }

    /**
     * Paging state comes only from the cursor, so any reset of mLastId to "0" makes the next
     * response count as page one.
     */
    @Override
    protected boolean isFirstPageData() {
        return "0".equals(mLastId);
    }


    /**
     * true sends an unfollow (102) and false a follow (103). The local album preference changes
     * when the request is sent, not when it succeeds, and an error does not undo it.
     */
    private void follow(boolean isfollow) {
        if (!NetworkUtils.isConnect(getActivity())) {
            ToastUtil.showToast(getActivity(), "操作失败，请检查网络");
        } else {
            if (isfollow) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("api", BusUrlHelper.UNFOLLOW_ALBUM);
                params.put("params[id]", albumBean.getId());
                albumDao.followOrUnfollowAlbum(params, 102, false, TAG);
                SaveDataHelper.getInstance().getAlbumAttionPreference().delAlbumAndTipsById(albumBean);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("api", BusUrlHelper.FOLLOW_ALBUM);
                params.put("params[id]", albumBean.getId());
                albumDao.followOrUnfollowAlbum(params, 103, false, TAG);
                SaveDataHelper.getInstance().getAlbumAttionPreference().addAlbumAndTipsById(albumBean);
            }
        }
    }

    /**
     * A dialog already showing is dismissed and shown again as the same instance. Otherwise a new
     * one is made. The listener and request code are attached after showing.
     */
    private void showLoginDialog(int requstCode) {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        } else {
            mLoginDialog = new ThirdLoginDialog();
        }
        mLoginDialog.showStyleDialog(getActivity());
        mLoginDialog.setThirdLoginListener(mLoginListener, requstCode);
    }

    /**
     * Called from onCreateView once the header views are bound. Tapping the creator name opens
     * that user's page with the "user_id" extra.
     */
    private void initListener() {
        mAlbumDetailCreateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumBean != null) {
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    intent.putExtra("user_id", albumBean.getUser_id());
                    startActivity(intent);
                }
            }
        });
        mLoginListener = new ILoginListener() {
            @Override
            public void onLoginSuccess(int requestCode, String extra) {
                // Only request code 1001, used by the follow button, triggers an action after
                // login. It repeats the same toggle the click would have done.
                switch (requestCode) {
                    case 1001:
                        if (mAlbumDetailFollowView.getCurrentState() == FollowButton.STATE_UNFOLLOW) {
                            follow(false);
                        } else if (mAlbumDetailFollowView.getCurrentState() == FollowButton.STATE_FOLLOWED) {
                            follow(true);
                        }
                        break;
                }
            }

            @Override
            public void onLoginFailed(int requestCode, String extra) {
                // A failed login closes the dialog if it is still showing and hides the soft
                // keyboard.
                if (mLoginDialog != null && mLoginDialog.isShowing()) {
                    mLoginDialog.dismiss();
                }
                SmileyPickerUtility.hideSoftInput(getActivity());
            }
        };
    }


    @Override
    public void onDestroy() {
        // Passes TAG, the tag sent with every request here, to each DAO's onDestroy.
        super.onDestroy();
        if (mUserCenterDao != null) {
            mUserCenterDao.onDestroy(TAG);
        }
        if (null != albumDao) {
            albumDao.onDestroy(TAG);
        }
    }
}
