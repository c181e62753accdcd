/*
 * Converts dp to pixels and reads screen, window and status-bar sizes from an Activity or Context,
 * with thin wrappers for view lookup and hiding the keyboard. Window height falls back to screen
 * height minus status-bar height when the visible frame is empty.
 */
package com.evvenix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面尺寸与视图工具
 */
public class UiUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 同 dip2px，参数顺序不同
     */
    public static int dp2px(float dpValue, Context context) {
        return dip2px(context, dpValue);
    }

    public static int DipToPixels(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 状态栏高度，取系统 status_bar_height，取不到时用窗口可见区域的上边距
     */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the framework has no such dimen, which sends control to the
        // visible-frame fallback.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return activity.getResources().getDimensionPixelSize(resId);
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 窗口可用高度(不含状态栏)
     */
    public static int getWindowsHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = frame.height();
        // A height of 0 or less, as from an empty frame, falls back to screen height minus
        // status-bar height, e.g. 1920 - 63 = 1857.
        if (height <= 0) {
            height = getScreenHeight(activity) - getStatusBarHeight(activity);
        }
        return height;
    }

    public static int getWindowsWidth(Context context) {
        // Reads width from the Context's resources, so no Activity or window is needed.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input service or a null view makes this a no-op instead of a crash.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
