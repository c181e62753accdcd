/*
 * Hosts a tabbed pager of FindCenterChildFragment pages, one per media type read from the stored
 * education preferences, with an age-range label and a search button above it. onCreateView builds
 * the adapter and the tab and page listeners over mTitleList and mFragmentList while both are
 * still empty; onViewCreated then refills those same list objects, notifies the adapter and
 * installs custom tab views, so this order has to hold. Selecting a tab or page, or showing the
 * fragment again, refreshes only the visible child, while a changed age range from the popup
 * refreshes every child. The fragment registers with the default EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.aldatro.bus.sns.ui.fragment.multimedia;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.CustomViewPager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.bean.MediaTypeListBean;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.event.AlterUserEvent;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.multimedia.FindSearchActivity;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.sns.ui.view.popupwindow.FindAgePopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Theme colours for tab text: t_12 is used for the selected tab and t_13 for the others.
     */
    private int t_12;
    private int t_13;
    private TextView mAgeSelectView;
    private TextView mSearchView;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;

    //tab
    private List<TabInfoBean> mTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private PagerAdapter mPagerAdapter;
    private int mMinAge;
    private int mMaxAge;

    private FindAgePopupWindow findAgePopupWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme attributes with colour resources as fallback; the TypedArray must be recycled once
        // both values are read.
        TypedArray t = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        t_12 = t.getColor(R.styleable.EvvenixTheme_t_12, getResources().getColor(R.color.t_12));
        t_13 = t.getColor(R.styleable.EvvenixTheme_t_13, getResources().getColor(R.color.t_13));
        t.recycle();

        // greenrobot EventBus throws on register if the class has no @Subscribe method, so
        // onAlterUserEvent has to stay even though its body takes no action.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_center, container, false);
        mAgeSelectView = (TextView) view.findViewById(R.id.age_select);
        mSearchView = (TextView) view.findViewById(R.id.search);

        mTabLayout = (TabLayout) view.findViewById(R.id.tabOnTop);
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);

        BtnStyleUtils.setNormalBackground(getActivity(), mSearchView, R.color.b_2, 29);
        // Runs while both lists are still empty; initTabData fills them later and notifies the
        // adapter.
        initViewPager();

        mAgeSelectView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, because it uses mTabLayout, mViewPager and mPagerAdapter
        // created there.
        initTabData();

        BusUserUgcBean.UserUgcDataBean currentBaby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (currentBaby != null) {
            // Birth time is multiplied by 1000 to get milliseconds for Date; the L suffix keeps
            // the product in long arithmetic.
            int age = BabyTools.getAgeYear(new Date(currentBaby.getBirthTime() * 1000L), new Date());
            int minAge = 0;
            int maxAge = 0;
            // Example: age 3 gives range 3 to 4 and the label "3—4岁"; age 6 or more gives 0/0,
            // which setAgeRange shows as "全部".
            if (age >= 6) {
                minAge = 0;
                maxAge = 0;
            } else {
                minAge = age;
                maxAge = age + 1;
            }
            // With no current baby this is skipped, so mMinAge and mMaxAge keep their default 0
            // and the label keeps its layout text.
            setAgeRange(minAge, maxAge);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate; the popup is dismissed and dropped so the next
        // showAgeSelectPopupWindow builds a new one.
        EventBus.getDefault().unregister(this);
        if (findAgePopupWindow != null) {
            findAgePopupWindow.dismiss();
            findAgePopupWindow = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads the visible page when the fragment is shown again; refreshCurrentFragment
            // ignores the call if no tabs were loaded.
            refreshCurrentFragment(mViewPager.getCurrentItem());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlterUserEvent(AlterUserEvent event) {
        if (event.isUgcEdit() && event.isUgcBirthTimeEdit()) {
            //宝宝修改，就不刷新
        }
    }

    private void initViewPager() {
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // mTitleList is empty here, so the real limit is set again in initTabData once the size is
        // known.
        mViewPager.setOffscreenPageLimit(mTitleList.size());

        // Tabs are generated from the adapter, so they exist only after initTabData notifies it;
        // setupTabView depends on that.
        mTabLayout.setupWithViewPager(mViewPager);
        // This listener moves the pager itself and restyles the custom tab views built in
        // setupTabView.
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
                // Every page change, from a swipe or a tab tap, reloads the newly shown child
                // list.
                refreshCurrentFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabData() {
        // Clearing first keeps tabs from being duplicated if this runs again, for example when the
        // view is recreated.
        mTitleList.clear();
        mFragmentList.clear();
        List<MediaTypeListBean.DataBean> dataBeanList = null;
        MediaTypeListBean mediaTypeList = SaveDataHelper.getInstance().getEducationPreference().getMediaTypeList();
        if (mediaTypeList != null) {
            dataBeanList = mediaTypeList.getData();
        }
        // With no stored media types, nothing is added, the adapter is not notified and the pager
        // stays empty.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            for (MediaTypeListBean.DataBean dataBean : dataBeanList) {
                mTitleList.add(new TabInfoBean(dataBean.getName(), dataBean.getRedirectData(), dataBean.getRedirectType()));
            }

            int size = mTitleList.size();

            for (int i = 0; i < size; i++) {
                Fragment fragmentContent = createFragment(mTitleList.get(i));
                // createFragment returns null only for a null TabInfoBean; such entries are
                // skipped.
                if (fragmentContent != null) {
                    mFragmentList.add(fragmentContent);
                }
            }

            //设置tab模式
            mTabLayout.setTabMode(size <= 5 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

            // The tab mode set just above keeps tabs fixed for up to 5 entries and scrollable for
            // 6 or more.
            mPagerAdapter.notifyDataSetChanged();
            // A limit equal to the tab count keeps every child page alive instead of recreating
            // pages that are far from the current one.
            mViewPager.setOffscreenPageLimit(size);
            // Runs after notifyDataSetChanged because that call regenerates the tabs and would
            // drop any custom views set earlier.
            setupTabView();
            mViewPager.setCurrentItem(0);
        }
    }

    private Fragment createFragment(TabInfoBean tabInfoBean) {
        Fragment fragment = null;
        if (tabInfoBean != null) {
            Bundle bundle = new Bundle();
            // The child reads its tab info from this "page_type" key; FindSearchResultFragment
            // reads the same key.
            bundle.putSerializable("page_type", tabInfoBean);
            fragment = new FindCenterChildFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void setupTabView() {
        int len = mTitleList.size();
        for (int i = 0; i < len; i++) {
            // An exception for one tab is swallowed, so that tab keeps its default view and the
            // loop continues with the next tab.
            try {
                View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_find_tab_home, null);
                TextView tabName = (TextView) tabView.findViewById(R.id.tab_name);
                tabName.setText(mTitleList.get(i).getName());
                View lineView = tabView.findViewById(R.id.indicator_line);
                // Only the pager's current item gets the selected style: t_12 colour, 17sp and a
                // visible indicator line. All others get t_13 colour, 15sp and a hidden line.
                if (i == mViewPager.getCurrentItem()) {
                    tabName.setTextColor(t_12);
                    tabName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    tabName.setTextColor(t_13);
                    tabName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    lineView.setVisibility(View.GONE);
                }
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(tabView);
                }
            } catch (Exception e) {
            }
        }
    }

    private void setTabSelected(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without a custom view, such as those created before setupTabView runs, are left
        // untouched.
        if (tab != null && tab.getCustomView() != null) {
            View parent = tab.getCustomView();
            TextView tabName = (TextView) parent.findViewById(R.id.tab_name);
            View lineView = parent.findViewById(R.id.indicator_line);
            tabName.setTextColor(isSelected ? t_12 : t_13);
            tabName.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 17 : 15);
            lineView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    private void setAgeRange(int minAge, int maxAge) {
        mMinAge = minAge;
        mMaxAge = maxAge;
        // A max of 0 means no age filter and shows "全部"; otherwise, for example 2 and 3, the label
        // reads "2—3岁".
        mAgeSelectView.setText(mMaxAge == 0 ? "全部" : mMinAge + "—" + mMaxAge + "岁");
    }

    private void refreshSelectedPage(int selectedPage, boolean isDouble) {
        if (!isHidden()) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.age_select) {
            showAgeSelectPopupWindow();
        } else if (id == R.id.search) {
            // Records an analytics event with UMengAgent before opening the search screen.
            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.f_yybtj_explore_search));
            ActivityUtils.next(getActivity(), FindSearchActivity.class);
        }
    }

    public int[] getCurrentAgeRange() {
        // Returns a new array on each call, so callers cannot change the stored range through it.
        return new int[]{mMinAge, mMaxAge};
    }

    private void showAgeSelectPopupWindow() {
        // The popup is built lazily on the first tap and reused after that; onDestroy clears it.
        if (findAgePopupWindow == null) {
            findAgePopupWindow = new FindAgePopupWindow(getActivity(), mAgeSelectView,
                    new FindAgePopupWindow.ItemClickListener() {
                        @Override
                        public void itemClick(int minAge, int maxAge) {
                            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.f_yybtj_explore_age));

                            // Choosing the same range again does nothing; a new range refreshes
                            // every child with false, while page changes refresh only the visible
                            // child with true.
                            if (minAge != mMinAge || maxAge != mMaxAge) {
                                setAgeRange(minAge, maxAge);
                                for (Fragment fragment : mFragmentList) {
                                    // The cast holds because createFragment only ever adds
                                    // FindCenterChildFragment instances.
                                    FindCenterChildFragment childFragment = (FindCenterChildFragment) fragment;
                                    childFragment.refreshFragment(false);
                                }
                            }
                        }
                    });
        }
        // The popup preselects its entry from the max age only.
        findAgePopupWindow.setSelectAge(mMaxAge);
        findAgePopupWindow.showFullScreen();
    }

    //刷新当前页面的列表
    private void refreshCurrentFragment(int position) {
        // The bounds check covers calls made before tabs are loaded, when the list is empty and
        // any position is out of range.
        if (position >= 0 && position < mFragmentList.size()) {
            FindCenterChildFragment fragment = (FindCenterChildFragment) mFragmentList.get(position);
            if (fragment != null) {
                fragment.refreshFragment(true);
            }
        }
    }
}
