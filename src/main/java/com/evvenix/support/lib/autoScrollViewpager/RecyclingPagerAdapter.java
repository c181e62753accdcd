package com.evvenix.support.lib.autoScrollViewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that recycles the views of removed pages: subclasses build a page in
 * {@link #getView(int, View, ViewGroup)} and get an old page view back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    static final int IGNORE_ITEM_VIEW_TYPE = -1;

    /** Scrapped views by view type. */
    private final SparseArray<List<View>> mScrapViews = new SparseArray<List<View>>();

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View convertView = null;
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            List<View> scraps = mScrapViews.get(viewType);
            if (scraps != null && !scraps.isEmpty()) {
                convertView = scraps.remove(scraps.size() - 1);
            }
        }
        View view = getView(position, convertView, container);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            List<View> scraps = mScrapViews.get(viewType);
            if (scraps == null) {
                scraps = new ArrayList<View>();
                mScrapViews.put(viewType, scraps);
            }
            scraps.add(view);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * View type of the page at position; views are only recycled into pages of the same type.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Builds the view of one page.
     *
     * @param position page position
     * @param convertView an old page view to reuse, or null
     * @param container the ViewPager
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
