/*
 * Adjusts an activity's status bar: a solid colour, dark icons for light backgrounds, or a
 * transparent bar with the title view pushed down by the status bar height so the layout draws
 * beneath it. Each method checks the API level first and does nothing on older systems.
 */
package com.evvenix.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色与沉浸式标题栏
 */
public class MDStatusBarCompat {

    /**
     * 状态栏设为颜色资源 colorRes
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only shows when translucent status is cleared and the window draws
            // system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * 浅色状态栏：深色图标与文字
     */
    public static void statusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORs in the flag so system UI flags already set are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 标题栏延伸到状态栏下方(无顶部留白)：状态栏透明，标题栏加上状态栏高度的上边距
     */
    public static void setToolbarStatusNoHeader(Activity activity, View titleLayout, Toolbar toolbar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // insets steady when system bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // titleLayout wins over toolbar; with both null only the window changes.
        View target = titleLayout != null ? titleLayout : toolbar;
        if (target != null) {
            int statusBarHeight = UiUtils.getStatusBarHeight(activity);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // topMargin is assigned, so repeat calls give the same margin, but in the padding
            // branch the height is added to the current top padding and grows with each call.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = statusBarHeight;
                target.setLayoutParams(lp);
            } else {
                target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + statusBarHeight,
                        target.getPaddingRight(), target.getPaddingBottom());
            }
        }
    }
}
