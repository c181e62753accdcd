/*
 * Lists the comments returned by MessageDao.getMyCommentList in a pull-to-refresh recycler list,
 * paging through them by the id of the last comment loaded. onCreate builds the request listener
 * and hands it to the DAO. onViewCreated asks for the first page with request code 100, and the
 * load-more callback asks for later pages with code 101. Both answers come back to the same
 * listener, which fills mCommentList, moves the mLastId cursor, refreshes the adapter and switches
 * the pull mode. Item clicks index into mCommentList to open a video or dynamic detail screen.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.MyCommentBean;
import com.aldatro.bus.sns.bean.MyCommentListBean;
import com.aldatro.bus.sns.dao.MessageDao;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;
import com.aldatro.bus.sns.ui.activity.VideoDetailActivity;
import com.aldatro.bus.sns.ui.adapter.MyCommentAdapter;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MyCommentFragment extends AbstractRecyclerViewFragment {
    private Activity mActivity;
    private final String mTag = "MyCommentFragment";
    /**
     * Paging cursor sent with every request: "0" asks for the first page, and after each non-empty
     * page it holds the id of the last comment received.
     */
    private String mLastId;
    private MessageDao mDao;
    /**
     * The list the adapter shows and the click handlers index into; a code-100 page replaces it,
     * and a code-101 page is appended to it.
     */
    private List<MyCommentBean> mCommentList;
    private MyCommentAdapter mAdapter;
    private IRequestStatusListener mRequestListener;
    private ICommentItemListener mItemListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The listeners must exist before the DAO is given mRequestListener; otherwise setListener
        // would be handed null.
        createListener();

        mDao = new MessageDao();
        mDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(mActivity));
        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_3, "没有发表过任何评论");
        setEmptyView(emptyView);

        // The first page is requested once the view and empty view exist, because the answer
        // drives the loading, empty and list views.
        getMyCommentData();
        int bgColor = ThemeUtil.getTextColor(getContext(), R.attr.b_2);
        rootLayout.setBackgroundColor(bgColor);
    }

    @Override
    protected void buildHintString() {
        mNoDataHint = "没有更多了";
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        mAdapter = new MyCommentAdapter(mItemListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshRetry() {
                getMyCommentData();
            }

            @Override
            public void onRefreshBegin() {

            }

            @Override
            public void onLoadMoreBegin() {
                getMoreComment();
            }
        };
    }

    private void getMyCommentData() {
        // Resetting the cursor and turning load-more back on lets a retry start over from the
        // first page even after the mode was set to NONE.
        mLastId = "0";
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        // Request code 100 tells the listener to treat the answer as a fresh first page.
        mDao.getMyCommentList(100, mTag, mLastId, false);
    }

    private void getMoreComment() {
        // Request code 101 with the current cursor asks for the comments after the last one shown.
        mDao.getMyCommentList(101, mTag, mLastId, false);
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onStart(int requestCode) {
                // Only the first-page request swaps in the full loading view; load-more requests
                // show nothing extra here.
                switch (requestCode) {
                    case 100:
                        showLoadingView();
                        break;
                }
            }

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // Answers that arrive after the fragment is detached are dropped, so no view or
                // adapter is touched then.
                if (isAdded()) {
                    switch (requestCode) {
                        case 100: {
                            if (baseBean == null) {
                                // A null body and an empty list are both reported as
                                // onRefreshSuccess(true, false); a non-empty first page uses
                                // onRefreshSuccess(true, true).
                                onRefreshSuccess(true, false);
                            } else {
                                MyCommentListBean commentListBean = (MyCommentListBean) baseBean;
                                mCommentList = commentListBean.getData();
                                if (mCommentList == null || mCommentList.size() == 0) {
                                    onRefreshSuccess(true, false);
                                } else {
                                    int allSize = commentListBean.getList_size();
                                    int commentSize = mCommentList.size();
                                    onRefreshSuccess(true, true);

                                    // The cursor comes from the last comment on the page; if that
                                    // entry is null, mLastId stays "0" and the next load-more asks
                                    // for the first page again.
                                    MyCommentBean commentBean = mCommentList.get(commentSize - 1);
                                    if (commentBean != null) {
                                        mLastId = commentBean.getId();
                                    }

                                    // The count on the page is compared with list_size. For
                                    // example, 20 received of 50 gives 20 < 50, so the mode
                                    // becomes NONE; otherwise the LOAD_MORE set in
                                    // getMyCommentData stays.
                                    if (commentSize < allSize) {
                                        setPullRefreshMode(PtrFrameLayout.Mode.NONE);
                                    }

                                    // The adapter is given the same list object that the click
                                    // handlers read, so positions match between them.
                                    mAdapter.setCommentList(mCommentList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            break;
                        }
                        case 101: {
                            if (baseBean == null) {
                                onRefreshSuccess(false, false);
                            } else {
                                MyCommentListBean moreCommentList = (MyCommentListBean) baseBean;
                                List<MyCommentBean> moreList = moreCommentList.getData();
                                if (moreList == null || moreList.size() == 0) {
                                    onRefreshSuccess(false, false);
                                } else {
                                    onRefreshSuccess(false, true);

                                    MyCommentBean moreCommentBean = moreList.get(moreList.size() - 1);
                                    // Here the last entry is used without a null check, unlike the
                                    // first-page branch.
                                    mLastId = moreCommentBean.getId();
                                    // Appends in place to the list set by the earlier code-100
                                    // answer, so positions keep counting up from the first page.
                                    mCommentList.addAll(moreList);

                                    mAdapter.setCommentList(mCommentList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case 100:
                        // A failed first page is shown as a failure. A failed load-more is
                        // reported the same way as an empty next page, with
                        // onRefreshSuccess(false, false).
                        onRefreshFailed(true, true);
                        break;
                    case 101:
                        onRefreshSuccess(false, false);
                        break;
                }
            }
        };

        // Only onFirstCommentClick, onCommentItemClick and onAvaterClick act; the other callbacks
        // do nothing in this list.
        mItemListener = new ICommentItemListener() {

            @Override
            public void onUpDoneClick(int reqPosition) {

            }

            @Override
            public void onSecondNameClick(int reqPosition, int secondPosition, boolean isFrom) {

            }

            @Override
            public void onSecondMoreClick(int reqPosition, boolean flag) {

            }

            @Override
            public void onSecondLongClick(View view, int reqPosition, int secondPostion) {

            }

            @Override
            public void onShareClick(int reqPosition) {

            }

            @Override
            public void onSecondCommentClick(int reqPosition, int secondPosition) {

            }

            @Override
            public void onNameClick(int reqPosition) {

            }

            @Override
            public void onMoreHotCommentClick() {

            }

            @Override
            public void onFirstLongClick(View view, int reqPosition) {

            }

            @Override
            public void onFirstCommentClick(int reqPosition) {
                // The position must be a valid index into mCommentList; any other value, or an
                // empty or null list, does nothing.
                if (mCommentList != null && mCommentList.size() != 0 && reqPosition >= 0 && reqPosition < mCommentList.size()) {
                    MyCommentBean commentBean = mCommentList.get(reqPosition);
                    if (commentBean != null) {
                        String trendId = commentBean.getMixture_id();
                        // A missing or "0" mixture id means there is no target to open, so no
                        // screen is started.
                        if (!TextUtils.isEmpty(trendId) && !"0".equals(trendId)) {
                            Bundle trendBundle = new Bundle();
                            trendBundle.putString("content_id", trendId);
                            int mediaType = 0;
                            // The media type string is parsed to an int for the extras. For
                            // example, "2" becomes 2; null or non-numeric text throws, the
                            // exception is caught, and the value stays 0.
                            try {
                                mediaType = Integer.parseInt(commentBean.getMixture_media_type());
                            } catch (Exception e) {
                            }
                            trendBundle.putInt("media_type", mediaType);

                            // Only the exact string "2" opens the video detail; every other value,
                            // including one that failed to parse, opens the dynamic detail.
                            if ("2".equals(commentBean.getMixture_media_type())) {
                                ActivityUtils.next(mActivity, VideoDetailActivity.class, trendBundle);
                            } else {
                                ActivityUtils.next(mActivity, DynamicDetailActivity.class, trendBundle);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCommentItemClick(int reqPosition) {
                // Same checks and navigation as onFirstCommentClick, so tapping the item body and
                // tapping its first comment lead to the same screen.
                if (mCommentList != null && mCommentList.size() != 0 && reqPosition >= 0 && reqPosition < mCommentList.size()) {
                    MyCommentBean commentBean = mCommentList.get(reqPosition);
                    if (commentBean != null) {
                        String trendId = commentBean.getMixture_id();
                        if (!TextUtils.isEmpty(trendId) && !"0".equals(trendId)) {
                            Bundle trendBundle = new Bundle();
                            trendBundle.putString("content_id", trendId);
                            int mediaType = 0;
                            try {
                                mediaType = Integer.parseInt(commentBean.getMixture_media_type());
                            } catch (Exception e) {
                            }
                            trendBundle.putInt("media_type", mediaType);

                            if ("2".equals(commentBean.getMixture_media_type())) {
                                ActivityUtils.next(mActivity, VideoDetailActivity.class, trendBundle);
                            } else {
                                ActivityUtils.next(mActivity, DynamicDetailActivity.class, trendBundle);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAvaterClick(int reqPosition) {
                // reqPosition is ignored: the avatar always opens the user center for the current
                // user id from AppEngine.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
                ActivityUtils.next(mActivity, UserCenterActivity.class, bundle);
            }
        };
    }
}
