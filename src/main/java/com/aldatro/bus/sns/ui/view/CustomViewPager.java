/*
 * A ViewPager whose swipe paging can be switched off. When the flag is false, both touch hooks
 * return false, so swipes neither pass through the pager's own intercept nor move pages. Each
 * constructor also widens the superclass's touch threshold by reflection.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
	
	/**
	 * Starts true, so the pager pages normally until setCanScroll(false) is called.
	 */
	private boolean mCanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
		
		init();
	}
	
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	// Doubles ViewPager's private touch slop so short drags don't start paging.
	private void init() {
		try {
			Class<?> vp = getClass().getSuperclass();
			Field scroller = vp.getDeclaredField("mTouchSlop");
			scroller.setAccessible(true);
			int oldScrollerValue = scroller.getInt(this);
			scroller.setInt(this, oldScrollerValue * 2);
		} catch (Exception e) {
			// A failed lookup or write is only logged, and the default slop stays.
			e.printStackTrace();
		}
	}
	
	public void setCanScroll(boolean canScroll){
		mCanScroll = canScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		// When disabled, returning false leaves events to child views.
		if(mCanScroll)
		return super.onInterceptTouchEvent(event);
		else 
			return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mCanScroll)
		return super.onTouchEvent(event);
		else
			return false;
	}

}
