/*
 * Builds AlertDialogs themed with custom_dialog, with a window width that is a fraction of the
 * screen width and a height that wraps the content. Both overloads create and show the dialog
 * first, then resize its window. The context must be an Activity, because it is cast to one to
 * read the display. The layout-id variant also replaces the window content after resizing.
 */
package com.evvenix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.baseTools.R;

public class DialogUtil {
	/**
	 * Returns a dialog that is already shown; widthRate scales the display width, e.g. 0.8 on a
	 * 1080 px wide screen gives (int) 864.0 = 864 px.
	 */
	public static AlertDialog alert(Context context, double widthRate, int layoutId) {
		Context c = new ContextThemeWrapper(context, R.style.custom_dialog);
		final AlertDialog dialog = new AlertDialog.Builder(c).create();
		dialog.setTitle("");

		// 加载布局
		View view = LayoutInflater.from(context).inflate(layoutId, null);

		dialog.setView(view);

		// The window is resized only after show(), so the width set below applies to the displayed
		// window.
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (d.getWidth() * widthRate); // 宽度按屏幕宽度的比例设置

		window.setAttributes(p); // 设置生效
		// Replaces the window content with a fresh inflation of layoutId, so the view inflated
		// above is no longer displayed; look up child views through the dialog's window instead.
		window.setContentView(layoutId);
		return dialog;
	}

    /**
     * Keeps the caller's contentView as the displayed content, so the caller's references to its
     * children stay valid.
     */
    public static AlertDialog alert(Context context, double widthRate, View contentView) {
        Context c = new ContextThemeWrapper(context, R.style.custom_dialog);
        final AlertDialog dialog = new AlertDialog.Builder(c).create();
        dialog.setTitle("");
        dialog.setView(contentView);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = (int) (d.getWidth() * widthRate);
        window.setAttributes(p); // 设置生效
        return dialog;
    }
}
