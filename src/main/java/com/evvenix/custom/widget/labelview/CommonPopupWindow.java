/*
 * Abstract base for the dropdown popups that CommonLabelView creates. It keeps the context and the
 * height available below the label bar, and provides minimal hooks for menu data and theme
 * changes.
 */
package com.evvenix.custom.widget.labelview;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class CommonPopupWindow extends PopupWindow {

	protected Context mContext;
	protected TextView mTitle;
	public int hight;
	
	public CommonPopupWindow(Context context,int hight) {
		super(context);
		this.hight = hight;
		this.mContext = context;
	}
	

	
	
	/**
	 * 获取屏幕的高度
	 * @param activity
	 * @return
	 */
	public static final int getWindowsHeight(Context activity) {
        Resources resources=activity.getResources();
        DisplayMetrics dm=resources.getDisplayMetrics();
        return dm.heightPixels;
    }
	
	/**
	 * The base class keeps only the title view; the menu data and the listener are not stored
	 * here.
	 */
	public void setMenuData(MenuData menuData,AdapterView.OnItemClickListener itemClickListener, TextView title) {
		this.mTitle = title;
	}
	
	public void onThemeChanged() {
		
	}
}
