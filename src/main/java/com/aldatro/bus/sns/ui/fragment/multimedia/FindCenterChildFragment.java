/*
 * Shows one tab of a discovery screen: a horizontal strip of tags in a header above a paged list
 * of filtered items. Data loads lazily, once the fragment is both visible and has its view. The
 * first load fetches the tag list and the first item page together; later pulls fetch only item
 * pages. Every request is built from the selected tags, which resetTagParams joins into an id
 * string, plus the parent fragment's age range. Subscriptions are collected in one
 * CompositeDisposable that is cleared on destroy, and the parent can ask for a refresh, optionally
 * only when its cached first page has expired.
 */
package com.aldatro.bus.sns.ui.fragment.multimedia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.WrapGridLayoutManager;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.bean.FindFilterListBean;
import com.aldatro.bus.base.bean.FindTagListBean;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.multimedia.FindFilterAdapter;
import com.aldatro.bus.sns.ui.adapter.multimedia.FindTagAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractSwipeFragment;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;

public class FindCenterChildFragment extends AbstractSwipeFragment {

    private TabInfoBean mTabInfoBean;
    private RecyclerView mTagRecyclerView;
    private FindTagAdapter mTagAdapter;
    private FindFilterAdapter mFilterAdapter;

    private View mHeaderView;

    private FindCenterFragment parentFragment;

    private FindTagListBean mTagListBean;
    private FindFilterListBean mDataListBean;

    /**
     * Mirrors setUserVisibleHint; together with isPrepared it decides when onLazyLoad may start
     * the first load.
     */
    private boolean isVisible = false;

    /**
     * Set once the view exists and cleared by onLazyLoad, so the lazy first load runs at most once
     * per view creation.
     */
    private boolean isPrepared = false;

    /**
     * Becomes true on the first combined load; until then refreshFragment does nothing.
     */
    private boolean isInited = false;

    /**
     * Blocks a second combined fetch while one is running; it is cleared in both the error and the
     * completion callbacks.
     */
    private boolean isFetchAllData = false;

    /**
     * Set by refreshFragment when the cache has expired, so the next pull-down reloads the tags as
     * well as the list.
     */
    private boolean needUpdateTag = false;

    // 1: refresh first page, 2: load more
    private int mPullDirection = 0;

    /**
     * Comma-joined ids of the selected ordinary tags, or "0" when none is selected; recomputed
     * before each request.
     */
    private String mSelectTagStr;

    private boolean isOnlineReadTagSelect;

    private CompositeDisposable compositeDisposable;

