/*
 * Turns touch events into moves and zooms on a TransformImageView. It tracks the average finger
 * position, and the distance between two fingers, from one event to the next. Each pointer down or
 * up restarts that tracking from the fingers still present. Each move applies the change since the
 * previous event. The final up or cancel snaps the picture to cover the restrict rectangle, if one
 * is set. State is kept between calls, so one instance should serve one view's touch stream.
 */
package com.aldatro.bus.base.support.component.imagecrop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Moves and pinch-zooms a {@link TransformImageView} by touch. With a restrict rectangle set
 * (the crop frame), the picture is brought back to cover it when the finger lifts.
 */
public class ImagePositionController {

    /**
     * Upper bound on how many fingers count. The context argument is not stored.
     */
    private final int mMaxPointerCount;
    private final Rect mRestrictRect = new Rect();
    /**
     * False for a null or empty rectangle, which turns the snap-back off.
     */
    private boolean mHasRestrictRect = false;

    private float mLastX;
    private float mLastY;
    private float mLastSpan;
    private int mActivePointers;

    /**
     * @param context         上下文
     * @param maxPointerCount 1 只能拖动, 2 可拖动和双指缩放
     */
    public ImagePositionController(Context context, int maxPointerCount) {
        mMaxPointerCount = maxPointerCount;
    }

    public void setRestricRect(Rect rect) {
        if (rect == null) {
            mHasRestrictRect = false;
        } else {
            // Copies the rectangle, so later changes to the caller's Rect have no effect here.
            mRestrictRect.set(rect);
            mHasRestrictRect = !rect.isEmpty();
        }
    }

    public boolean onTouchEvent(TransformImageView view, MotionEvent event) {
        // Returns false so the event is left to others when there is no picture or transforms are
        // turned off.
        if (view == null || view.getDrawable() == null || !view.isTransformEnabled()) {
            return false;
        }
        // Caps the fingers considered; with a maximum of 1, a second finger never starts a pinch.
        int pointers = Math.min(event.getPointerCount(), mMaxPointerCount);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // restart from the current finger positions so the picture does not jump
                int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                // On pointer up, the lifting finger is still in the event, so its index is
                // skipped. For the other actions no finger is skipped.
                startGesture(event, pointers, skip);
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the count fixed at gesture start, not the event's current count, so the
                // focus is computed the same way as the stored mLastX and mLastY.
                float x = focusX(event, mActivePointers, -1);
                float y = focusY(event, mActivePointers, -1);
                if (mActivePointers >= 2) {
                    float span = span(event, -1);
                    // Zooms only when both spans are positive, which avoids dividing by zero. For
                    // example, fingers moving from 100 to 150 px apart give a factor of 1.5 about
                    // the focus point. The padding is subtracted to reach the matrix's
                    // coordinates, and zoomBy may cut the factor to its limits.
                    if (mLastSpan > 0 && span > 0) {
                        view.zoomBy(span / mLastSpan, x - view.getPaddingLeft(), y - view.getPaddingTop());
                    }
                    mLastSpan = span;
                }
                // The move is applied after the zoom, so a pinch that also drifts both scales the
                // picture and follows the fingers.
                view.translateBy(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture ends here, and the snap-back runs once per gesture, at lift or
                // cancel.
                mActivePointers = 0;
                restrict(view);
                break;
            default:
                break;
        }
        return true;
    }

    private void startGesture(MotionEvent event, int pointers, int skipIndex) {
        // For example, with two fingers down and one lifting, count is 1, so tracking drops to a
        // drag with the remaining finger. The max(1, …) keeps at least one.
        int count = skipIndex >= 0 ? pointers - 1 : pointers;
        mActivePointers = Math.max(1, Math.min(count, mMaxPointerCount));
        mLastX = focusX(event, mActivePointers, skipIndex);
        mLastY = focusY(event, mActivePointers, skipIndex);
        // Span is tracked only with two fingers. A value of 0 makes the next move skip zooming.
        mLastSpan = mActivePointers >= 2 ? span(event, skipIndex) : 0;
    }

    /**
     * Averages the x of the first count pointers, leaving out skipIndex; fingers at 100 and 300
     * give 200. Returns 0 when no pointer qualifies.
     */
    private static float focusX(MotionEvent event, int count, int skipIndex) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < count; i++) {
            if (i == skipIndex) continue;
            sum += event.getX(i);
            n++;
        }
        return n > 0 ? sum / n : 0;
    }

    /**
     * Same averaging as focusX, applied to y.
     */
    private static float focusY(MotionEvent event, int count, int skipIndex) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < count; i++) {
            if (i == skipIndex) continue;
            sum += event.getY(i);
            n++;
        }
        return n > 0 ? sum / n : 0;
    }

    /**
     * Distance between the first two pointers that are not skipped.
     */
    private static float span(MotionEvent event, int skipIndex) {
        float[] xs = new float[2];
        float[] ys = new float[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skipIndex) continue;
            xs[n] = event.getX(i);
            ys[n] = event.getY(i);
            n++;
        }
        // Fewer than two usable pointers give 0, which the callers treat as having no span.
        if (n < 2) {
            return 0;
        }
        float dx = xs[0] - xs[1];
        float dy = ys[0] - ys[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Makes the picture cover the restrict rectangle: scales it up if it is smaller, then moves
     * it so that no edge of the rectangle is left uncovered.
     */
    private void restrict(TransformImageView view) {
        if (!mHasRestrictRect) {
            return;
        }
        RectF display = view.getDisplayRect();
        // With no picture, or a zero-sized one, there is nothing to fit. This check also guards
        // the divisions below.
        if (display == null || display.width() <= 0 || display.height() <= 0) {
            return;
        }
        // The larger ratio wins, so both sides end up covering the rectangle. For a 400x300
        // rectangle over a 200x300 picture, max(2, 1) = 2.
        float scale = Math.max((float) mRestrictRect.width() / display.width(),
                (float) mRestrictRect.height() / display.height());
        if (scale > 1f) {
            // forceScaleBy bypasses the zoom limits, because covering the rectangle comes first.
            // The rectangle is read again because the scale moved every edge.
            view.forceScaleBy(scale, display.centerX() - view.getPaddingLeft(), display.centerY() - view.getPaddingTop());
            display = view.getDisplayRect();
        }
        float dx = 0;
        float dy = 0;
        // After scaling, the picture is at least as large as the rectangle, so at most one edge
        // per axis can be uncovered. A picture left of 50 against a rectangle left of 20 gives dx
        // = -30.
        if (display.left > mRestrictRect.left) {
            dx = mRestrictRect.left - display.left;
        } else if (display.right < mRestrictRect.right) {
            dx = mRestrictRect.right - display.right;
        }
        if (display.top > mRestrictRect.top) {
            dy = mRestrictRect.top - display.top;
        } else if (display.bottom < mRestrictRect.bottom) {
            dy = mRestrictRect.bottom - display.bottom;
        }
        if (dx != 0 || dy != 0) {
            view.translateBy(dx, dy);
        }
    }
}
