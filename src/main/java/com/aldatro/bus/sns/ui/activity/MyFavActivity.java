/*
 * Shows the user's favourites as a scrollable strip of tabs over a ViewPager, with one
 * MyFavFragmentNew page per media-type entry. onCreate reads the saved media-type list and puts
 * two fixed entries in front of it. It then builds the pages from that list, binds the TabLayout
 * to the pager and gives each tab a custom label view. Pages and tabs are both built from mTagTabs
 * in list order, so getTabsData must run before initFragment and initTabs. A selection listener,
 * created before the layout, recolours tab labels as the selection changes.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.bean.MediaTypeListBean;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.sns.ui.fragment.MyFavFragmentNew;

import java.util.ArrayList;
import java.util.List;

public class MyFavActivity extends BaseActivity {

    private TabLayout mTabLayout;
    /**
     * Built by createListener and registered in initTabs, so it must exist before initTabs runs.
     */
    private TabLayout.OnTabSelectedListener mTabChangedListener;

    private ViewPager mViewPager;
    private MyFavFragmentNew myFavFragment;
    /**
     * Tab entries in display order; an entry's list index is used as its tab index in initTabs.
     */
    private List<MediaTypeListBean.DataBean> mTagTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window uses this pixel format from
        // the start.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setActionBar();
        super.onCreate(savedInstanceState);
        // Must come before initTabs, which registers mTabChangedListener; called later, a null
        // listener would be registered.
        createListener();
        setContentView(R.layout.activity_my_favorite);
        setTitle("我的收藏");
        mViewPager = (ViewPager) findViewById(R.id.my_favorite_viewpager);
        getTabsData();
        initFragment();
        initTabs();
    }

    /**
     * Starts from the cached media-type list, or an empty list when it has no data. It inserts
     * "全部" (redirect "-1") at index 0 and "互动游戏" (redirect "0") at index 1. For example, a saved
     * list [A, B] becomes [全部, 互动游戏, A, B], and with no saved data only the two fixed tabs remain.
     */
    private void getTabsData() {
        MediaTypeListBean listBean =
                SaveDataHelper.getInstance().getEducationPreference().getMediaTypeList();
        mTagTabs = listBean.getData();
        if (mTagTabs == null) {
            mTagTabs = new ArrayList<>();
        }
        MediaTypeListBean.DataBean bean = new MediaTypeListBean.DataBean();
        bean.setName("全部");
        bean.setRedirectData("-1");
        bean.setRedirectType("-1");
        // Index 0 matches the pager's initial current item, so this tab is the one highlighted
        // first.
        mTagTabs.add(0, bean);
        MediaTypeListBean.DataBean gameBean = new MediaTypeListBean.DataBean();
        gameBean.setName("互动游戏");
        gameBean.setRedirectData(String.valueOf(0));
        gameBean.setRedirectType(String.valueOf(0));
        mTagTabs.add(1, gameBean);

    }

    /**
     * Creates one page for each non-null entry, passing the entry's redirect data as
     * "content_type". The "全部" page therefore receives "-1" and the game page receives "0".
     */
    private void initFragment() {
        List<Fragment> fragmentList = new ArrayList<>(mTagTabs.size());
        for (int i = 0; i < mTagTabs.size(); i++) {
            MediaTypeListBean.DataBean tagBean = mTagTabs.get(i);
            if (tagBean != null) {
                MyFavFragmentNew favFragment = new MyFavFragmentNew();
                Bundle tagBundle = new Bundle();
                tagBundle.putString("content_type", tagBean
                        .getRedirectData());
                favFragment.setArguments(tagBundle);
                fragmentList.add(favFragment);
            }
        }
        // The third adapter argument is passed as null.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager
                (), fragmentList, null);
        mViewPager.setAdapter(adapter);
    }

    /**
     * setupWithViewPager creates one tab per adapter page, and the loop then replaces each tab's
     * content with an inflated item_tab_home view. Only the label at the pager's current item gets
     * colour t_7; the others keep the layout's colour until a selection event calls
     * setTabSelected.
     */
    private void initTabs() {
        mTabLayout = (TabLayout) findViewById(R.id.my_favorite_tab);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(mTabChangedListener);
        for(int i=0; i<mTagTabs.size(); i++){
            MediaTypeListBean.DataBean tabBean = mTagTabs.get(i);
            if (tabBean != null) {
                View customView = LayoutInflater.from(this)
                        .inflate(R.layout.item_tab_home, null);
                TextView tvName = (TextView) customView.findViewById(R.id.tab_name);
                tvName.setText(tabBean.getName());
                if (i == mViewPager.getCurrentItem()) {
                    tvName.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_7));
                }
                // getTabAt returns null when the index has no matching tab, so such entries get no
                // custom view.
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(customView);
                }
            }
        }
    }

    /**
     * Colours the label t_7 when selected and t_3 otherwise; tabs without a custom view are
     * ignored.
     */
    private void setTabSelected(TabLayout.Tab tab, boolean isSelected) {
        if (tab != null && tab
                .getCustomView() != null) {
            View customView = tab.getCustomView();
            TextView tvName = (TextView) customView
                    .findViewById(R.id.tab_name);
            tvName.setTextColor(isSelected ? ThemeUtil.getTextColor(this, R.attr.t_7)
                    : ThemeUtil.getTextColor(this, R.attr.t_3));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        // The toolbar home button goes back through ActivityUtils; every other item goes to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Lets ImageTransitionUtil handle the return transition from an activity this one opened.
        ImageTransitionUtil.handleReenter(this, resultCode, data);
    }

    /**
     * Empty and without a super call, so this activity does not pass results on to its fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // The video player can first leave full-window mode; normal back handling runs only when
        // it reports that it did not.
        if (!BusVideoPlayer.backFromWindowFull(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the root_fragment container with a single MyFavFragmentNew built from the bundle
     * and keeps a reference to it in myFavFragment.
     */
    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        myFavFragment = new MyFavFragmentNew();
        myFavFragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, myFavFragment);
        transaction.commit();
    }

    private void createListener() {
        mTabChangedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelected(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab, false);
            }

            // Reselecting leaves the label colour as it is, because it is already the selected
            // colour.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }
}
