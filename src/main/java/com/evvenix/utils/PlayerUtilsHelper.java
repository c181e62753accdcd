/*
 * Places AppEngine's shared song view in the WindowManager as a full-width overlay anchored to the
 * bottom of the screen, and switches its visibility. isInit controls showing: while it is false,
 * addSongWidget leaves the view's visibility unchanged and showPlayer always hides the view.
 * mSongWidgetMargin keeps the last bottom offset passed in, and is -1 before the first call.
 */
package com.evvenix.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evvenix.base.AppEngine;

public class PlayerUtilsHelper {

    public static boolean isInit = false;

    public static int mSongWidgetMargin = -1;


    /**
     * Removes the view first if it already has a parent, because WindowManager refuses to add a
     * view that is still attached; this lets the method be called again to move the widget.
     * Failures are printed, not thrown.
     */
    public static void addSongWidget(Context context,int songWidgetMarginBottom) {
        mSongWidgetMargin = songWidgetMarginBottom;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, // 类型
                40, // FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE，创建的view不需要获得焦点
                PixelFormat.TRANSLUCENT);
        wmParams.x = 0;
        // With gravity BOTTOM, y counts up from the bottom edge, so 120 places the widget 120 px
        // above it.
        wmParams.y = songWidgetMarginBottom;

        // Overrides the WRAP_CONTENT width given to the constructor, so the widget spans the full
        // width.
        wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.gravity = Gravity.BOTTOM;
        try {
            if (AppEngine.getInstance().getSongView() != null) {
                if (AppEngine.getInstance().getSongView().getParent() != null) {
                    wm.removeView(AppEngine.getInstance().getSongView());
                }

                if (isInit) {
                    AppEngine.getInstance().getSongView().setVisibility(View.VISIBLE);
                }
                wm.addView(AppEngine.getInstance().getSongView(), wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Hides the view with GONE whenever showPlayer is false or isInit is still false; does nothing
     * if AppEngine has no song view.
     */
    public static void showPlayer(boolean showPlayer) {
        if (AppEngine.getInstance().getSongView() != null) {
            if (showPlayer && PlayerUtilsHelper.isInit) {
                AppEngine.getInstance().getSongView().setVisibility(View.VISIBLE);
            } else {
                AppEngine.getInstance().getSongView().setVisibility(View.GONE);
            }
        }
    }


}
