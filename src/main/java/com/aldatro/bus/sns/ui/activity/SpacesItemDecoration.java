package com.aldatro.bus.sns.ui.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView item spacing: the same left/top/right/bottom offsets around every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private boolean mShowFirstItemDivider = true;
    private boolean mShowFirstItemTopOffset = false;

    /**
     * The same space on all four sides.
     */
    public SpacesItemDecoration(int space) {
        this(space, space, space, space);
    }

    public SpacesItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * False leaves out the top space of the first item.
     */
    public void setShowFirstItemDivider(boolean show) {
        mShowFirstItemDivider = show;
    }

    /**
     * True gives the first item a top space as wide as the space between items, for lists that
     * space their items only at the bottom.
     */
    public void setShowFirstItemTopOffset(boolean show) {
        mShowFirstItemTopOffset = show;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        int top = mTop;
        if (first && !mShowFirstItemDivider) {
            top = 0;
        } else if (first && mShowFirstItemTopOffset) {
            top = Math.max(mTop, mBottom);
        }
        outRect.set(mLeft, top, mRight, mBottom);
    }
}
