/*
 * Holds one decor child inside a FrameLayout and lets a ViewDragHelper drag it along the axis
 * chosen by the config's position. Touches reach the helper through onInterceptTouchEvent and
 * onTouchEvent unless the panel is locked or, in edge-only mode, the gesture did not start in the
 * edge strip. DragCallback clamps movement to the closing direction and, on release, settles the
 * child back to 0 or a full screen away; computeScroll drives that settling, and reaching a full
 * screen offset fires the listener. The sizes used throughout come from onSizeChanged, so there is
 * no drag range before the first layout.
 */
package com.evvenix.custom.widget.slidr;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evvenix.custom.widget.slidr.model.SlidrConfig;
import com.evvenix.custom.widget.slidr.model.SlidrInterface;
import com.evvenix.custom.widget.slidr.model.SlidrPosition;

/**
 * Wraps an activity's content so it can be dragged off screen from one edge; released past a
 * quarter of the screen (or flung) it slides out and the panel reports onSlideClosed.
 */
class SliderPanel extends FrameLayout implements SlidrInterface {

    interface OnPanelSlideListener {
        void onClosed();
    }

    private final View mDecorView;
    private final SlidrConfig mConfig;
    private final ViewDragHelper mDragHelper;
    private final OnPanelSlideListener mListener;
    /**
     * Set by lock and unlock; while true neither touch method passes events to the helper and no
     * capture is allowed.
     */
    private boolean mIsLocked = false;
    /**
     * Decided once per gesture on ACTION_DOWN and kept for the MOVE and UP events of that same
     * gesture.
     */
    private boolean mIsEdgeTouched = false;
    private int mScreenWidth;
    private int mScreenHeight;

    SliderPanel(Context context, View decorView, SlidrConfig config, OnPanelSlideListener listener) {
        super(context);
        mDecorView = decorView;
        mConfig = config;
        mListener = listener;
        mDragHelper = ViewDragHelper.create(this, config.getSensitivity(), new DragCallback());
        addView(decorView);
    }

    private boolean isHorizontal() {
        SlidrPosition p = mConfig.getPosition();
        // Any other position, including VERTICAL, counts as vertical.
        return p == SlidrPosition.LEFT || p == SlidrPosition.RIGHT || p == SlidrPosition.HORIZONTAL;
    }

    /** +1 when the content moves right/down to close, -1 left/up, 0 either way. */
    private int closeSign() {
        // HORIZONTAL and VERTICAL fall to the default, letting the content move both ways along
        // its axis.
        switch (mConfig.getPosition()) {
            case LEFT:
            case TOP:
                return 1;
            case RIGHT:
            case BOTTOM:
                return -1;
            default:
                return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScreenWidth = w;
        mScreenHeight = h;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsLocked) {
            return false;
        }
        if (mConfig.isEdgeOnly() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIsEdgeTouched = isInEdge(ev);
        }
        // In edge-only mode a gesture that began outside the strip is never intercepted, so the
        // content underneath keeps it.
        if (mConfig.isEdgeOnly() && !mIsEdgeTouched) {
            return false;
        }
        // Any exception from the helper counts as no interception rather than breaking touch
        // dispatch.
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsLocked) {
            return false;
        }
        try {
            mDragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    private boolean isInEdge(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (mConfig.getPosition()) {
            case LEFT:
                // The strip is a fraction of the size: 0.18 of a 1080px width is 194.4px, so LEFT
                // accepts x below 194.4.
                return x < mConfig.getEdgeSize(getWidth());
            case RIGHT:
                return x > getWidth() - mConfig.getEdgeSize(getWidth());
            case TOP:
                return y < mConfig.getEdgeSize(getHeight());
            case BOTTOM:
                return y > getHeight() - mConfig.getEdgeSize(getHeight());
            case VERTICAL:
                return y < mConfig.getEdgeSize(getHeight()) || y > getHeight() - mConfig.getEdgeSize(getHeight());
            default:
                // HORIZONTAL, and any other position, accepts either side strip.
                return x < mConfig.getEdgeSize(getWidth()) || x > getWidth() - mConfig.getEdgeSize(getWidth());
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps posting frames while the settle animation is still running.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void lock() {
        // Aborting first stops any drag or settle in progress so the content does not stay
        // part-way.
        mDragHelper.abort();
        mIsLocked = true;
    }

    @Override
    public void unlock() {
        mDragHelper.abort();
        mIsLocked = false;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the wrapped content can be captured, never another child.
            return child == mDecorView && !mIsLocked;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range on one axis only lets the helper start drags along that axis alone.
            return isHorizontal() ? mScreenWidth : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : mScreenHeight;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!isHorizontal()) {
                return 0;
            }
            int sign = closeSign();
            if (sign > 0) {
                // Closing to the right keeps left within 0..width, e.g. a drag to -50 is held at
                // 0.
                return Math.max(0, Math.min(left, mScreenWidth));
            } else if (sign < 0) {
                // Closing to the left keeps left within -width..0.
                return Math.min(0, Math.max(left, -mScreenWidth));
            }
            return Math.max(-mScreenWidth, Math.min(left, mScreenWidth));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (isHorizontal()) {
                return 0;
            }
            int sign = closeSign();
            if (sign > 0) {
                return Math.max(0, Math.min(top, mScreenHeight));
            } else if (sign < 0) {
                return Math.min(0, Math.max(top, -mScreenHeight));
            }
            return Math.max(-mScreenHeight, Math.min(top, mScreenHeight));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float size = isHorizontal() ? mScreenWidth : mScreenHeight;
            float offset = isHorizontal() ? left : top;
            // Fraction of the screen moved; the listener fires only at a full screen offset, which
            // a settle to plus or minus size reaches.
            float percent = size > 0 ? Math.abs(offset) / size : 0;
            if (percent >= 1f && mListener != null) {
                mListener.onClosed();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean horizontal = isHorizontal();
            int size = horizontal ? mScreenWidth : mScreenHeight;
            int offset = horizontal ? releasedChild.getLeft() : releasedChild.getTop();
            float vel = horizontal ? xvel : yvel;
            // With the default 0.25 and a 1080px width this is 270px.
            float threshold = size * mConfig.getDistanceThreshold();
            int target = 0;
            // A release 300px to the right (past 270) or a fling faster than threshold * 100 px
            // per second (500 with the default 5) settles to the full size; otherwise target stays
            // 0 and the content snaps back.
            if (offset > 0 && (offset > threshold || vel > mConfig.getVelocityThreshold() * 100)) {
                target = size;
            } else if (offset < 0 && (-offset > threshold || -vel > mConfig.getVelocityThreshold() * 100)) {
                target = -size;
            }
            // Only the drag axis moves; the other coordinate keeps its current value.
            if (horizontal) {
                mDragHelper.settleCapturedViewAt(target, releasedChild.getTop());
            } else {
                mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
            }
            // Starts the frame loop that computeScroll continues.
            invalidate();
        }
    }
}
