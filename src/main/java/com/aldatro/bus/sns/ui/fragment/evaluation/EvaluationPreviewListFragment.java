/*
 * Lists the topics for one month-age tab in a single column inside EvaluationPreviewAllFragment.
 * It makes no request of its own: it takes the parent's already loaded bean, picks the group whose
 * range matches this tab's type, and hands that group's topics to the adapter. Loading waits for
 * both the view being ready (isPrepared) and the page being visible (isVisible); whichever comes
 * last triggers it, and only once. Tapping an item opens EvaluationTopicPreviewActivity, and
 * scrolling back to the top asks the parent to reopen its app bar. The parent is cast to
 * EvaluationPreviewAllFragment in the click and load paths.
 */
package com.aldatro.bus.sns.ui.fragment.evaluation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.EvaluationPreviewListBean;
import com.aldatro.bus.base.bean.EvaluationTopicDetailBean;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.activity.evaluation.EvaluationTopicPreviewActivity;
import com.aldatro.bus.sns.ui.adapter.EvaluationPreviewListAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractSwipeFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * @ClassName: EvaluationPreviewListFragment
 * @Description: 测评预览列表
 */
public class EvaluationPreviewListFragment extends AbstractSwipeFragment {

    protected GridLayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected EvaluationPreviewListAdapter mAdapter;

    private TabInfoBean mTabInfoBean;
    private String orientationId;
    private String orientationName;

    private boolean isVisible = false;
    private boolean isPrepared = false;

    public EvaluationPreviewListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orientationId = bundle.getString("orientation_id");
            orientationName = bundle.getString("orientation_name");
            // These keys match those written by EvaluationPreviewAllFragment.createFragment.
            mTabInfoBean = (TabInfoBean) bundle.getSerializable("page_type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // A span count of 1 gives a single-column list.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Only the last spacing value is non-zero, 10dp converted to pixels, and
        // setShowFirstItemTopOffset also applies spacing to the first item.
        mItemDecoration = new SpacesItemDecoration(0, 0, 0, UiUtils.dip2px(getActivity(), 10));
        ((SpacesItemDecoration) mItemDecoration).setShowFirstItemTopOffset(true);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new EvaluationPreviewListAdapter(getActivity());
        mAdapter.setItemClickListener(new EvaluationPreviewListAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position, EvaluationTopicDetailBean topicsBean) {
                Bundle bundle = new Bundle();
                // The whole parent bean goes to the activity, not just this tab's topics, together
                // with this tab's month and the tapped position.
                EvaluationPreviewListBean contentList = ((EvaluationPreviewAllFragment) getParentFragment()).getPreviewListBean();
                bundle.putString("orientation_id", orientationId);
                bundle.putString("orientation_name", orientationName);
                bundle.putSerializable("content_info", contentList);
                bundle.putString("evaluation_month", mTabInfoBean.getType());
                bundle.putInt("list_position", position);
                ActivityUtils.next(getActivity(), EvaluationTopicPreviewActivity.class, bundle);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off, since data only ever comes from the parent's bean.
        setPullRefreshMode(PtrFrameLayout.Mode.NONE);
        mRecyclerView.setBackgroundResource(R.color.b_3);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops. The first item being fully visible means the
                // list is at its top, and the parent then expands its app bar if it was opening.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position == 0) {
                        Fragment fragment = getParentFragment();
                        if (fragment != null && fragment instanceof EvaluationPreviewAllFragment) {
                            ((EvaluationPreviewAllFragment) fragment).setAppBarLayoutExpand();
                        }
                    }
                }
            }
        });

        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        TextView hint = (TextView) loadingView.findViewById(R.id.hint);
        // The hint is cleared, so the loading view shows without text.
        hint.setText("");
        setLoadingView(loadingView);
        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.noplan_rl, "无计划");
        emptyView.findViewById(R.id.global_empty_view).setBackgroundResource(R.color.b_2);
        setEmptyView(emptyView);

        // The view is marked ready here, and the lazy load is tried again in case visibility
        // arrived before the view existed.
        isPrepared = true;
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onViewCreated; isPrepared is then still false, so nothing loads
        // until onViewCreated calls onLazyLoad.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        onLazyLoad();
    }

    /**
     * 获取Fragment对应的信息
     *
     * @return Tab信息
     */
    public TabInfoBean getTabInfoBean() {
        return mTabInfoBean;
    }

    private void onLazyLoad() {
        if (isVisible && isPrepared) {// 需要等到对应的Fragment可见时才加载数据
            // isPrepared is cleared before loading, so later visibility changes do not reload.
            // Swiping away and back leaves isVisible true but isPrepared false.
            isPrepared = false;
            EvaluationPreviewListBean contentList = ((EvaluationPreviewAllFragment) getParentFragment()).getPreviewListBean();
            // A parent with no loaded bean leaves the list untouched.
            if (contentList != null) {
                setAdapterData(contentList.getData());
            }
        }
    }

    private void setAdapterData(List<EvaluationPreviewListBean.DataBean> dataBeanList) {
        EvaluationPreviewListBean.DataBean dataBeanTmp = null;
        // Linear search for the first group whose range string equals this tab's type; for
        // example, type "9" matches range 9, and on duplicate ranges the first match wins.
        for (EvaluationPreviewListBean.DataBean dataBean : dataBeanList) {
            if (mTabInfoBean.getType().equals(String.valueOf(dataBean.getRange()))) {
                dataBeanTmp = dataBean;
                break;
            }
        }
        // Success is reported in both branches; the second argument is true only when topics were
        // handed to the adapter, and false when no group matched or its topics were null.
        if (dataBeanTmp != null && dataBeanTmp.getTopics() != null) {
            mAdapter.setDataList(dataBeanTmp.getTopics());
            onRefreshSuccess(true, true);
        } else {
            onRefreshSuccess(true, false);
        }
    }
}
