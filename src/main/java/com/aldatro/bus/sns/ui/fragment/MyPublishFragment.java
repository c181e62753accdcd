/*
 * Lists the dynamics published by the user given in the arguments, paged by the id of the last
 * item, and serves as the base for MyFavFragment. It uses mDynamicDao, mDynamicListBean, mAdapter
 * and isFetchingData from PersonBaseFragment. initDynamicList sends request code 100, and the
 * result comes back through the onStart, onSuccess and onError overrides. mLastId equal to "0"
 * marks the first page, which decides the loading view, the pull mode and how a failure is shown.
 * The fragment also subscribes to video upload events on the main thread to redraw the list.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.upload.VideoUploadEvent;
import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPublishFragment extends PersonBaseFragment {
    protected String TAG = MyPublishFragment.class.getSimpleName();
    /**
     * Paging cursor: "0" for the first page, otherwise the id of the last loaded item;
     * isFirstPageData reads it.
     */
    protected String mLastId = "0";
    /**
     * Sent as params[user_id]; it stays null when the fragment has no arguments.
     */
    private String mUserId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are delivered only while the
        // fragment exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getString("user_id");
        }
    }

    /**
     * 视频上传状态变化时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUploadEvent(VideoUploadEvent event) {
        // Whether the upload has finished or not, the event ends in a full adapter redraw, as long
        // as an adapter exists.
        if (event.isFinish()) {
            if (mAdapter != null) {
                for (DynamicListBean.DataBean dataBean : mAdapter.getmDataList()) {
                    if (dataBean.getId().equals(event.getId())) {
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_1, getString(R.string.data_empty_hint_1)));
        // The first page is requested without cache as soon as the view is ready.
        initDynamicList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mDynamicDao != null) {
            mDynamicDao.onDestroy(TAG);
        }
    }

    @Override
    public void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshBegin() {
                mLastId = "0";
                initDynamicList(false);
            }

            @Override
            public void onLoadMoreBegin() {
                // Load-more needs the last received page; with no page, no data or an empty list,
                // nothing is requested.
                if (mDynamicListBean == null || mDynamicListBean.getData() == null) return;
                int length = mDynamicListBean.getData().size();
                if (length > 0) {
                    DynamicListBean.DataBean bean = mDynamicListBean.getData().get(length - 1);
                    // The cursor becomes the id of the last item, and the next request asks for
                    // the items after it.
                    mLastId = bean.getId();
                    initDynamicList(false);
                }
            }

            @Override
            public void onRefreshRetry() {
                mLastId = "0";
                initDynamicList(false);
            }
        };
    }

    @Override
    protected void buildHintString() {
        mHeaderHint = getActivity().getString(R.string.load_header_hint);
        mLoadMoreHint = getActivity().getString(R.string.load_more_hint);
        mNoDataHint = getActivity().getString(R.string.load_more_empty_hint);
        mFailedHint = getActivity().getString(R.string.load_failed_hint);
    }

    @Override
    public void onStart(int tag) {
        super.onStart(tag);
        // The full loading view appears only for a first-page request; load-more keeps the list on
        // screen.
        if ("0".equals(mLastId)) {
            showLoadingView();
        }
    }

    @Override
    public void onSuccess(int tag, BaseBean baseBean) {
        if (isAdded()) {
            super.onSuccess(tag, baseBean);
            switch (tag) {
                case 100:
                    DynamicListBean listBean = (DynamicListBean) baseBean;
                    boolean isFirstPageData = isFirstPageData();
                    // Every item is tagged with ITEM_TYPE_CONSTANT_FAV, and MyFavFragment uses the
                    // same style because it inherits this method.
                    fillListStyle(listBean);
                    if (isFirstPageData) {
                        if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
                            // Only a non-empty first page sets the mode. For example, 12 items
                            // gives 12 < 20, so the mode is NONE and load-more is off; 20 items
                            // keeps LOAD_MORE. An empty first page leaves the mode unchanged.
                            setPullRefreshMode(listBean.getData().size() < 20 ? PtrFrameLayout.Mode.NONE : PtrFrameLayout.Mode.LOAD_MORE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 对返回的数据，添加listStyle
     */
    private void fillListStyle(DynamicListBean listBean) {
        if (listBean != null && listBean.getData() != null) {
            for (int i = 0; i < listBean.getData().size(); i++) {
                listBean.getData().get(i).setApp_list_style_type(BusConstants.ITEM_TYPE_CONSTANT_FAV);
            }
        }
    }

    @Override
    public void onError(VolleyError error, int tag) {
        if (!isAdded()) {
            return;
        }
        switch (tag) {
            case 100:
                // The busy flag must be cleared on error, or initDynamicList would return early
                // for every later refresh or retry.
                isFetchingData = false;
                // The failure is shown as a first-page or load-more failure depending on whether
                // the cursor is still "0".
                onRefreshFailed(isFirstPageData(), true);
                break;
            default:
                break;
        }
    }

    protected void initDynamicList(boolean isUseCache) {
        // While isFetchingData is set, calls return at once, so at most one list request is in
        // flight from this method.
        if (isFetchingData) return;
        isFetchingData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("params[last_id]", mLastId);
        params.put("params[user_id]", mUserId);
        // The status filter is always sent as "1".
        params.put("params[trends_status]", "1");
        params.put("api", BusUrlHelper.DYNAMIC_USER_PUBLISH);
        mDynamicDao.getUserDynamicList(params, 100, isUseCache, TAG);
    }

    @Override
    protected boolean isFirstPageData() {
        return "0".equals(mLastId);
    }
}
