/*
 * Shows favorite items for one content type, with MyFavControl doing the fetching and paging.
 * onCreate builds the IMyFavListener, creates the control and reads the content type from the
 * arguments. onViewCreated sets up the empty and loading views and asks for the first list.
 * Pull-down, load-more and retry call the control with mTagType, and the control reports back
 * through the listener callbacks, which feed the adapter and the refresh state.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.base.bean.FavListBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.IMyFavListener;
import com.aldatro.bus.sns.control.MyFavControl;
import com.aldatro.bus.sns.ui.adapter.FavListAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MyFavFragmentNew extends AbstractRecyclerViewFragment {
    private Activity mActivity;
    private IMyFavListener mFavListener;
    private MyFavControl mControl;
    private FavListAdapter mAdapter;
    /**
     * Holds the "content_type" argument, or "-1" when that key is absent; it stays null when the
     * fragment has no arguments. Every control call and the adapter receive it.
     */
    private String mTagType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The listener is built first so that setMyFavListener receives a non-null callback.
        createListener();

        mControl = new MyFavControl(mActivity);
        mControl.setMyFavListener(mFavListener);
        getTagType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BOTH enables pull-down refresh as well as load-more.
        setPullRefreshMode(PtrFrameLayout.Mode.BOTH);

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_fav_view, null);
        setEmptyView(emptyView);

        View loadingView =  LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        TextView hint = (TextView) loadingView.findViewById(R.id.hint);
        // The loading layout's hint text is cleared before it is installed as the loading view.
        hint.setText("");
        setLoadingView(loadingView);

        getFavoriteList();
    }

    private void getTagType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTagType = bundle.getString("content_type", "-1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The control's onDestroy runs with the fragment's, since the control outlives nothing
        // that owns it here.
        mControl.onDestroy();
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new FavListAdapter(getActivity(), mTagType);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void buildHintString() {
        mHeaderHint = getString(R.string.list_load_header_hint);
        mLoadMoreHint = getString(R.string.list_load_more_hint);
        mNoDataHint = getString(R.string.list_load_more_empty_hint);
        mFailedHint = getString(R.string.list_load_failed_hint);
    }

    @Override
    public void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshRetry() {
                // Retry goes through getFavoriteList, while a pull-down uses refreshFavoriteList;
                // both pass the same content type.
                getFavoriteList();
            }

            @Override
            public void onRefreshBegin() {
                mControl.refreshFavoriteList(mTagType);
            }

            @Override
            public void onLoadMoreBegin() {
                mControl.getMoreFavoriteList(mTagType);
            }
        };
    }

    private void getFavoriteList() {
        mControl.getFavoriteList(mTagType);
    }

    private void createListener() {
        mFavListener = new IMyFavListener() {
            @Override
            public void showFavListView(List<FavListBean.DataBean> favList, boolean isFirstPage) {
                // A first page replaces the adapter's items; any later page is appended to them.
                onRefreshSuccess(true, true);
                if (isFirstPage) {
                    mAdapter.setDataList(favList);
                } else {
                    mAdapter.addDataList(favList);
                }
            }

            @Override
            public void showNoMoreView(boolean isError) {
                // At the end of paging, an error is shown as a load-more failure
                // (onRefreshFailed(false, true)), while a plain end is shown as
                // onRefreshSuccess(false, false).
                if (isError) {
                    onRefreshFailed(false, true);
                } else {
                    onRefreshSuccess(false, false);
                }
            }

            @Override
            public void showRefreshFailedView() {
                // A failed pull-down only ends the pull animation, so the items already shown stay
                // in place.
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void showErrorView(String errorStr) {
                // A general error is reported as a first-page failure; errorStr is not shown.
                onRefreshFailed(true, true);
            }

            @Override
            public void showEmptyView() {
                onRefreshSuccess(true, false);
            }

            @Override
            public void showLoading() {
                showLoadingView();
            }

        };
    }
}
