/*
 * The list code takes each item's candidate view from getVisibilityView and orders the candidates
 * with compare. Both rely on getVisibilityPercents, so the most visible view sorts first.
 */
package com.aldatro.bus.sns.tools.visibility_utils;

import android.graphics.Rect;
import android.view.View;

/**
 * 单一激活项计算：取列表项中的锚点视图（未设置锚点时取整项），按可见高度的百分比排序
 */
public class SingleItemCalculator implements ItemCalculator {

    private int mAnchorResId;

    /**
     * One Rect is reused by every measurement, so a calculator must not measure from two threads
     * at once.
     */
    private final Rect mRect = new Rect();

    public SingleItemCalculator() {
    }

    @Override
    public void setAnchorResId(int resId) {
        mAnchorResId = resId;
    }

    @Override
    public View getVisibilityView(View child) {
        if (child == null) {
            return null;
        }
        // An anchor id of 0 means no anchor was set, so the whole item is measured.
        View view = mAnchorResId != 0 ? child.findViewById(mAnchorResId) : child;
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view that is fully off screen measures 0 and is dropped.
        return getVisibilityPercents(view) > 0 ? view : null;
    }

    @Override
    public int compare(View lhs, View rhs) {
        // Subtracting lhs from rhs sorts in descending order, so a view 80% visible comes before
        // one 30% visible.
        return getVisibilityPercents(rhs) - getVisibilityPercents(lhs);
    }

    /**
     * 视图在屏幕上可见部分的高度百分比（0-100）
     */
    private int getVisibilityPercents(View view) {
        if (view == null || view.getHeight() == 0) {
            return 0;
        }
        mRect.setEmpty();
        // getLocalVisibleRect returns false when no part of the view is visible.
        if (!view.getLocalVisibleRect(mRect)) {
            return 0;
        }
        // Example: 150px showing out of a 200px view gives 150 * 100 / 200 = 75; integer division
        // rounds down.
        return mRect.height() * 100 / view.getHeight();
    }
}
