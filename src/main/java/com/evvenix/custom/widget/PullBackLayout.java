/*
 * Lets the child be dragged downward through ViewDragHelper. Any child can be captured, its left
 * edge is held at 0, and its top may only move from 0 downward. While dragging, onPull reports top
 * / height * 4, capped at 1. On release the top is compared with a threshold that depends on fling
 * speed: past it onPullComplete fires and the child stays put; otherwise onPullCancel fires and
 * the child settles back to 0, animated through computeScroll. Each callback call is skipped while
 * no Callback is set, and a disabled layout neither intercepts nor drags.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layout whose child can be dragged vertically; past a threshold the release reports
 * onPullComplete (the host closes), otherwise the child slides back and onPullCancel is reported.
 * onPull gives the drag progress from 0 to 1 (a quarter of the height).
 */
public class PullBackLayout extends FrameLayout {

    public interface Callback {
        void onPullStart();

        void onPull(float progress);

        void onPullCancel();

        void onPullComplete();
    }

    private final ViewDragHelper mDragger;
    private final int mMinimumFlingVelocity;
    private Callback mCallback;

    public PullBackLayout(Context context) {
        this(context, null);
    }

    public PullBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A sensitivity of 1/8 multiplies the touch slop by 8, so a drag starts only after a
        // clearly longer move and short touches stay with the child.
        mDragger = ViewDragHelper.create(this, 1f / 8f, new DragCallback());
        mMinimumFlingVelocity = android.view.ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // Any exception from the helper is swallowed and treated as not intercepting, so the event
        // passes on to the child.
        try {
            return mDragger.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        try {
            // An exception here ends handling with false instead of crashing the gesture.
            mDragger.processTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // While a settle started by settleCapturedViewAt is running, this moves the child one step
        // per frame and asks for the next frame until it ends.
        if (mDragger.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can be captured, so with several children the one under the finger is
            // dragged.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning 0 pins the child's left edge, so horizontal finger movement is ignored.
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Clamping to 0 or more allows only downward pulls; an upward move stops at the
            // starting position.
            return Math.max(0, top);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive vertical range lets the helper start a vertical drag even over a child
            // that consumes clicks.
            return getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (mCallback != null) {
                mCallback.onPullStart();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (mCallback != null && getHeight() > 0) {
                // With a height of 1000, a top of 100 gives 0.4, and any top of 250 or more gives
                // 1.
                mCallback.onPull(Math.min(1f, (float) top / getHeight() * 4f));
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fast downward fling lowers the bar. For a height of 1200, the release completes
            // past a top of 200 after a fling faster than the minimum, but needs more than 400
            // after a slow release.
            int slop = yvel > mMinimumFlingVelocity ? getHeight() / 6 : getHeight() / 3;
            if (releasedChild.getTop() > slop) {
                if (mCallback != null) {
                    // No settle is started on completion, so the child stays where it was
                    // released.
                    mCallback.onPullComplete();
                }
            } else {
                if (mCallback != null) {
                    mCallback.onPullCancel();
                }
                // This starts the slide back to the origin, and invalidate kicks off the
                // computeScroll loop that animates it.
                mDragger.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }
    }
}
