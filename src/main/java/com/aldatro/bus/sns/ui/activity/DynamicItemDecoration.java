/*
 * Reserves margins around each dynamic item of a RecyclerView and paints a divider strip across
 * the top of that margin. Both getItemOffsets and onDraw go through isSpacedItem, so a child that
 * is drawn with a divider always has space reserved for it, and the other way round. setHasHeader
 * and setDynamicListAdapter set how parent positions map onto the adapter's rows. Without an
 * adapter, every positioned child except the header is spaced. No divider is painted until
 * setDividerDrawable supplies a drawable with a positive height.
 */
package com.aldatro.bus.sns.ui.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldatro.bus.sns.ui.adapter.DynamicListAdapter;

/**
 * 动态列表分隔：每个动态四周留白，留白顶部画一条分割线。
 * A list header (banner) and the adapter's own divider rows (view type 2) get no space.
 */
public class DynamicItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must match the adapter's view type for its own divider rows, which get neither space nor a
     * divider.
     */
    private static final int TYPE_DIVIDER = 2;

    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    /**
     * Left null, nothing is drawn and only the offsets apply.
     */
    private Drawable mDivider;
    /**
     * The strip sits inside the top margin only while this is no larger than mTop; a larger value
     * runs onto the child.
     */
    private int mDividerHeight;
    /**
     * Positions from the RecyclerView are checked against this adapter's count and view types;
     * null skips both checks.
     */
    private DynamicListAdapter mAdapter;
    /**
     * When true, parent position 0 is the header and every later position is one ahead of the
     * adapter's.
     */
    private boolean mHasHeader;

    public DynamicItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public void setDividerDrawable(Drawable divider, int dividerHeight) {
        mDivider = divider;
        mDividerHeight = dividerHeight;
    }

    public void setDynamicListAdapter(DynamicListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setHasHeader(boolean hasHeader) {
        mHasHeader = hasHeader;
    }

    /**
     * True for a list item that gets spacing: not the header and not an adapter divider row.
     */
    private boolean isSpacedItem(View view, RecyclerView parent) {
        // This is the position in the adapter set on the RecyclerView. It can be NO_POSITION for a
        // view that is being removed, and such a view is left unspaced.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mHasHeader) {
            if (position == 0) {
                return false;
            }
            // Example: with a header, parent position 3 becomes adapter position 2 before the view
            // type is read.
            position--;
        }
        if (mAdapter != null) {
            // Positions at or past the adapter's count lie beyond its rows.
            if (position >= mAdapter.getItemCount()) {
                // Footer rows of the wrapping adapter.
                return false;
            }
            return mAdapter.getItemViewType(position) != TYPE_DIVIDER;
        }
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isSpacedItem(view, parent)) {
            outRect.set(mLeft, mTop, mRight, mBottom);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || mDividerHeight <= 0) {
            return;
        }
        // The divider spans the parent's inner width and ignores mLeft and mRight.
        // ItemDecoration.onDraw paints beneath the child views.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isSpacedItem(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts at the top edge of the reserved space. Example: child top 120,
            // topMargin 0 and mTop 20 give a strip from 100 to 100 + mDividerHeight.
            int top = child.getTop() - params.topMargin - mTop;
            mDivider.setBounds(left, top, right, top + mDividerHeight);
            mDivider.draw(c);
        }
    }
}
