/*
 * Detects horizontal swipes over its children and reports their direction to a GestureListener.
 * dispatchTouchEvent sees every event before the children do; once the horizontal offset from the
 * down point passes touchSlopLength (150 px), it sets mCanSwipe and obtains a VelocityTracker.
 * From then on onInterceptTouchEvent takes the gesture, and onTouchEvent reports the direction on
 * up or cancel and resets the state. Without a listener mCanSwipe is never set, so the layout
 * behaves like a plain FrameLayout.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

public class GestureFrameLayout extends FrameLayout {
    private float mDownX;
    private VelocityTracker tracker;
    private int touchSlopLength = 150;
    private int SNAP_VELOCITY = 300;
    private boolean mCanSwipe;
    private GestureListener listener;

    public interface GestureListener {
        void scrollDirection(int direction);
    }

    public GestureFrameLayout(@NonNull Context context) {
        super(context);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //重写 dispatchTouchEvent 判断是否为横向滑动
        if (this.listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is the reference for the whole gesture's offset.
                    mDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetX = ev.getX() - mDownX;
                    if (Math.abs(offsetX) > touchSlopLength) {
                        //横向位移超过阈值时开始接管滑动
                        mCanSwipe = true;
                        // Only one tracker is obtained per gesture; it is recycled and cleared
                        // when the gesture ends in onTouchEvent.
                        if (tracker == null) {
                            tracker = VelocityTracker.obtain();
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //横向滑动时拦截事件
        return mCanSwipe ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (mCanSwipe) {
            //添加当前触摸点
            tracker.addMovement(event);
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetX = event.getX() - mDownX;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The velocity is computed in pixels per second and only logged; the direction
                    // below is chosen by distance alone.
                    tracker.computeCurrentVelocity(1000);
                    Log.e("GestureFrameLayout", "onTouchEvent getXVelocity=" + tracker.getXVelocity());

                    float offsetX2 = event.getX() - mDownX;
                    // Moving right by more than 150 px reports -1, and moving left by more than
                    // 150 px reports 1; for example, down at 400 and up at 200 gives -200, so 1.
                    // Shorter moves report nothing.
                    if (offsetX2 > touchSlopLength) {
                        if (listener != null) {
                            listener.scrollDirection(-1);
                        }
                    } else if (offsetX2 < -touchSlopLength) {
                        if (listener != null) {
                            listener.scrollDirection(1);
                        }
                    }
                    // Clearing the flag and the tracker returns the next gesture to the children
                    // and lets a new tracker be obtained.
                    mCanSwipe = false;
                    tracker.recycle();
                    tracker = null;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
