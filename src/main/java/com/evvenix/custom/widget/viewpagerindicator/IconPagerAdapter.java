package com.evvenix.custom.widget.viewpagerindicator;

/**
 * 图标PagerAdapter
 */
public interface IconPagerAdapter {
    /**
     * 得到要显示图标的ResId
     *
     * @param index Which icon to return.
     * @return the icon res id
     */
    int getIconResId(int index);

    // From PagerAdapter

    /**
     * Get count int.
     *
     * @return Number of pages the ViewPagerIndicator will have
     */
    int getCount();

}
