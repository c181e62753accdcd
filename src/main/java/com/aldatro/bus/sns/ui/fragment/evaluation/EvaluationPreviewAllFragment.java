/*
 * Loads the evaluation preview list for the current baby and orientation, then builds one
 * month-age tab and one EvaluationPreviewListFragment page for each data group that has topics.
 * onCreate reads the arguments and tab colours. onCreateView wires the app bar listener and
 * attaches the pager adapter to still-empty lists. onViewCreated then either finishes the activity
 * or starts the request. On success, initTabData fills the lists the adapter holds and refreshes
 * it, and showUI switches among content, loading and retry states. Child pages read the loaded
 * bean back through getPreviewListBean and call setAppBarLayoutExpand to reopen the app bar.
 */
package com.aldatro.bus.sns.ui.fragment.evaluation;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.CustomViewPager;
import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.base.bean.EvaluationPreviewListBean;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: EvaluationPreviewAllFragment
 * @Description: 测评预览全部列表
 */
public class EvaluationPreviewAllFragment extends BaseFragment {

    private AppBarLayout mAppBar;
    private TextView mPreviewDescView;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private View mLoadingLayout;
    private View mRetryLayout;

    /**
     * Both lists are handed to the PagerAdapter in initViewPager before any data exists, so they
     * are filled in place later and notifyDataSetChanged makes the adapter see the new pages.
     */
    private List<TabInfoBean> mTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    private int t_3;// 未选中的Tab文本颜色
    private int t_7;// 选中的Tab文本颜色

    /**
     * True when the last app bar offset change moved toward expanded; read by
     * setAppBarLayoutExpand.
     */
    private boolean isAppBarExpanding;
    private String orientationId;
    private String orientationName;

    /**
     * Set only by a successful response and null until then, which child pages check before
     * reading it.
     */
    private EvaluationPreviewListBean mPreviewListBean;
    private BusUserUgcBean.UserUgcDataBean mUgcDataBean;
    /**
     * Both are created in onCreate and released in onDestroy, so requests started in between are
     * tied to the fragment's life.
     */
    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;