    private RxRequest rxRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTabInfoBean = (TabInfoBean) arguments.getSerializable("page_type");
        }
        // The cast requires this fragment to be hosted inside a FindCenterFragment, which also
        // supplies the age range for every request.
        parentFragment = (FindCenterFragment) getParentFragment();
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();

        // Logs one analytics event per tab type "1" to "4"; any other type logs nothing.
        if (mTabInfoBean != null) {
            String type = mTabInfoBean.getType();
            if (String.valueOf(1).equals(type)) {
                UMengAgent.onEvent(getActivity(), getResources().getString(R.string.f_yybtj_explore_books));
            } else if (String.valueOf(3).equals(type)) {
                UMengAgent.onEvent(getActivity(), getResources().getString(R.string.f_yybtj_explore_story));
            } else if (String.valueOf(2).equals(type)) {
                UMengAgent.onEvent(getActivity(), getResources().getString(R.string.f_yybtj_explore_animation));
            } else if (String.valueOf(4).equals(type)) {
                UMengAgent.onEvent(getActivity(), getResources().getString(R.string.f_yybtj_explore_song));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the disposables stops pending responses from reaching adapters and views after
        // the fragment is gone.
        rxRequest.destroy();
        compositeDisposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeaderView = inflater.inflate(R.layout.item_find_header, null, false);
        mTagRecyclerView = (RecyclerView) mHeaderView.findViewById(R.id.tag_recyclerview);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header inflated in onCreateView is attached only now, once the base layout exists.
        getHeaderLayout().addView(mHeaderView);

        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        TextView hintTv = (TextView) loadingView.findViewById(R.id.hint);
        hintTv.setText("");
        setLoadingView(loadingView);

        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.noplan_rl, "未找到相关内容");
        emptyView.findViewById(R.id.global_empty_view).setBackgroundResource(R.color.b_2);
        setEmptyView(emptyView);

        mRecyclerView.setBackgroundResource(R.color.b_3);

        // Loads at once if the tab is already visible; otherwise setUserVisibleHint starts the
        // load later.
        isPrepared = true;
        onLazyLoad();
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // A tag click only triggers autoRefresh; the refresh path then reads the new selection
        // through resetTagParams.
        mTagAdapter = new FindTagAdapter(getActivity(), new FindTagAdapter.ItemClickListener() {
            @Override
            public void itemClick() {
                UMengAgent.onEvent(getActivity(), getResources().getString(R.string.f_yybtj_explore_screen));
                autoRefresh();
            }
        });
        mTagRecyclerView.setAdapter(mTagAdapter);

        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mTagRecyclerView.setLayoutManager(layoutManager);
        mTagRecyclerView.addItemDecoration(new SpacesItemDecoration(UiUtils.dip2px(getActivity(), 5), 0, UiUtils.dip2px(getActivity(), 5), 0));

        // One-column grid, so items are laid out as a vertical list.
        mRecyclerView.setLayoutManager(new WrapGridLayoutManager(getActivity(), 1));

        mFilterAdapter = new FindFilterAdapter(getActivity());
        mRecyclerView.setAdapter(mFilterAdapter);
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshBegin() {
                // After a cache expiry, reload tags and list together; otherwise reload only the
                // first list page.
                if (needUpdateTag) {
                    needUpdateTag = false;
                    initAllData();
                } else {
                    initDataList(BusConstants.PULL_DIRECTION_DOWN, false);
                }
            }

            @Override
            public void onLoadMoreBegin() {
                initDataList(BusConstants.PULL_DIRECTION_UP, false);
            }

            @Override
            public void onRefreshRetry() {
                // Retry refetches everything when nothing has loaded, only the list when the tags
                // are present but the list is missing, and nothing when the list exists.
                if (mTagListBean == null && mDataListBean == null) {
                    initAllData();
                } else if (mDataListBean == null) {
                    initDataList(BusConstants.PULL_DIRECTION_DOWN, true);
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        onLazyLoad();
    }


    private void onLazyLoad() {
        if (isVisible && isPrepared) {
            this.isPrepared = false;
            initAllData();
        }
    }

    private boolean isPullDownRefresh() {
        return mPullDirection == BusConstants.PULL_DIRECTION_DOWN;
    }

    private void initAllData() {
        if (!isFetchAllData) {
            if (mDataListBean == null) {
                showLoadingView();
            }
            // Recomputes mSelectTagStr from the current tags; on the very first load mTagListBean
            // is null, so the tag string is "0" and the online-read flag is false.
            resetTagParams();
            isFetchAllData = true;
            isInited = true;
            String type = mTabInfoBean.getType();
            int[] range = parentFragment.getCurrentAgeRange();
            Flowable tagFlowable = rxRequest.getFindTagList(type);
            Flowable filterFlowable = rxRequest.getFindFilterList(type, mSelectTagStr,
                    String.valueOf(range[0]), String.valueOf(range[1]), "0", isOnlineReadTagSelect);
            // mergeDelayError passes both results through in arrival order, so each is recognised
            // by its type. An error from either request arrives only after the other ends, and it
            // then drops both results and hides the header. The completion callback runs only when
            // both succeed.
            compositeDisposable.add(Flowable.mergeDelayError(tagFlowable, filterFlowable).subscribe(o -> {
                if (o instanceof FindTagListBean) {
                    mTagListBean = (FindTagListBean) o;
                } else if (o instanceof FindFilterListBean) {
                    mDataListBean = (FindFilterListBean) o;
                }
            }, throwable -> {
                mTagListBean = null;
                mDataListBean = null;
                isFetchAllData = false;
                mHeaderView.setVisibility(View.GONE);
                onRefreshFailed(true, true);
            }, () -> {
                // Local tags must be inserted before the tag adapter receives the list, so that
                // they show first.
                addLocalTag();
                isFetchAllData = false;
                mHeaderView.setVisibility(View.VISIBLE);
                mTagAdapter.setDataList(mTagListBean != null ? mTagListBean.getData() : null);
                mFilterAdapter.setDataList(mDataListBean != null ? mDataListBean.getData() : null, mTabInfoBean);

                boolean hasData = false;
                if (mDataListBean != null && mDataListBean.getData() != null && mDataListBean.getData().size() > 0) {
                    hasData = true;
                }
                // The list counts as empty when the filter result is missing or has no items, even
                // if tags loaded.
                onRefreshSuccess(true, hasData);
            }));
        }
    }

    /**
     * 添加本地标签（全部、在线阅读）
     */
    private void addLocalTag() {
        // Mutates the fetched tag list in place. Example: server tags [A, B] on type "1" become
        // [全部, 在线阅读, A, B], with 全部 (id "0") selected; other types get only [全部, A, B].
        if (mTagListBean != null && mTagListBean.getData() != null) {
            FindTagListBean.DataBean allBean = new FindTagListBean.DataBean();
            allBean.setId("0");
            allBean.setName("全部");
            allBean.setSelected(true);
            mTagListBean.getData().add(0, allBean);

            if ("1".equals(mTabInfoBean.getType())) {
                FindTagListBean.DataBean dataBean = new FindTagListBean.DataBean();
                dataBean.setId("-100");
                dataBean.setName("在线阅读");
                dataBean.setOnlineReadTag(true);
                mTagListBean.getData().add(1, dataBean);
            }
        }
    }

    private void initDataList(int direction, boolean isUseCache) {
        if (mDataListBean == null) {
            showLoadingView();
        }
        mPullDirection = direction;
        String type = mTabInfoBean.getType();
        int[] range = parentFragment.getCurrentAgeRange();
        resetTagParams();
        // The first page uses lastId "0"; loading more sends the id of the last item in
        // mDataListBean.
        String lastId = "0";
        if (direction == BusConstants.PULL_DIRECTION_UP) {
            if (mDataListBean != null && mDataListBean.getData() != null) {
                List<FindFilterListBean.DataBean> list = mDataListBean.getData();
                if (list.size() > 0) {
                    FindFilterListBean.DataBean bean = list.get(list.size() - 1);
                    lastId = bean.getId();
                }
            }
        }
        compositeDisposable.add(rxRequest.getFindFilterList(type, mSelectTagStr,
                String.valueOf(range[0]), String.valueOf(range[1]), lastId, isOnlineReadTagSelect).subscribe(data -> {
            // The page kind comes from mPullDirection as it stands when the response arrives.
            boolean isFirstPage = isPullDownRefresh();
            boolean hasData = false;
            if (data != null && data.getData() != null && data.getData().size() > 0) {
                hasData = true;
            }
            // The base class is told the outcome before the adapter is updated; a first page
            // replaces both mDataListBean and the adapter data, while a later page is only
            // appended to the adapter.
            onRefreshSuccess(isFirstPage, hasData);
            if (isFirstPage) {
                mDataListBean = data;
                mFilterAdapter.setDataList(data != null ? data.getData() : null, mTabInfoBean);
            } else {
                mFilterAdapter.addDataList(data != null ? data.getData() : null);
            }
        }, throwable -> {
            boolean isFirstPage = isPullDownRefresh();
            // With no list loaded yet, the failure is reported as empty so the base can show its
            // error state instead of a list.
            boolean isEmpty = mDataListBean == null;
            onRefreshFailed(isFirstPage, isEmpty);
            ToastUtil.showToast(getActivity(), "加载失败");
        }));
    }

    /**
     * Does nothing before the first load. With adjustExpired false it refreshes straight away.
     * With true, it rebuilds the first-page request parameters, asks GameApiClient whether that
     * cache entry has expired, and only then deselects every tag, including 全部, and refreshes with
     * a full tag reload.
     */
    public void refreshFragment(boolean adjustExpired) {
        if (isInited) {
            if (!adjustExpired) {
                autoRefresh();
            } else {
                int[] range = parentFragment.getCurrentAgeRange();
                resetTagParams();
                HashMap<String, String> params = new HashMap<>();
                params.put("api", EducationUrlHelper.METHOD_DISCOVER_INDEX);
                params.put("type", mTabInfoBean.getType());
                params.put("tagIds", mSelectTagStr);
                params.put("minAge", String.valueOf(range[0]));
                params.put("maxAge", String.valueOf(range[1]));
                // lastId "0" and the current selection make this the same key as a first-page list
                // request.
                params.put("lastId", "0");
                params.put("supportOnlineRead", isOnlineReadTagSelect ? "1" : "0");
                boolean isCacheExpired = GameApiClient.isCacheExpired(params);
                if (isCacheExpired) {
                    if (mTagListBean != null && mTagListBean.getData() != null) {
                        for (FindTagListBean.DataBean bean : mTagListBean.getData()) {
                            bean.setSelected(false);
                        }
                    }
                    needUpdateTag = true;
                    autoRefresh();
                }
            }
        }
    }

    /**
     * Ordinary tags contribute their ids and the online-read tag only sets the flag. Example: 全部
     * (id "0") and tag id "7" selected with 在线阅读 selected gives "0,7" with the flag true; nothing
     * selected gives "0" with the flag false.
     */
    private void resetTagParams() {
        isOnlineReadTagSelect = false;
        StringBuilder paramsStr = new StringBuilder();
        if (mTagListBean != null && mTagListBean.getData() != null) {
            for (FindTagListBean.DataBean bean : mTagListBean.getData()) {
                if (bean.isOnlineReadTag()) {
                    // If several online-read tags were present, the last one in the list would
                    // decide the flag.
                    isOnlineReadTagSelect = bean.isSelected();
                } else {
                    if (bean.isSelected()) {
                        paramsStr.append(bean.getId()).append(",");
                    }
                }
            }
        }
        String paramsTmp = paramsStr.toString();
        if (paramsTmp.length() > 0) {
            // Drops the trailing comma left by the loop.
            paramsTmp = paramsTmp.substring(0, paramsTmp.length() - 1);
        } else {
            paramsTmp = "0";
        }
        this.mSelectTagStr = paramsTmp;
    }
}
