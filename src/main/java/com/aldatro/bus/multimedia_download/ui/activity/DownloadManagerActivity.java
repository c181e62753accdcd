/*
 * Hosts two tabs, video and audio, in a ViewPager linked to a TabLayout with custom tab views.
 * Each tab is a DownloadManagerFragment keyed by its media type. onCreate reads the starting type
 * and two theme colours, builds the pager, and then fills mTitleList and mFragmentList, reusing
 * any fragments the fragment manager restored. The shared edit button toggles edit mode on the
 * fragment of the current page. updateEditText keeps that button's label and visibility, and the
 * music player margin, in step with the current fragment.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.custom.widget.CustomViewPager;
import com.evvenix.ui.PlayerBaseActivity;
import com.evvenix.utils.AndroidApiUtils;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.ui.fragment.DownloadManagerFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体下载缓存管理页面
 */

public class DownloadManagerActivity extends PlayerBaseActivity implements View.OnClickListener {


    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Theme text colours: t_7 for the selected tab and t_11 for the others, each falling back to
     * the colour resource of the same name.
     */
    private int t_7;
    private int t_11;

    /**
     * Parallel lists in which title i belongs to fragment i. The pager adapter is built on them
     * while they are still empty.
     */
    private List<TabInfoBean> mTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * MEDIA_TYPE_ANIM opens on the video tab, and any other type opens on the audio tab.
     */
    private int mInitType;
    private int mSongMarginBottom = 31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        hiddenAcitonBar();
        if (getIntent() != null) {
            mInitType = getIntent().getIntExtra("media_type", DownloadGlobal.MEDIA_TYPE_ANIM);
        }

        // Reads the two colours from the current theme. The array is recycled right after use.
        TypedArray typedArray = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        t_7 = typedArray.getColor(R.styleable.EvvenixTheme_t_7, getResources().getColor(R.color.t_7));
        t_11 = typedArray.getColor(R.styleable.EvvenixTheme_t_11, getResources().getColor(R.color.t_11));
        typedArray.recycle();
        setupViews();
        initTabData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getSongWidgetMarginBottom() {
        // Converts the dp margin to pixels.
        return AndroidApiUtils.DipToPixels(this, mSongMarginBottom);
    }

