/*
 * Tracks which item of a RecyclerView list is the active one and reports it through ItemCallBack.
 * setRecyclerView must be called before findActiveItem, since it stores the view and layout
 * manager that the method reads. It also attaches a scroll listener that reports the visible
 * position range on each scroll and recomputes the active item when scrolling stops.
 * findActiveItem collects the anchor view of each visible child through the ItemCalculator.
 * calculateMostVisibleItem then sorts those views with the calculator's compare and reports the
 * first.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldatro.bus.sns.tools.visibility_utils.ItemCalculator;
import com.aldatro.bus.sns.tools.visibility_utils.SingleItemCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VisibilityHelper {

    private static final String TAG = VisibilityHelper.class.getSimpleName();

    /**
     * Last seen first visible position. It starts at -1, so the first findActiveItem on a list at
     * position 0 or later counts as a scroll down.
     */
    private int mFirstPosition = -1;
    /**
     * Sets the order in which visible items are collected. Collections.sort keeps equal items in
     * order, so when the comparator ranks two views equal, the one collected first stays first.
     */
    private boolean isScrollDown = true;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ItemCalculator mItemCalculator;

    private ItemCallBack mItemCallBack;
    private Context mContext;

    private List<ListItem> mViewList = new ArrayList<>();

    /**
     * 全屏状态下，不获取列表信息
     */
    public static boolean isVideoFullScreen = false;

    public VisibilityHelper(Context context, ItemCallBack itemCallBack) {
        this.mContext = context;
        this.mItemCallBack = itemCallBack;
        mItemCalculator = new SingleItemCalculator();
    }

    public void setVisibleViewResId(int res) {
        if (mItemCalculator != null) {
            mItemCalculator.setAnchorResId(res);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        mRecyclerView = recyclerView;
        mLayoutManager = layoutManager;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findActiveItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mItemCallBack == null || isVideoFullScreen) {
                    return;
                }
                // Uses the layoutManager passed to setRecyclerView, which is the same object
                // stored in mLayoutManager.
                int startPosition = layoutManager.findFirstVisibleItemPosition();
                int endPosition = layoutManager.findLastVisibleItemPosition();
                mItemCallBack.onVisibleViewRange(startPosition, endPosition);
            }
        });
    }

    /**
     * 数据初始化后，再第一加载activeView question 这里delay 1000MS。不能一下子加载的原因是&&有些手机显示比较慢
     */
    public void dataInitialize() {
        if (mRecyclerView != null) {
            // Does nothing if no RecyclerView has been set yet.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findActiveItem();
                }
            }, 1000);
        }
    }

    /**
     * 第一个可见的Position有变化说明发生了滑动，
     * 第一个可见的Position变小，说明发生了手指向下滑动，否则是向上的
     * 第二点说明：call by onScrollStateChanged(RecyclerView recyclerView, int newState)
     */
    public void findActiveItem() {
        int start = mLayoutManager.findFirstVisibleItemPosition();
        int stop = mLayoutManager.findLastVisibleItemPosition();
        // The direction changes only when the first visible position changes. From 3 to 5 sets
        // scroll down, from 5 to 2 sets scroll up, and an unchanged 5 keeps the last direction.
        if (start != mFirstPosition) {
            isScrollDown = start > mFirstPosition;
            mFirstPosition = start;
        }
        mViewList.clear();
        if (isScrollDown) {
            for (int i = start; i <= stop; i++) {
                // Adapter position i maps to child index i - start, e.g. positions 7 to 9 read
                // children 0 to 2. Children for which the calculator returns null are left out.
                View result = mItemCalculator.getVisibilityView(mRecyclerView.getChildAt(i - start));
                if (result != null) {
                    ListItem newItem = new ListItem();
                    newItem.listPosition = i;
                    newItem.childView = result;
                    mViewList.add(newItem);
                }
            }
        } else {
            for (int i = stop; i >= start; i--) {
                View result = mItemCalculator.getVisibilityView(mRecyclerView.getChildAt(i - start));
                if (result != null) {
                    ListItem newItem = new ListItem();
                    newItem.listPosition = i;
                    newItem.childView = result;
                    mViewList.add(newItem);
                }
            }
        }
        calculateMostVisibleItem();
    }

    private void calculateMostVisibleItem() {
        if (mViewList.size() == 0) {
            return;
        }
        // Sorts so the calculator's preferred view comes first. With no calculator every pair
        // compares equal, and the first collected item wins, which depends on the scroll
        // direction.
        Collections.sort(mViewList, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                if (mItemCalculator != null) {
                    return mItemCalculator.compare(lhs.childView, rhs.childView);
                } else {
                    return 0;
                }

            }
        });
        ListItem listItem = mViewList.get(0);
        if (mItemCallBack != null) {
            mItemCallBack.onActiveViewChanged(listItem.childView, listItem.listPosition);
        }
    }

    public interface ItemCallBack {
        void onActiveViewChanged(View view, int position);

        void onVisibleViewRange(int start, int stop);
    }

    /**
     * Pairs an anchor view with its adapter position so the position survives the sort.
     */
    private class ListItem {

        public View childView;
        public int listPosition;
    }

}
