/*
 * Provides a ViewPager in which finger paging can be turned off completely, or drags in one
 * horizontal direction can be blocked. The constructors double the parent's private touch slop
 * through reflection, so a drag must travel further before paging starts. onInterceptTouchEvent
 * and onTouchEvent share mLastX, the x of the last allowed position. A move in a blocked direction
 * is taken and consumed without reaching the ViewPager logic, and an allowed move advances mLastX.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * 自定义ViewPager, 可禁止手指滑动事件, 可禁止向左 | 右拖动
 */
public class CustomViewPager extends ViewPager {

    private boolean mCanScroll = true;

    private boolean mDisableScrollLeft;
    private boolean mDisableScrollRight;

    private float mLastX = 0F;

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            // If the field cannot be found or set, the exception is only printed and the default
            // slop is kept.
            Field mField = this.getClass().getSuperclass()
                    .getDeclaredField("mTouchSlop");
            mField.setAccessible(true);
            int mTouchSlop = mField.getInt(this);
            mField.setInt(this, mTouchSlop * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }

    /**
     * 禁止手指向右拖动
     * @param disabled 禁止
     */
    public void setDisableScrollLeft(boolean disabled) {
        this.mDisableScrollLeft = disabled;
    }

    /**
     * 禁止手指向左拖动
     * @param disabled 禁止
     */
    public void setDisableScrollRight(boolean disabled) {
        this.mDisableScrollRight = disabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        if (mCanScroll) {
            if (mDisableScrollLeft || mDisableScrollRight) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture's comparison starts from the down position.
                        mLastX = event.getX();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        float curr = event.getX();
                        float motionValue = curr - mLastX;
                        // A positive difference means the finger moved right; for example, with
                        // left disabled, a move from x 100 to 130 gives +30, so the event is
                        // intercepted and the children lose the gesture.
                        if ((mDisableScrollLeft && motionValue > 0) ||
                                (mDisableScrollRight && motionValue < 0)) {

                            return true;
                        } else {
                            mLastX = event.getX();
                            break;
                        }

                    default:
                        break;
                }
            }
            result = super.onInterceptTouchEvent(event);
        } else {
            // With scrolling turned off, events are never intercepted, so children receive every
            // touch.
            result = false;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanScroll && (mDisableScrollLeft || mDisableScrollRight)
                && event.getAction() == MotionEvent.ACTION_MOVE) {
            float motionValue = event.getX() - mLastX;
            if ((mDisableScrollLeft && motionValue > 0) ||
                    (mDisableScrollRight && motionValue < 0)) {
                // Moves in a disabled direction are consumed without paging.
                return true;
            }
            mLastX = event.getX();
        }
        // Returning false when scrolling is off means the pager neither consumes the touch nor
        // turns the page.
        return mCanScroll ? super.onTouchEvent(event) : false;
    }
}
