/*
 * Static helpers for the soft keyboard: two ways to hide it, one that focuses a view and shows it,
 * and a check that judges from the visible window frame whether it is up. Each helper returns
 * quietly on a null argument, and isKeyBoardShow returns false.
 */
package com.evvenix.chatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏工具
 */
public class SmileyPickerUtility {

	/**
	 * 隐藏view所在窗口的软键盘
	 */
	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 隐藏Activity当前焦点所在的软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token, so the keyboard
			// can be hidden anyway.
			view = activity.getWindow().getDecorView();
		}
		hideSoftInput(view);
	}

	/**
	 * 让view获得焦点并弹出软键盘
	 */
	public static void showKeyBoard(final View view) {
		if (view == null) {
			return;
		}
		// showSoftInput acts on the focused view, so the view is made focusable, including in
		// touch mode, and given focus before the request.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 软键盘是否正在显示：可见区域比窗口根视图矮出四分之一以上视为键盘已弹出
	 */
	public static boolean isKeyBoardShow(Activity activity) {
		if (activity == null) {
			return false;
		}
		View rootView = activity.getWindow().getDecorView();
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();
		// With a 1920-pixel root and the visible frame ending at 1100, heightDiff is 820, above
		// 1920 / 4 = 480, so this returns true. A 130-pixel bar at the bottom stays under the
		// quarter and gives false.
		int heightDiff = screenHeight - r.bottom;
		// The screenHeight > 0 check makes an unlaid-out window, with a height of 0, report false
		// instead of comparing against zero.
		return screenHeight > 0 && heightDiff > screenHeight / 4;
	}
}
