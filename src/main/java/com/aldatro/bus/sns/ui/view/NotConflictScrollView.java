/*
 * Lets a vertical ScrollView share gestures with horizontally scrolling children by refusing to
 * intercept moves that lean horizontal. Every scroll change is forwarded to the optional
 * OnScrollListener with the new and old offsets.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 不与横向滑动冲突的ScrollView，并把滚动位置回调给OnScrollListener。
 * A move that is more horizontal than vertical is left to the children (pagers, horizontal lists).
 */
public class NotConflictScrollView extends ScrollView {

    private OnScrollListener mOnScrollListener;
    private float mDownX;
    private float mDownY;
    /**
     * The device's scaled distance a finger must travel before a move counts as a drag.
     */
    private final int mTouchSlop;

    public NotConflictScrollView(Context context) {
        this(context, null);
    }

    public NotConflictScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NotConflictScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later move in the gesture.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // With a slop of 16: a move of dx 30, dy 10 returns false and the child keeps the
                // gesture; dx 10, dy 30 goes to ScrollView's own check.
                if (dx > mTouchSlop && dx > dy) {
                    // Not intercepting leaves the event to the child; later moves come through
                    // this check again.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // Called after super, so the scroll position has already changed when the listener
            // runs.
            mOnScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
