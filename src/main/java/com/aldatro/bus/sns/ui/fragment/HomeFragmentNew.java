/*
 * Builds the home screen as a collapsing app bar over a tabbed view pager. The header holds a
 * baby-profile view and an advert banner, and a compact title bar with avatar and name appears
 * only when the app bar is fully collapsed. The tab list comes from stored home tag data and is
 * rebuilt in initTabData, which creates or reuses one child fragment per tab and keeps mTitleList
 * and mFragmentList index-aligned for the shared PagerAdapter. Views are bound in onCreateView,
 * while theme colours, the header builders and the tab data are set up in onViewCreated. The first
 * of these must run before the others.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.CustomViewPager;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.MDStatusBarCompat;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.builder.BannerViewWarpperView;
import com.aldatro.bus.base.event.AlterUserEvent;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.HomeTagListBean;
import com.aldatro.bus.sns.builder.HomeBabyHeaderWarpperView;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentNew extends BaseFragment {

    private Toolbar mToolbar;
    private AppBarLayout mAppBar;
    private LinearLayout mHeaderLayout;
    private TabLayout mTabLayout;
    /**
     * Tab descriptors, shared by reference with the pager adapter, so clearing or editing this
     * list changes what the adapter reports after notifyDataSetChanged.
     */
    private List<TabInfoBean> mTitleList = new ArrayList<>();
    private CustomViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * True when the last app bar offset change moved toward fully expanded; setAppBarLayoutExpand
     * reads it.
     */
    private boolean isAppBarExpanding;

    private View mTitleLayout;
    private ImageView mBabyAvatarView;
    private TextView mBabyNameView;

    /**
     * Child fragments, index-aligned with mTitleList; the adapter also holds this list by
     * reference.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * True when there is more than one tab; it decides tab bar visibility and paging, and is
     * passed to NewsListFragment arguments.
     */
    private boolean isTabShow;

    /**
     * Unselected tab title colour, read from the theme in onViewCreated.
     */
    private int t_12;
    /**
     * Selected tab title colour, read from the theme in onViewCreated.
     */
    private int t_13;

    private HomeBabyHeaderWarpperView.Builder mBabyHeaderWarpperView;
    private BannerViewWarpperView.Builder mBannerViewWarpperView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment across view
        // recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_page_new, container, false);
        mHeaderLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        mTitleLayout = view.findViewById(R.id.title_layout);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabOnTop);
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        mBabyAvatarView = (ImageView) view.findViewById(R.id.title_baby_avatar);
        mBabyNameView = (TextView) view.findViewById(R.id.title_baby_name);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        mCollapsingToolbarLayout.setTitleEnabled(false);
        mToolbar = (Toolbar) view.findViewById(R.id.home_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.setTitleTextAppearance(getActivity(), R.style.ToolBarTitleTextApperance);

        mAppBar = (AppBarLayout) view.findViewById(R.id.appBar);
        // The AppBarLayout offset is 0 when fully expanded and falls toward minus the total scroll
        // range as it collapses. The listener turns this into three states and acts only when the
        // state changes. The banner builder it calls is created in onViewCreated.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private int mVerticalOffset;
            private CollapsingToolbarLayoutState state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Moving toward 0 means expanding. For example, a previous offset of -120 and a
                // new one of -80 gives true.
                isAppBarExpanding = verticalOffset > mVerticalOffset;
                mVerticalOffset = verticalOffset;
                // A zero scroll range would also give offset 0, so it is excluded from counting as
                // expanded.
                if (verticalOffset == 0 && appBarLayout.getTotalScrollRange() != 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        mTitleLayout.setVisibility(View.GONE);
                        mBannerViewWarpperView.setIsAdvertClick(true);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                        mTitleLayout.setVisibility(View.VISIBLE);
                        mBannerViewWarpperView.setIsAdvertClick(false);
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // Leaving the collapsed state hides the compact title again and turns
                        // banner clicks back on. Coming from expanded needs no change.
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            mTitleLayout.setVisibility(View.GONE);
                            mBannerViewWarpperView.setIsAdvertClick(true);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
        MDStatusBarCompat.setToolbarStatusNoHeader(getActivity(), mTitleLayout, mToolbar);
        initViewPager();
        return view;
    }

    private void initViewPager() {
        // The adapter keeps references to both lists, so later edits only need
        // notifyDataSetChanged.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // At this point mTitleList is usually still empty, and initTabData sets the limit again
        // once tabs are known.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        // setupWithViewPager rebuilds the tabs from the adapter titles. setupTabView then replaces
        // each tab with a custom view.
        mTabLayout.setupWithViewPager(mViewPager);

        // Swaps the title colour of custom tab views on selection and keeps the pager in step with
        // the tapped tab.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
                if (!isHidden()) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Theme attributes win, with colour resources as the fallback. The TypedArray is recycled
        // once both values are read.
        TypedArray typedArray = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        t_12 = typedArray.getColor(R.styleable.EvvenixTheme_t_12, getActivity().getResources().getColor(R.color.t_12));
        t_13 = typedArray.getColor(R.styleable.EvvenixTheme_t_13, getActivity().getResources().getColor(R.color.t_13));
        typedArray.recycle();
        // The baby header is inserted at index 0 of the header layout, so it stays above the
        // banner view, which is appended after it.
        initBabyHeaderView();
        initBannerView();
        // A negative position makes the delayed selection in initTabData fall back to the first
        // page.
        initTabData(-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        mViewPager.clearOnPageChangeListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image-picker results are handed to the baby header's avatar helper only when it
        // recognises the request code. Other results are ignored here.
        if (mBabyHeaderWarpperView.getAvatarEditHelper() != null && mBabyHeaderWarpperView.getAvatarEditHelper().isSelectRequestCode(requestCode)) {
            mBabyHeaderWarpperView.getAvatarEditHelper().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlterUserEvent(AlterUserEvent event) {
        // Only UGC edits reload the banner header. Other user changes leave it as is.
        if (event.isUgcEdit()) {
            mBannerViewWarpperView.initHeaderView(null);
        }
    }

    public void onSaveState() {
    }

    /**
     * Expands with animation only if the bar was last moving toward expanded. A bar that was being
     * collapsed, or was never moved, stays as it is.
     */
    public void setAppBarLayoutExpand() {
        if (isAppBarExpanding && mAppBar != null) {
            mAppBar.setExpanded(true, true);
        }
    }

    private void setTabSelected(TabLayout.Tab tab, boolean isSelected) {
        if (tab != null && tab.getCustomView() != null) {
            View tabView = tab.getCustomView();
            TextView tvTabTitle = (TextView) tabView.findViewById(R.id.tab_name);
            // t_13 marks the selected tab and t_12 the others. Tabs without a custom view are left
            // unchanged.
            tvTabTitle.setTextColor(isSelected ? t_13 : t_12);
        }
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    private void setHeaderLayoutVisible(int visible) {
        // Sets visibility only when it differs from the current value.
        if (mHeaderLayout != null && mHeaderLayout.getVisibility() != visible) {
            mHeaderLayout.setVisibility(visible);
        }
    }

    private void initBabyHeaderView() {
        mBabyHeaderWarpperView = new HomeBabyHeaderWarpperView.Builder(getActivity());
        // Mirrors the baby's avatar and nickname into the compact title bar whenever the header
        // reports new data. Null updates are ignored.
        mBabyHeaderWarpperView.setUpdateListener(new HomeBabyHeaderWarpperView.Builder.BabyUpdateListener() {
            @Override
            public void babyUpdate(BusUserUgcBean.UserUgcDataBean userUgcDataBean) {
                if (userUgcDataBean != null) {
                    ImageLoader.getInstance().displayImage(getActivity(), userUgcDataBean.getAvatar(), mBabyAvatarView, BabyTools.getBabyAvatarOption(userUgcDataBean.getSex()));
                    mBabyNameView.setText(userUgcDataBean.getNickname());
                }
            }
        });
        mBabyHeaderWarpperView.create();
        // Layout params of -1 are MATCH_PARENT in both directions.
        mHeaderLayout.addView(mBabyHeaderWarpperView.getContainerView(), 0, new ViewGroup.LayoutParams(-1, -1));
    }

    private void initBannerView() {
        // The banner keeps a 750:540 width-to-height ratio. For example, a 1080-pixel-wide screen
        // gives 1080 * 540 / 750 = 777 with integer division.
        int bannerHeight = UiUtils.getScreenWidth(getActivity()) * 540 / 750;
        mBannerViewWarpperView = new BannerViewWarpperView.Builder(getActivity(), BannerViewWarpperView.BannerType.ZIXUN);
        mBannerViewWarpperView.setBannerHeight(bannerHeight);
        mBannerViewWarpperView.setViewReadyCallBack(new BannerViewWarpperView.ViewReadyCallBack() {
            @Override
            public void addHeaderView(View headerView) {
                mHeaderLayout.addView(headerView, new ViewGroup.LayoutParams(-1, -1));
            }
        });
        mBannerViewWarpperView.create();
        mBannerViewWarpperView.initBannerData(true);
    }


    private void initTabData(final int newPos) {
        int currentPos = mViewPager.getCurrentItem();
        if (currentPos < 0) {
            currentPos = 0;
        }
        // The title list is rebuilt from stored data each time. A tab entry is added only when the
        // stored tag list and its data are non-null.
        mTitleList.clear();
        HomeTagListBean homeTagListBean = SaveDataHelper.getInstance().getDynamicListPreference().getHomeTagList();
        if (homeTagListBean != null && homeTagListBean.getData() != null) {
            mTitleList.add(new TabInfoBean("yyb", "", "1", "", ""));
        }

        int tabSize = mTitleList.size();
        // Computed before any fragment is created, so createFragment passes the current value into
        // NewsListFragment arguments.
        isTabShow = tabSize > 1;
        // On first build, one fragment is created per tab. A tab whose page type matches no known
        // fragment is dropped from mTitleList to keep both lists aligned.
        if (mFragmentList.size() == 0) {
            for (int i = 0; i < tabSize; i++) {
                TabInfoBean tabInfo = mTitleList.get(i);
                Fragment fragment = createFragment(tabInfo);
                if (fragment != null) {
                    mFragmentList.add(fragment);
                } else {
                    // Stepping i back re-examines the entry that shifted into this slot. For
                    // example, with three tabs where the second fails, i returns to 1 and tabSize
                    // becomes 2.
                    mTitleList.remove(i--);
                    tabSize--;
                }
            }
        } else { // 如果是更新，先取出原有的
            Map<String, Fragment> map = new HashMap<>();
            TabInfoBean tabInfoBean = null;
            for (Fragment fragment : mFragmentList) {
                tabInfoBean = null;
                if (fragment instanceof UserFocusFragment) {
                    map.put("关注", fragment);
                    continue;
                }
                if (fragment instanceof DynamicListFragment) {
                    tabInfoBean = ((DynamicListFragment) fragment).getTabInfoBean();
                } else if (fragment instanceof HomeWebFragment) {
                    tabInfoBean = ((HomeWebFragment) fragment).getTabInfoBean();
                } else if (fragment instanceof DynamicListSortFragment) {
                    tabInfoBean = ((DynamicListSortFragment) fragment).getTabInfoBean();
                }
                if (tabInfoBean != null) {
                    // If two fragments share a tab name, the later one replaces the earlier one in
                    // the map.
                    map.put(tabInfoBean.getName(), fragment);
                }
            }
            mFragmentList.clear();
            for (int i = 0; i < tabSize; i++) {
                TabInfoBean tabInfo = mTitleList.get(i);
                if (map.containsKey(tabInfo.getName())) {
                    // Removing the entry means each old fragment is reused at most once. Fragments
                    // whose names no longer appear in the titles are dropped.
                    mFragmentList.add(map.remove(tabInfo.getName()));
                } else {
                    Fragment fragment = createFragment(tabInfo);
                    if (fragment != null) {
                        mFragmentList.add(fragment);
                    } else {
                        // Same index correction as in the first-build loop.
                        mTitleList.remove(i--);
                        tabSize--;
                    }
                }
            }
        }
        mPagerAdapter.notifyDataSetChanged();
        // Keeps every tab page alive so switching tabs does not recreate fragments.
        mViewPager.setOffscreenPageLimit(tabSize);
        // Must follow notifyDataSetChanged, because setupTabView looks up tabs that the TabLayout
        // rebuilds from the adapter.
        setupTabView();

        // The page is selected after a 500 ms delay, with any negative position treated as 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(newPos >= 0 ? newPos : 0);
            }
        }, 500);
        if (isTabShow) {
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setCanScroll(true);
            // More than three tabs scroll horizontally, while two or three share the width
            // equally.
            if (mTitleList.size() > 3) {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } else {
            // With zero or one tab, the tab bar is hidden and swipe paging is turned off.
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setCanScroll(false);
        }
    }

    private Fragment createFragment(TabInfoBean tabInfoBean) {
        Fragment fragment = null;
        if (tabInfoBean != null) {
            // Page types "0" and "3" both give a NewsListFragment, "1" gives a HomeWebFragment and
            // "2" gives a DynamicListSortFragment. Any other type, or a null bean, returns null,
            // and the callers then drop that tab.
            if ("0".equals(tabInfoBean.getPageType()) || "3".equals(tabInfoBean.getPageType())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("page_type", tabInfoBean);
                bundle.putBoolean("isTabShow", isTabShow);
                fragment = new NewsListFragment();
                fragment.setArguments(bundle);
            } else if ("1".equals(tabInfoBean.getPageType())) {
                fragment = HomeWebFragment.newInstance(tabInfoBean.getUrl(), tabInfoBean);
            } else if ("2".equals(tabInfoBean.getPageType())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("page_type", tabInfoBean);
                fragment = new DynamicListSortFragment();
                fragment.setArguments(bundle);
            }
        }
        return fragment;

    }

    private void setupTabView() {
        int tabCount = mTitleList.size();
        for (int i = 0; i < tabCount; i++) {
            try {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_home, null);
                View lineView = view.findViewById(R.id.indicator_line);
                TextView tvTabTitle = (TextView) view.findViewById(R.id.tab_name);
                tvTabTitle.setText(mTitleList.get(i).getName());
                // Only the current page's title gets the selected colour here. The others keep the
                // layout's default colour until the listener changes them.
                if (i == mViewPager.getCurrentItem()) {
                    tvTabTitle.setTextColor(t_13);
                }
                // The first tab has no leading divider line.
                lineView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(view);
                }
            } catch (Exception e) {
            }
        }
    }


    public void refreshCurrentFragment() {
        try {
            int currentPosition = mViewPager.getCurrentItem();
            // Guards against the pager pointing past the fragment list, for example while tabs are
            // being rebuilt.
            if (mFragmentList != null && mFragmentList.size() > currentPosition) {
                Fragment fragment = mFragmentList.get(currentPosition);
                // Only these fragment types are told to refresh. Any other type on the current
                // page is left alone.
                if (fragment instanceof DynamicListFragment) {
                    ((DynamicListFragment) fragment).refreshFragment();
                } else if (fragment instanceof UserFocusFragment) {
                    ((UserFocusFragment) fragment).refreshFragment();
                } else if (fragment instanceof DynamicListSortFragment) {
                    ((DynamicListSortFragment) fragment).refreshFragment();
                } else if (fragment instanceof NewsListFragment) {
                    ((NewsListFragment) fragment).refreshFragment();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
