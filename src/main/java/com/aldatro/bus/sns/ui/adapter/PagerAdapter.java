/*
 * Supplies a ViewPager with a list of fragments and their tab titles, matching the two lists by
 * index. Each fragment gets an id built from its tab's type and tag id. After a data change,
 * getItemPosition finds a fragment by its tab name, so tabs that move keep their fragment and
 * removed tabs are dropped.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.ui.fragment.DynamicListFragment;
import com.aldatro.bus.sns.ui.fragment.DynamicListSortFragment;
import com.aldatro.bus.sns.ui.fragment.HomeWebFragment;
import com.aldatro.bus.sns.ui.fragment.NewsListFragment;
import com.aldatro.bus.sns.ui.fragment.evaluation.EvaluationPreviewListFragment;

import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    /**
     * tab title数据
     */
    private List<TabInfoBean> titleList;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragment, List<TabInfoBean> titlelist) {
        super(fm);
        fragmentList = fragment;
        titleList = titlelist;
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions return null; the count comes from fragmentList alone, so a
        // shorter titleList yields an empty title.
        return (fragmentList != null && position < fragmentList.size()) ? fragmentList.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (titleList != null && position < titleList.size()) ? titleList.get(position).getName() : "";
    }

    @Override
    public int getCount() {
        return (fragmentList != null ? fragmentList.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        if (titleList != null && position < titleList.size()) {
            TabInfoBean info = titleList.get(position);
            // FragmentPagerAdapter uses this id to tag and look up existing fragments, so deriving
            // it from the tab rather than the position keeps a fragment tied to its tab when tabs
            // move.
            return Long.valueOf(info.getType() + info.getTag_id());
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Only the five listed fragment types are matched; any other object, or a tab name no
        // longer in titleList, ends as POSITION_NONE, so the pager destroys that page.
        int newPos = -1;
        if (object instanceof DynamicListFragment) {
            newPos = getNewItemPosition(((DynamicListFragment) object).getTabInfoBean().getName());
        } else if (object instanceof HomeWebFragment) {
            newPos = getNewItemPosition(((HomeWebFragment) object).getTabInfoBean().getName());
        } else if (object instanceof DynamicListSortFragment) {
            newPos = getNewItemPosition(((DynamicListSortFragment) object).getTabInfoBean().getName());
        } else if (object instanceof NewsListFragment) {

            newPos = getNewItemPosition(((NewsListFragment) object).getTabInfoBean().getName());
        } else if (object instanceof EvaluationPreviewListFragment) {

            newPos = getNewItemPosition(((EvaluationPreviewListFragment) object).getTabInfoBean().getName());
        }

        if (newPos < 0) {
            newPos = POSITION_NONE;
        }
        return newPos;
    }

    /**
     * 判断是返回该位置还是返回-1
     */
    private int getNewItemPosition(String fragmentTabName) {
        // Linear search by name where the first matching index wins when names repeat; titleList
        // must be non-null here.
        for (int i = 0; i < titleList.size(); i++) {
            if (titleList.get(i).getName().equals(fragmentTabName)) {
                return i;
            }
        }
        return -1;
    }
}