    private void setupViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tabOnTop);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // initViewPager runs before initTabData, so the adapter starts with empty lists and is
        // notified once they are filled.
        initViewPager();

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            finish();
        } else if (id == R.id.edit) {
            // Toggles edit mode on the fragment shown on the current page. The bounds check skips
            // positions without a fragment, and the edit button is then refreshed.
            int tabPos = mViewPager.getCurrentItem();
            if (mFragmentList != null && tabPos < mFragmentList.size()) {
                ((DownloadManagerFragment) mFragmentList.get(tabPos)).changeEditMode();
                updateEditText(tabPos);
            }
        }
    }

    // ====================================================================//
    // Initialize Method
    // ====================================================================//

    private void initViewPager() {
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(),
                mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // mTitleList is still empty here, so initTabData sets the limit again once the tabs exist.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Selecting a tab moves the pager and restyles the tab's custom view. Unselecting restyles
        // it back.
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
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for tab clicks, so the edit button always follows the
                // visible fragment.
                updateEditText(position);
            }

        });
    }

    /**
     * 初始化 tab 数据及对应的 Fragment
     */
    private void initTabData() {
        mTitleList.clear();
        // media type 2 = video, 3 = audio
        mTitleList.add(new TabInfoBean("视频", String.valueOf(DownloadGlobal.MEDIA_TYPE_ANIM), ""));
        // The type is stored as a string. It becomes the fragment's "media_type" argument and the
        // key that findRestoredFragment matches.
        mTitleList.add(new TabInfoBean("音频", String.valueOf(DownloadGlobal.MEDIA_TYPE_SONG), ""));
        int size = mTitleList.size();
        for (int i = 0; i < size; i++) {
            // Reuses a fragment the fragment manager already restored for this type, so the list
            // holds the managed instance instead of a second copy.
            DownloadManagerFragment mDownloadManagerFragment = findRestoredFragment(mTitleList.get(i).getType());
            if (mDownloadManagerFragment == null) {
                mDownloadManagerFragment = new DownloadManagerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("media_type", mTitleList.get(i).getType());

                mDownloadManagerFragment.setArguments(bundle);
            }
            mFragmentList.add(mDownloadManagerFragment);
        }
        // For example, an audio start type gives index 1.
        int defaultIndex = mInitType == DownloadGlobal.MEDIA_TYPE_ANIM ? 0 : 1;
        // Set before notifyDataSetChanged and setupTabView, so getCurrentItem already returns
        // defaultIndex when the tab views are styled.
        setDefaultSelectTab(defaultIndex);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        setupTabView();
        // Then selects the page through the normal pager call.
        mViewPager.setCurrentItem(defaultIndex);
    }

    /**
     * Returns the first managed DownloadManagerFragment whose "media_type" argument equals type.
     * It returns null when there is none or when the fragment list is null.
     */
    private DownloadManagerFragment findRestoredFragment(String type) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof DownloadManagerFragment && f.getArguments() != null
                        && type.equals(f.getArguments().getString("media_type"))) {
                    return (DownloadManagerFragment) f;
                }
            }
        }
        return null;
    }

    private void setDefaultSelectTab(int position) {
        // Writes the pager's private mCurItem field by reflection. Any exception is only printed.
        try {
            Field field = ViewPager.class.getDeclaredField("mCurItem");
            field.setAccessible(true);
            field.setInt(mViewPager, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TabLayout 自定义tab 样式
     */
    private void setupTabView() {
        // Inflates one custom view per tab. The current page gets t_7 text and a visible indicator
        // line, and the others get t_11 with the line hidden. A tab that throws is skipped
        // silently, and a null tab is left without a view.
        int len = mTitleList.size();
        for (int i = 0; i < len; i++) {
            try {
                View tabItemView = LayoutInflater.from(this).inflate(R.layout.item_download_manager_tab, null);
                TextView tabItemTV = (TextView) tabItemView.findViewById(R.id.tab_name);
                tabItemTV.setText(mTitleList.get(i).getName());
                View line = tabItemView.findViewById(R.id.indicator_line);
                BtnStyleUtils.setNormalBackground(this, line, R.color.b_22, 1);
                if (i == mViewPager.getCurrentItem()) {
                    tabItemTV.setTextColor(t_7);
                    line.setVisibility(View.VISIBLE);
                } else {
                    tabItemTV.setTextColor(t_11);
                    line.setVisibility(View.GONE);
                }
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(tabItemView);
                }
            } catch (Exception e) {

            }
        }
    }

    private void setTabSelected(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are ignored.
        if (tab != null && tab.getCustomView() != null) {
            View customView = tab.getCustomView();
            TextView mNameText = (TextView) customView.findViewById(R.id.tab_name);
            View mIndicatorLine = customView.findViewById(R.id.indicator_line);
            mNameText.setTextColor(selected ? t_7 : t_11);
            mIndicatorLine.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    public void updateEditText(int position) {
        // Acts only for the page currently shown. The player margin is 31 dp outside edit mode,
        // the edit button is hidden when the fragment has no data, and reAddMusicPlayer runs
        // whenever the position is current.
        if (position == mViewPager.getCurrentItem()) {
            if (mFragmentList != null && position < mFragmentList.size()) {
                DownloadManagerFragment child = (DownloadManagerFragment) mFragmentList
                        .get(position);
                TextView editView = (TextView) findViewById(R.id.edit);
                if (child.isEditMode()) {
                    mSongMarginBottom = COMMON_PLAYER_BOTTOM_MARGIN;
                } else {
                    mSongMarginBottom = 31;
                }
                if (child.isEmptyData()) {
                    editView.setVisibility(View.GONE);
                } else {
                    editView.setVisibility(View.VISIBLE);
                    editView.setText(child.isEditMode() ? "取消" : "编辑");
                }
            }
            reAddMusicPlayer();
        }
    }
}
