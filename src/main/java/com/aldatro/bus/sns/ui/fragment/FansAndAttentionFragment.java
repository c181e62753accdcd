/*
 * Shows a paged, pull-to-refresh list of users tied to one user id, of the kind picked by the
 * "type" argument (TYPE_ATTENTION or TYPE_FANS). Each load goes through UserCenterDao with a
 * request code. The one listener built in createListener turns each response into list rows, the
 * pull mode and the empty or failure state. The first load and pull to refresh reset the paging
 * cursor and replace the rows, while load-more sends the cursor taken from the last row of the
 * previous page and appends. Long-pressing a row opens an item popup above or below it, chosen by
 * the first visible row recorded while scrolling.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.FansDetailBean;
import com.aldatro.bus.sns.bean.FansListBean;
import com.aldatro.bus.sns.dao.UserCenterDao;
import com.aldatro.bus.sns.ui.adapter.FansAndAttentionAdapter;
import com.aldatro.bus.sns.ui.view.popupwindow.ItemPopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FansAndAttentionFragment extends AbstractRecyclerViewFragment {
    /**
     * Every list request here carries this tag, and onDestroy passes the same tag to
     * mUserCenterDao.onDestroy.
     */
    private final String mTag = "FansAndAttentionFragment";
    
    /**
     * Gives callers the value to put under the "type" argument for this list kind while the
     * constant stays private.
     */
    public static int getFansType() {
        return TYPE_FANS;
    }
    
    /**
     * Same as getFansType, for the TYPE_ATTENTION kind.
     */
    public static int getAttentionType() {
        return TYPE_ATTENTION;
    }
    
    /**
     * Values of mType. If "type" is absent, mType keeps the Bundle default of 0, and every request
     * method checks for 0 and sends nothing.
     */
    private static final int TYPE_ATTENTION = 1;
    private static final int TYPE_FANS = 2;
    
    private Activity mActivity;
    private IRequestStatusListener mRequestListener;
    private String mUserId;
    /**
     * Compared only against BusConstants.SEX_FEMALE to pick the pronoun in the empty hint, so any
     * other value, including 0, gets the male form.
     */
    private int mSex;
    private int mType;
    /**
     * Paging cursor is the user id and create time of the last row received. The first load and
     * refresh reset it to empty strings, and load-more sends it as it stands.
     */
    private String mLastId;
    private String mLastTime;
    /**
     * First visible adapter position. It is updated only when the scroll state changes, so it
     * stays 0 until the first scroll.
     */
    private int currentTopPosition;
    private ItemPopupWindow itemPopupWindow;
    private UserCenterDao mUserCenterDao;
    /**
     * Rows shown by the adapter. The first load or refresh replaces this list, and load-more
     * appends to it.
     */
    private List<FansDetailBean> mDataList;
    private FansAndAttentionAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The listener must exist before setListener runs, otherwise the dao would be handed null.
        createListener();
        mUserCenterDao = new UserCenterDao();
        mUserCenterDao.setListener(mRequestListener);
        // With no arguments, mUserId stays null and mType stays 0, so no list request is ever
        // sent.
        Bundle userBundle = getArguments();
        if(userBundle != null) {
            mUserId = userBundle.getString("user_id");
            mType = userBundle.getInt("type");
            mSex = userBundle.getInt("sex");
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mUserCenterDao != null) {
            mUserCenterDao.onDestroy(mTag);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String emptyHint;
        int drawable;
        // Any mType other than TYPE_ATTENTION, including 0, takes the else branch and gets the
        // second icon.
        if(mType == TYPE_ATTENTION) {
            emptyHint = "高冷派不关注任何人";
            drawable = R.drawable.empty_icon_3;
        } else {
            // For another user's list the formatted hint takes the pronoun twice. The viewer's own
            // list, or an empty id, gets a fixed hint instead.
            if(!TextUtils.isEmpty(mUserId) && !mUserId.equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
                String gender = "他";
                if(mSex == BusConstants.SEX_FEMALE) {
                    gender = "她";
                }
                emptyHint = String.format(getResources().getString(R.string.user_empty_message), gender, gender);
            } else {
                emptyHint = getResources().getString(R.string.data_empty_hint_4);
            }
            drawable = R.drawable.empty_icon_2;
        }
        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), drawable, emptyHint);
        setEmptyView(emptyView);
        mRecyclerView.setBackgroundResource(R.color.b_2);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(mActivity));
        // Records the top row each time scrolling changes state, for the long-press handler to
        // use.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    currentTopPosition = linearManager.findFirstVisibleItemPosition();
                }
            }
        });
        // Starts in LOAD_MORE mode. A page shorter than list_size can switch it to REFRESH in
        // onSuccess.
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        getListData();
    }
    
    @Override
    protected void buildRecyclerViewAdapter() {
        mAdapter = new FansAndAttentionAdapter();
        // One popup is built per adapter build and reused for every long press. It is given the
        // adapter and this fragment.
        itemPopupWindow = new ItemPopupWindow(getContext(), "1", mAdapter, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new FansAndAttentionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FansDetailBean fansBean) {
            
            }
            
            @Override
            public void onItemLongClick(int position, List<FansDetailBean> mFansList, View view) {
                // The row last recorded as first visible gets its popup through showBottom, and
                // every other row through showTop. Example: after a scroll leaves row 3 at the
                // top, long-pressing row 3 calls showBottom and row 5 calls showTop.
                if(position == currentTopPosition) {
                    itemPopupWindow.showBottom(view, position, mFansList.get(position).getUser_id(), mFansList);
                } else {
                    itemPopupWindow.showTop(view, position, mFansList.get(position).getUser_id(), mFansList);
                }
                
            }
        });
        
    }
    
    @Override
    protected void buildRefreshListener() {
        // Pull down goes to getRefreshData, pull up to getMoreListData, and retry repeats the
        // first load with its loading view.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                getRefreshData();
            }
            
            @Override
            public void onLoadMoreBegin() {
                getMoreListData();
            }
            
            @Override
            public void onRefreshRetry() {
                getListData();
            }
        };
        
    }
    
    @Override
    protected void buildHintString() {
        // Reads mActivity, which only onCreate sets.
        mHeaderHint = mActivity.getString(R.string.load_header_hint);
        mLoadMoreHint = mActivity.getString(R.string.load_more_hint);
        mNoDataHint = mActivity.getString(R.string.load_more_empty_hint);
        mFailedHint = mActivity.getString(R.string.load_failed_hint);
    }
    
    // Request codes: 100 first load, 101 load more, 102 pull to refresh
    private void getListData() {
        // Load-more and refresh repeat this check, so with no user id or a type of 0 each of them
        // does nothing.
        if(!TextUtils.isEmpty(mUserId) && mType != 0) {
            mLastId = "";
            mLastTime = "";
            mUserCenterDao.getFansAndAttentionList(100, mTag, mUserId, mType, mLastId, mLastTime, false);
        }
    }
    
    private void getMoreListData() {
        // Offline, load-more fails at once as a footer failure without sending a request. The
        // first load and refresh have no such check.
        if(!NetworkUtils.isConnect(mActivity)) {
            onRefreshFailed(false, true);
        } else {
            if(!TextUtils.isEmpty(mUserId) && mType != 0) {
                // Sends the cursor left by the last page that had rows.
                mUserCenterDao.getFansAndAttentionList(101, mTag, mUserId, mType, mLastId, mLastTime,
                        false);
            }
        }
    }
    
    private void getRefreshData() {
        if(!TextUtils.isEmpty(mUserId) && mType != 0) {
            mLastId = "";
            mLastTime = "";
            // A short earlier page may have switched to REFRESH mode. This puts load-more back
            // before the new first page arrives.
            setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
            mUserCenterDao.getFansAndAttentionList(102, mTag, mUserId, mType, mLastId, mLastTime, false);
        }
    }
    
    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // Responses that arrive after the fragment is detached are dropped.
                if(isAdded()) {
                    switch(requestCode) {
                        case 100:
                        case 102:
                            // A null or empty first page reports a header success with no data
                            // (second argument false), and the adapter is not touched.
                            if(baseBean == null) {
                                onRefreshSuccess(true, false);
                            } else {
                                FansListBean listBean = (FansListBean) baseBean;
                                mDataList = listBean.getData();
                                if(mDataList == null || mDataList.size() == 0) {
                                    onRefreshSuccess(true, false);
                                } else {
                                    onRefreshSuccess(true, true);
                                    int allSize = listBean.getList_size();
                                    int listSize = mDataList.size();
                                    // A page shorter than list_size switches to REFRESH mode.
                                    // Example: 12 rows with list_size 20 switch, while 20 rows
                                    // with list_size 20 keep LOAD_MORE.
                                    if(listSize < allSize) {
                                        setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                    }
                                    // The last row's user id and create time become the next
                                    // cursor. If the last row is null, the cursor keeps its
                                    // previous value, which after 100 or 102 is the empty reset.
                                    FansDetailBean detailBean = mDataList.get(listSize - 1);
                                    if(detailBean != null) {
                                        mLastId = detailBean.getUser_id();
                                        mLastTime = detailBean.getCreate_time();
                                    }
                                    // The adapter gets mDataList itself. Load-more below appends
                                    // to mDataList and hands it to the adapter again.
                                    mAdapter.setDataList(mDataList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        case 101:
                            // No page came back, so report the footer with no data and switch to
                            // REFRESH mode.
                            if(baseBean == null) {
                                onRefreshSuccess(false, false);
                                setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                            } else {
                                FansListBean moreListBean = (FansListBean) baseBean;
                                List<FansDetailBean> moreDetailList = moreListBean.getData();
                                if(moreDetailList == null || moreDetailList.size() == 0) {
                                    onRefreshSuccess(false, false);
                                    setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                } else {
                                    int moreAllSize = moreListBean.getList_size();
                                    int moreListSize = moreDetailList.size();
                                    // Unlike the first page, a short load-more page both reports
                                    // no further data and switches mode. Example: 8 rows with
                                    // list_size 10 call onRefreshSuccess(false, false), while 10
                                    // of 10 call onRefreshSuccess(false, true).
                                    if(moreListSize < moreAllSize) {
                                        onRefreshSuccess(false, false);
                                        setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                    } else {
                                        onRefreshSuccess(false, true);
                                    }
                                    FansDetailBean moreDetailBean = moreDetailList.get(moreListSize - 1);
                                    if(moreDetailBean != null) {
                                        mLastId = moreDetailBean.getUser_id();
                                        mLastTime = moreDetailBean.getCreate_time();
                                    }
                                    // If no first page has supplied a list yet, this page becomes
                                    // the list.
                                    if(mDataList == null) {
                                        mDataList = moreDetailList;
                                    } else {
                                        mDataList.addAll(moreDetailList);
                                    }
                                    mAdapter.setDataList(mDataList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onStart(int requestCode) {
                // Only the first load shows the full loading view. Load-more and refresh do
                // nothing here.
                switch(requestCode) {
                    case 100:
                        FansAndAttentionFragment.this.showLoadingView();
                        break;
                    
                    default:
                        break;
                }
            }
            
            @Override
            public void onError(VolleyError error, int requestCode) {
                // The first load and pull to refresh report a header failure, and load-more gets
                // the footer failure. A failed refresh keeps rows already on screen.
                switch(requestCode) {
                    case 100:
                        onRefreshFailed(true, true);
                        break;
                    case 102:
                        onRefreshFailed(true, mDataList == null || mDataList.isEmpty());
                        break;
                    case 101:
                        onRefreshFailed(false, true);
                        break;
                }
                
            }
        };
    }
}
