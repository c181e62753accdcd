/*
 * Shows two pages in a ViewPager: the people the current user follows and the albums they follow.
 * A TabLayout is linked to the pager so tabs and pages switch together. A FragmentPagerAdapter
 * builds each page's fragment the first time that page is needed.
 */
package com.aldatro.bus.sns.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evvenix.base.AppEngine;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.FansAndAttentionFragment;
import com.aldatro.bus.sns.ui.fragment.FollowAlbumFragment;

/**
 * 关注管理：two tabs, the users I follow (FansAndAttentionFragment, type 1 for myself) and the
 * albums I subscribed to (FollowAlbumFragment).
 */
public class FollowActivity extends BaseActivity {

    /**
     * The page count and the tab labels both come from this array. getItem has to cover each of
     * its indexes.
     */
    private static final String[] TITLES = {"关注的人", "关注的专辑"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_sns_follow);
        setTitle("关注管理");

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 builds arguments for the logged-in user with type 1, so the fragment
                // lists the people this user follows.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
                    bundle.putInt("type", 1);
                    FansAndAttentionFragment fragment = new FansAndAttentionFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                // Every index other than 0 gets the album list.
                return new FollowAlbumFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Tabs are created from getPageTitle. Selecting a tab moves the pager, and swiping the
        // pager moves the tab.
        tabLayout.setupWithViewPager(viewPager);
    }
}
