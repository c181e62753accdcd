/*
 * Shows a paged, pull-to-refresh list of albums fetched through UserCenterDao.getFollowAlbumList.
 * Tapping a row opens its detail screen, and long-pressing opens an item popup. The first load and
 * pull to refresh reset an id cursor to "0" and replace the rows, while load-more sends the id of
 * the last album received and appends. One listener, built in initListener before the dao gets it,
 * maps each request code's response to the rows, the pull mode and the empty or failure state. The
 * first visible row, recorded while scrolling, decides whether the popup opens above or below the
 * pressed row.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumListBean;
import com.aldatro.bus.sns.dao.UserCenterDao;
import com.aldatro.bus.sns.ui.activity.AlbumDetailActivity;
import com.aldatro.bus.sns.ui.adapter.FollowAlbumListAdapter;
import com.aldatro.bus.sns.ui.view.popupwindow.ItemPopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FollowAlbumFragment  extends AbstractRecyclerViewFragment {
    private IRequestStatusListener mRequestListener;
    private List<AlbumBean> mDataList;
    private UserCenterDao mUserCenterDao;
    private FollowAlbumListAdapter albumListAdapter;
    /**
     * Paging cursor is the id of the last album received. "0" is sent for the first load and
     * refresh.
     */
    private String lastId = "0";
    /**
     * First visible adapter position. It is updated only when the scroll state changes, so it
     * stays 0 until the first scroll.
     */
    private int currentTopPosition;
    private ItemPopupWindow itemPopupWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be built before setListener, otherwise the dao would be handed null.
        initListener();
        mUserCenterDao = new UserCenterDao();
        mUserCenterDao.setListener(mRequestListener);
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
        // The empty hint and icon are fixed, since this list takes no arguments.
        emptyHint = "还没有关注任何专辑";
        drawable = R.drawable.empty_icon_3;
        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), drawable, emptyHint);
        setEmptyView(emptyView);
        mRecyclerView.setBackgroundResource(R.color.b_2);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // Records the top row each time scrolling changes state, for the long-press handler.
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

    // Request codes: 100 first load, 101 load more, 102 pull to refresh
    private void getListData() {
        // There is no argument or network check here, so each call sends a request.
        lastId = "0";

        // "AlbumFragment" is the same tag onDestroy passes to the dao.
        mUserCenterDao.getFollowAlbumList(100, "AlbumFragment",lastId,"1", false);
    }

    private void getMoreListData() {
        // Offline, load-more fails at once as a footer failure without sending a request.
        if(!NetworkUtils.isConnect(getActivity())) {
            onRefreshFailed(false, true);
        } else {
            mUserCenterDao.getFollowAlbumList(101, "AlbumFragment",lastId,"1", false);
        }
    }

    private void getRefreshData() {
        lastId = "0";
        // A short earlier page may have switched to REFRESH mode. This puts load-more back before
        // the new first page arrives.
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        mUserCenterDao.getFollowAlbumList(102, "AlbumFragment",lastId,"1", false);
    }
    private void initListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // Logs each success before the isAdded check, so a response after detach is logged
                // and then dropped.
                Log.d("测试","成功");
                    if(isAdded()) {
                        switch(requestCode) {
                            case 100:
                            case 102:
                                // A null or empty first page reports a header success with no
                                // data, and the adapter is not touched.
                                if(baseBean == null) {
                                    onRefreshSuccess(true, false);
                                } else {
                                    AlbumListBean albumListBean = (AlbumListBean) baseBean;
                                    mDataList = albumListBean.getData();
                                    if(mDataList == null || mDataList.size() == 0) {
                                        onRefreshSuccess(true, false);
                                    } else {
                                        onRefreshSuccess(true, true);
                                        int allSize = albumListBean.getList_size();
                                        int listSize = mDataList.size();
                                        // A page shorter than list_size switches to REFRESH mode.
                                        // Example: 5 albums with list_size 10 switch, while 10 of
                                        // 10 keep LOAD_MORE.
                                        if(listSize < allSize) {
                                            setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                        }
                                        // The last album's id becomes the next cursor. A null last
                                        // album leaves the cursor at the "0" reset.
                                        AlbumBean albumBean = albumListBean.getData().get(listSize-1);
                                        if(albumBean != null) {
                                            lastId = albumBean.getId();
                                        }
                                        // Load-more later appends to mDataList and only calls
                                        // notifyDataSetChanged. Those rows reach the screen only
                                        // while the adapter holds that same list object.
                                        albumListAdapter.setData(albumListBean.getData());
                                        albumListAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            case 101:
                                    // No page came back, so report the footer with no data and
                                    // switch to REFRESH mode.
                                    if(baseBean == null) {
                                        onRefreshSuccess(false, false);
                                        setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                    } else {
                                        AlbumListBean moreListBean = (AlbumListBean) baseBean;
                                        List<AlbumBean> moreDetailList = moreListBean.getData();
                                        if(moreDetailList == null || moreDetailList.size() == 0) {
                                            onRefreshSuccess(false, false);
                                            setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                        } else {
                                            int moreAllSize = moreListBean.getList_size();
                                            int moreListSize = moreDetailList.size();
                                            // A short load-more page reports no further data and
                                            // switches mode. Example: 4 albums with list_size 10
                                            // call onRefreshSuccess(false, false), while 10 of 10
                                            // call onRefreshSuccess(false, true).
                                            if(moreListSize < moreAllSize) {
                                                onRefreshSuccess(false, false);
                                                setPullRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                            } else {
                                                onRefreshSuccess(false, true);
                                            }
                                            AlbumBean moreDetailBean = moreDetailList.get(moreListSize - 1);
                                            if(moreDetailBean != null) {
                                                lastId = moreDetailBean.getId();
                                            }
                                            // With no first page yet, a new list is handed to the
                                            // adapter before the append, so the adapter and
                                            // mDataList share it.
                                            if(mDataList == null) {
                                                mDataList = new ArrayList<>();
                                                albumListAdapter.setData(mDataList);
                                            }
                                            mDataList.addAll(moreDetailList);
                                            albumListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                            }
                        }
                    }

            @Override
            public void onStart(int requestCode) {
                switch(requestCode) {
                    case 100:
                        FollowAlbumFragment.this.showLoadingView();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Codes 100, 101 and 102 report failure here. A failed refresh keeps albums
                // already on screen.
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

    @Override
    protected void buildRecyclerViewAdapter() {
        albumListAdapter = new FollowAlbumListAdapter();
        // One popup is built per adapter build and reused for every long press. It is given the
        // adapter and this fragment.
        itemPopupWindow = new ItemPopupWindow(getContext(),"0",albumListAdapter,this);
        albumListAdapter.setListener(new FollowAlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,AlbumBean albumBean) {
                // Opens the detail screen for the tapped album bean.
                AlbumDetailActivity.goAlbumDetailActivity(getContext(), albumBean);
            }

            @Override
            public void onItemLongClick(int position, List<AlbumBean> albumBeanList,View view) {
                // Positions past the end of the list passed in are ignored. Within it, the
                // recorded top row gets showBottom and the others get showTop.
                if(position < albumBeanList.size()){

                    if(position == currentTopPosition) {
                        itemPopupWindow.showBottom(view,position,albumBeanList.get(position).getId(),albumBeanList);
                    } else {
                        itemPopupWindow.showTop(view,position,albumBeanList.get(position).getId(),albumBeanList);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(albumListAdapter);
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
        // Calls getActivity() for each string rather than keeping a reference from onCreate.
        mHeaderHint = getActivity().getString(R.string.load_header_hint);
        mLoadMoreHint = getActivity().getString(R.string.load_more_hint);
        mNoDataHint =  getActivity().getString(R.string.load_more_empty_hint);
        mFailedHint = getActivity().getString(R.string.load_failed_hint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mUserCenterDao != null) {
            // Uses the same "AlbumFragment" tag that every list request here carries.
            mUserCenterDao.onDestroy("AlbumFragment");
        }
    }
}
