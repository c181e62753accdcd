/*
 * Advances the pager on a main-thread Handler: while isAutoScroll is set, each SCROLL_WHAT message
 * moves one page and schedules the next after interval. sendScrollMessage removes any pending
 * message first, so at most one is queued. Touch pauses and resumes scrolling. Detaching from the
 * window drops the pending message, and attaching schedules a new one if auto scroll is still on.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on; a touch pauses
 * it and lifting the finger resumes it. At the last page it goes back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;
    private static final int SCROLL_WHAT = 0;

    private long interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch stopped scrolling, so lifting the finger does not restart a pager the
     * caller stopped.
     */
    private boolean isStopByTouch = false;
    private final Handler handler;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SCROLL_WHAT && isAutoScroll) {
                    scrollOnce();
                    sendScrollMessage(interval);
                }
            }
        };
    }

    /** Starts auto scroll; the first move comes after one interval. */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    public void setInterval(long interval) {
        // Takes effect from the next scheduled message; one already queued keeps its old delay.
        this.interval = interval;
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /** Moves one page forward, back to the first page after the last. */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int totalCount;
        // With no adapter or a single page there is nothing to scroll to.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        // For example, with 3 pages, from page 2 nextItem is 3, so it jumps to page 0 without
        // animation.
        if (nextItem >= totalCount) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getActionMasked strips the pointer index, and extra fingers' pointer events do not match
        // these checks.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
            isStopByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(SCROLL_WHAT);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            sendScrollMessage(interval);
        }
    }
}
