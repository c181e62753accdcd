/*
 * Adds the same fixed pixel insets on each side of every item, whatever its position.
 */
package com.evvenix.custom.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item of a RecyclerView the same offsets (pixels) on each side.
 */
public class RecycleItemDecoration extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    public RecycleItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same rect, so between two neighbours the gap is the sum of both
        // insets: with 8 on every side, items sit 16 pixels apart while the outer edges get only
        // 8.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