    public EvaluationPreviewAllFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orientationId = bundle.getString("orientation_id");
            orientationName = bundle.getString("orientation_name");
        }
        //默认字体颜色
        TypedArray typedArray = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        // The theme attribute wins, and the colour resource is used only when the theme does not
        // define it; t_7 is later applied to the selected tab and t_3 to unselected ones.
        t_3 = typedArray.getColor(R.styleable.EvvenixTheme_t_3, getResources().getColor(R.color.t_3));
        t_7 = typedArray.getColor(R.styleable.EvvenixTheme_t_7, getResources().getColor(R.color.t_7));
        // Recycling must come after both colour reads, because the TypedArray can't be read once
        // recycled.
        typedArray.recycle();

        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_evaluation_preview_all, container, false);
        mAppBar = (AppBarLayout) ret.findViewById(R.id.appBar);
        mPreviewDescView = (TextView) ret.findViewById(R.id.preview_desc);
        mTabLayout = (TabLayout) ret.findViewById(R.id.tabOnTop);
        mViewPager = (CustomViewPager) ret.findViewById(R.id.viewpager);
        mLoadingLayout = ret.findViewById(R.id.global_loading);
        mRetryLayout = ret.findViewById(R.id.global_retry_loading);
        // Retry reruns the same request with the same ids; showUI(1) inside it hides this retry
        // view again.
        mRetryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPreviewListData();
            }
        });

        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private int mVerticalOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative values while collapsing,
                // so a larger offset than the last one means it is opening. For example, -120
                // after -200 sets true, and -200 after -120 sets false.
                isAppBarExpanding = verticalOffset > mVerticalOffset;
                mVerticalOffset = verticalOffset;
            }
        });
        // The adapter is attached here to empty lists; tabs and pages arrive only after the
        // request succeeds.
        initViewPager();
        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pager listeners, the request helper and any pending subscription are all released, so no
        // result callback touches views after destruction.
        mViewPager.clearOnPageChangeListeners();
        rxRequest.destroy();
        compositeDisposable.clear();
    }

    private void initData() {
        mUgcDataBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();// 身份对应的宝宝信息
        if (mUgcDataBean == null) {// 宝宝信息不存在，则关闭当前页面
            getActivity().finish();
        } else {
            // A non-null mUgcDataBean is required by initPreviewListData (executor id) and
            // setPreviewDes (nickname, sex); the retry button reuses it.
            initPreviewListData();
        }
    }

    private void initViewPager() {
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // mTitleList is still empty here, so this limit is 0; initTabData sets it again to the
        // real tab count.
        mViewPager.setOffscreenPageLimit(mTitleList.size());

        // 初始化Tab
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager and restyles that tab's custom view;
                // onTabUnselected resets the one that lost selection.
                mViewPager.setCurrentItem(tab.getPosition());
                setTabSelected(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 预览描述文本
     * @param month 测评月龄
     */
    private void setPreviewDes(String month) {
        // The format fills in the nickname, the month and a pronoun: the first pronoun when sex
        // equals "1", and the second for any other value, null included.
        String preview = String.format("%s将进行%s月龄测评，根据%s的实际测评情况，可能会遇到低于当前月龄的测评项。",
                mUgcDataBean.getNickname(), month, "1".equals(mUgcDataBean.getSex()) ? "他" : "她");
        mPreviewDescView.setText(preview);
    }

    private void initPreviewListData() {
        // Shows loading first; both the empty-response and the error path end in the retry state.
        showUI(1);
        // The request is keyed by the baby's executor id and the orientation id; adding the
        // subscription to compositeDisposable lets onDestroy dispose it.
        compositeDisposable.add(rxRequest.getEvaluationPreviewList(mUgcDataBean.getExecutorId(), orientationId)
                .subscribe(new Consumer<EvaluationPreviewListBean>() {
                    @Override
                    public void accept(EvaluationPreviewListBean evaluationRangelistBean) throws Exception {
                        // Success only needs the response and its data list to be non-null. An
                        // empty list still reaches initTabData, builds zero tabs and ends in the
                        // content state.
                        if (evaluationRangelistBean != null && evaluationRangelistBean.getData() != null) {
                            mPreviewListBean = evaluationRangelistBean;
                            initTabData();
                            showUI(0);
                        } else {
                            showUI(2);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showUI(2);
                    }
                }));
    }

    /**
     * 加载动态预览数据，有话题的阶段才加载
     */
    private void initTabData() {
        mTitleList.clear();
        final List<EvaluationPreviewListBean.DataBean> dataBeanList = mPreviewListBean.getData();
        if (dataBeanList != null && dataBeanList.size() > 0) {
            for (EvaluationPreviewListBean.DataBean dataBean : dataBeanList) {
                // Groups without topics get no tab. For example, ranges 3, 6 and 9 where only 6
                // has no topics give tabs for 3 and 9. Each TabInfoBean carries the range as a
                // string, which the list page later matches against String.valueOf(range).
                if (dataBean.getTopics() != null
                        && dataBean.getTopics().size() > 0) {
                    int range = dataBean.getRange();
                    mTitleList.add(new TabInfoBean(range + "月龄", String.valueOf(range), ""));
                    mTabLayout.addTab(mTabLayout.newTab().setText(range + "月龄"));
                }
            }
            int size = mTitleList.size();
            for (int i = 0; i < size; i++) {
                // createFragment returns null only for a null bean, which this loop never passes,
                // so each title gets exactly one page.
                Fragment fragment = createFragment(mTitleList.get(i));
                if (fragment != null) {
                    mFragmentList.add(fragment);
                }
            }

            // With more than one tab the strip scrolls; a single tab stays fixed.
            mTabLayout.setTabMode(size > 1 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            // The index is written before notifyDataSetChanged, so the refresh lays pages out
            // around size - 1 (index 2 for three tabs) rather than 0.
            setDefaultSelectTab(size - 1);//默认选择最后一个tab
            mPagerAdapter.notifyDataSetChanged();
            // A limit equal to the tab count keeps every page alive once created, so switching
            // tabs does not rebuild pages.
            mViewPager.setOffscreenPageLimit(size);
            // 预览描述栏使用最后一个tab的月龄
            if (size > 0) {
                // getType holds the range string, for example "9", which goes into the description
                // text as the month.
                setPreviewDes(mTitleList.get(size - 1).getType());
            }
            // The custom views are built after mCurItem was already set to the last index, so
            // getCurrentItem inside setupTabView marks the last tab as selected.
            setupTabView();
            mViewPager.setCurrentItem(size - 1);
        }
    }

    /**
     * 设置TabLayout
     */
    private void setupTabView() {
        // Builds one custom view per title. Only the tab matching the pager's current item gets
        // t_7 and a visible indicator; the others keep the layout's defaults. An exception in one
        // tab is swallowed, so the remaining tabs are still built.
        for (int i = 0, len = mTitleList.size(); i < len; i++) {
            try {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_home, null);
                View line = view.findViewById(R.id.indicator_line);
                TextView textView = (TextView) view.findViewById(R.id.tab_name);
                textView.setText(mTitleList.get(i).getName());
                if (i == mViewPager.getCurrentItem()) {
                    textView.setTextColor(t_7);
                    line.setVisibility(View.VISIBLE);
                }

                // getTabAt returns null for an index outside the tab strip; the inflated view is
                // then dropped.
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(view);
                }
            } catch (Exception e) {
            }
        }
    }

    private void setTabSelected(TabLayout.Tab tab, boolean isSelect) {
        // Tabs without a custom view, for example before setupTabView has run, are left unchanged.
        if (tab != null && tab.getCustomView() != null) {
            TextView title;
            View indicator;
            View view = tab.getCustomView();
            title = (TextView) view.findViewById(R.id.tab_name);
            indicator = view.findViewById(R.id.indicator_line);
            title.setTextColor(isSelect ? t_7 : t_3);
            indicator.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each page gets its tab bean plus the same orientation id and name, under the keys that
     * EvaluationPreviewListFragment.onCreate reads; null is returned only for a null bean.
     */
    private Fragment createFragment(final TabInfoBean tabInfoBean) {
        Fragment fragment = null;
        if (tabInfoBean == null) {
            return fragment;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("page_type", tabInfoBean);
        bundle.putString("orientation_id", orientationId);
        bundle.putString("orientation_name", orientationName);

        fragment = new EvaluationPreviewListFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    public void setAppBarLayoutExpand() {
        // Expands with animation only when the last recorded movement was toward expanded and the
        // view exists; a child list calls this once it has scrolled back to its top.
        if (isAppBarExpanding && mAppBar != null) {
            mAppBar.setExpanded(true, true);
        }
    }

    private void showUI(int status) {
        // Everything is hidden first, so exactly one state shows: 0 shows tabs and pager, 1 shows
        // loading, 2 shows retry. Any other value leaves all four hidden.
        mLoadingLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        if (status == 0) {
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            mRetryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过反射设置ViewPager的当前页
     * @param index 页面位置
     */
    private void setDefaultSelectTab(int index) {
        try {
            // Writes ViewPager's private mCurItem directly instead of calling setCurrentItem, so
            // no scroll or page-change callback happens. Any reflection failure is caught and
            // printed, and the current page stays as it was.
            Field mCurItem = ViewPager.class.getDeclaredField("mCurItem");
            mCurItem.setAccessible(true);
            mCurItem.setInt(mViewPager, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first successful load; child pages reach it through getParentFragment.
     */
    public EvaluationPreviewListBean getPreviewListBean() {
        return mPreviewListBean;
    }
}
