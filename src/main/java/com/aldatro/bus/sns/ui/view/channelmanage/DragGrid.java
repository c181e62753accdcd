/*
 * Reorders the channels of a DragAdapter while a finger drags one across the grid. The long-press
 * listener sets isDragging, mDragPosition and the adapter's hidden slot. While isDragging is set,
 * onTouchEvent takes every event itself: moves call exchange, and up or cancel clear the drag.
 * DragListener decides which positions may move and how many leading positions are fixed.
 */
package com.aldatro.bus.sns.ui.view.channelmanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.aldatro.bus.sns.ui.adapter.DragAdapter;

/**
 * 可拖动排序的频道GridView。
 * A long press on a channel that DragListener.canDrag allows starts a drag (and edit mode through
 * dragStart); moving the finger over another draggable position moves the channel there. The first
 * getFixedCount() positions hold fixed channels and never take a dragged one.
 */
public class DragGrid extends OtherGridView {

    private DragListener mDragListener;
    /**
     * Only stored and returned here; the drag logic does not read it.
     */
    private boolean isEditing = false;
    /**
     * While true, onTouchEvent bypasses the GridView's own touch handling.
     */
    private boolean isDragging = false;
    /**
     * The dragged channel's current position, updated after each exchange.
     */
    private int mDragPosition = AdapterView.INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so no drag starts.
                if (mDragListener == null || !mDragListener.canDrag(position)) {
                    return false;
                }
                mDragListener.dragStart();
                isDragging = true;
                // The enclosing scroll view must not take the drag's moves.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDragPosition = position;
                // With an adapter of another type, the drag is still tracked but nothing is
                // reordered or hidden.
                if (getAdapter() instanceof DragAdapter) {
                    ((DragAdapter) getAdapter()).setHidePosition(position);
                }
                return true;
            }
        });
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public void setIsEditing(boolean editing) {
        isEditing = editing;
    }

    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // INVALID_POSITION when the finger is over a gap or outside every item.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                int fixedCount = mDragListener != null ? mDragListener.getFixedCount() : 0;
                // With fixedCount 2 and a drag at 4: moving over 1 is ignored; moving over 3 calls
                // exchange(4, 3) and sets mDragPosition to 3.
                if (position != AdapterView.INVALID_POSITION && position != mDragPosition
                        && position >= fixedCount && mDragListener != null && mDragListener.canDrag(position)) {
                    if (getAdapter() instanceof DragAdapter) {
                        ((DragAdapter) getAdapter()).exchange(mDragPosition, position);
                    }
                    // The next move then starts from the item's new place, so one drag can pass
                    // several positions.
                    mDragPosition = position;
                }
                // Moves are consumed so the grid does not scroll while dragging.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                mDragPosition = AdapterView.INVALID_POSITION;
                // -1 makes every position visible again.
                if (getAdapter() instanceof DragAdapter) {
                    ((DragAdapter) getAdapter()).setHidePosition(AdapterView.INVALID_POSITION);
                }
                // Cancels the pending click of the long-pressed item.
                MotionEvent cancel = MotionEvent.obtain(ev);
                // The copy keeps the original event unchanged and is recycled after use.
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            default:
                // Other actions, such as extra pointers, are swallowed until the drag ends.
                return true;
        }
    }

    public interface DragListener {
        /** 该位置的频道能否拖动（固定频道不能） */
        boolean canDrag(int position);

        /** 开始拖动 */
        void dragStart();

        /** 前面固定频道的数量 */
        int getFixedCount();

        /** 编辑状态下点击频道 */
        void itemClickListener(View item, int position);
    }
}
