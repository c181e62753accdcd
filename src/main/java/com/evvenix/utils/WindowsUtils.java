/*
 * Adds a full-width view, taken from the AppEngine singleton, to the bottom of the screen as a
 * system alert window, and removes it again later. The static fields keep the window manager, the
 * view and the isShown flag between calls. While isShown is true further shows are ignored, and
 * hidePopupWindow only removes a view that showPopupWindow added.
 */
package com.evvenix.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.evvenix.base.AppEngine;

public class WindowsUtils {

	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	public static Boolean isShown = false;
	public static void showPopupWindow(Context context) {

	
		if (isShown) {
			return;
		}
		// The application context is stored so that the static field does not keep the caller's
		// context alive.
		mContext = context.getApplicationContext();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mView = setUpView(context);
		final LayoutParams params = new LayoutParams();
		//设置window type  
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags =  LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		params.format = PixelFormat.TRANSLUCENT;

		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;

		mWindowManager.addView(mView, params);
		// Set only once the view is added, so a failed addView leaves later calls free to retry.
		isShown = true;
	}

	public static void hidePopupWindow() {
		// Removal uses the same WindowManager and view that the last show saved, so a hide that
		// comes before any show does nothing.
		if (isShown && null != mView) {
			mWindowManager.removeView(mView);
			isShown = false;
		}
	}

	private static View setUpView(Context context) {
		// The context argument is not used; the view always comes from the AppEngine singleton.
		return AppEngine.getInstance().getSongView();
	}

}
