/*
 * Shows a horizontal bar of equally wide tab labels, one per key of a LinkedHashMap of MenuData,
 * in insertion order. Each label opens a dropdown popup below the bar. setLabelList builds the
 * labels. A tap toggles the tapped label's selected look and calls showMenuByStyle, which picks a
 * CommonPopupWindow subclass from either one shared style or a per-title style map, caches the
 * popup per title and gives it that title's MenuData. mLabelSelectedIndex tracks the open label
 * and is cleared by the popup's dismiss listener or by a second tap.
 */
package com.evvenix.custom.widget.labelview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseUI.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 分类标签
 * 
 */
public class CommonLabelView extends LinearLayout {

	/**
	 * Style codes matched in showMenuByStyle. STYLE_TWO_LEVEL has no branch there, so a label with
	 * that style opens no popup.
	 */
	public static int STYLE_SIGLE_GRID = 0;// 单层格子显示
	public static int STYLE_MULTI_GRID = 1;// 多层格子显示
	public static int STYLE_SIGLE_LIST = 2;// 单层列表显示
	public static int STYLE_DOUBLE_LIST = 3;// 双层列表显示
	public static int STYLE_TWO_LEVEL = 4;// 两级目录样式

	private CommonPopupWindow mPopupWindow;
	/**
	 * Child index of the label whose popup is open, or -1 when none is open.
	 */
	private int mLabelSelectedIndex = -1;
	private LinkedHashMap<String, MenuData> mLabelMap;

	private int mLabelStyle;// 所有标签的下拉方式都一致
	private LinkedHashMap<String, Integer> mLabelStyleMap;// 每个标签都有自己的下拉方式

	/**
	 * Popups cached by label title, so each title's popup is created once and reused on later
	 * taps.
	 */
	private LinkedHashMap<String, CommonPopupWindow> mPopupWindowMap;

	private Drawable mArrowDown, mArrowUp;

	private LayoutInflater mInflater;
	private Context mContext;

	public CommonLabelView(Context context) {
		super(context);
		init(context);
	}

	public CommonLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// Bounds are set here because setCompoundDrawables draws a drawable only when its bounds
		// are already set. mArrowDown marks a selected label and mArrowUp a normal one.
		mArrowDown = context.getResources().getDrawable(R.drawable.arrow_down_p);
		mArrowUp = context.getResources().getDrawable(R.drawable.arrow_down_d);
		mArrowDown.setBounds(0, 0, mArrowDown.getMinimumWidth(),
				mArrowDown.getMinimumHeight());
		mArrowUp.setBounds(0, 0, mArrowUp.getMinimumWidth(),
				mArrowUp.getMinimumHeight());
	}

	/**
	 * 设置指定PopupWindow
	 * 
	 * @param popupWindow
	 */
	public void setDownPopupWindow(CommonPopupWindow popupWindow) {
		this.mPopupWindow = popupWindow;
	}

	/**
	 * 设置标签列表样式一致
	 * 
	 * @param menuDataMap
	 * @param labelStyle
	 */
	public void setLabelList(LinkedHashMap<String, MenuData> menuDataMap,
			int labelStyle) {
		// A null map is ignored and the current labels stay. A non-null map rebuilds every label
		// but keeps the popup cache, so a title reused from the previous map reuses its old popup.
		if (menuDataMap != null) {
			mLabelMap = menuDataMap;
			mLabelStyle = labelStyle;
			initLabelView();
		}
	}

	/**
	 * 设置标签列表样式不一致
	 * 
	 * @param menuDataMap
	 * @param labelStyleMap
	 */
	public void setLabelList(LinkedHashMap<String, MenuData> menuDataMap,
			LinkedHashMap<String, Integer> labelStyleMap) {
		if (menuDataMap != null) {
			mLabelMap = menuDataMap;
			mLabelStyleMap = labelStyleMap;
			// Here the cache is reset, so popups are created again with the new styles.
			// labelStyleMap needs an entry for every title, because its Integer is unboxed when
			// that label is tapped.
			mPopupWindowMap = new LinkedHashMap<String, CommonPopupWindow>();
			initLabelView();
		}
	}

	/**
	 * 更新标签条目
	 * 
	 * @param key
	 * @param menuData
	 */
	public void updateLabelList(String key, MenuData menuData) {
		// Changes the MenuData already stored under key instead of replacing it, so a cached popup
		// gets the new list on its next setMenuData call. The key must already be in the map given
		// to setLabelList.
		if (menuData != null) {
			MenuData oldMenu = mLabelMap.get(key);
			oldMenu.setMenuDataList(menuData.getMenuDataList());
			oldMenu.setMenuItemClickListener(menuData.getMenuItemClickListener());
		}
	}

	
	
	
	private void initLabelView() {
		// Clearing the old children keeps child indexes in the same order as the map, which
		// mLabelSelectedIndex relies on.
		this.removeAllViews();
		Iterator<String> iterator = mLabelMap.keySet().iterator();
		while (iterator.hasNext()) {
			final String title = iterator.next();
			View view = mInflater.inflate(R.layout.gridview_cata_item, null);
			TextView textview = (TextView) view.findViewById(R.id.name);
			textview.setText(title);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("menu_group_name", title);

					int count = getChildCount();
					// Every other label is reset. A tap on the selected label closes its popup,
					// and a tap on a normal label selects it and opens its menu. The index is
					// cleared before dismissMenu, so the dismiss listener finds nothing left to
					// restore.
					for (int i = 0; i < count; i++) {
						View childView = getChildAt(i);
						if (childView != v) {
							setNormalStyle(childView);
						} else {
							if (childView.isSelected()) {
								setNormalStyle(childView);
								mLabelSelectedIndex = -1;
								dismissMenu();
							} else {
								if (i != 0) {
									setSelectedStyle(v, getChildAt(i - 1));
								} else {
									setSelectedStyle(v, null);
								}
								mLabelSelectedIndex = i;
								if (mLabelStyleMap != null)
									showMenuByStyle(mLabelStyleMap.get(title),
											title, v);
								else
									showMenu(title, v);
							}
						}
					}
				}
			});

			// Zero width with weight 1 makes the labels share the bar width equally; for example,
			// four labels take a quarter each.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			addView(view, params);
		}
	}

	/**
	 * Relies on the gridview_cata_item layout: a RelativeLayout whose first child is the title
	 * TextView and which holds a view with the id divide.
	 */
	private void setNormalStyle(View v) {
		v.setSelected(false);
		ThemeUtil.setTextColor(R.attr.t_3,
				(TextView) ((RelativeLayout) v).getChildAt(0));
		((TextView) ((RelativeLayout) v).getChildAt(0)).setCompoundDrawables(
				null, null, mArrowUp, null);
		v.findViewById(R.id.divide).setVisibility(View.VISIBLE);

	}

	private void setSelectedStyle(View v, View preV) {
		v.setSelected(true);
		int color = ThemeUtil.getTextColor(v.getContext(), R.attr.t_7);
		((TextView) ((RelativeLayout) v).getChildAt(0)).setTextColor(color);
		((TextView) ((RelativeLayout) v).getChildAt(0)).setCompoundDrawables(
				null, null, mArrowDown, null);
	}
	
	
	

	/**
	 * 获取从对象view到底部的高度
	 * 
	 * @param view
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getwindowHight(View view, Context context) {
		// Returns the screen height minus the view's top on screen and minus its height, which is
		// the space left below it. For example, a screen of 1920 with top 300 and height 100 gives
		// 1520; a null view gives 0.
		if (view != null) {
		    int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
			return getWindowsHeight(context) - y- view.getHeight();
		} else {
			return 0;
		}
	}

	public static final int getWindowsHeight(Context activity) {
        Resources resources=activity.getResources();
        DisplayMetrics dm=resources.getDisplayMetrics();
        return dm.heightPixels;
    }
	
	private void showMenu(String currentTitle, View v) {
		showMenuByStyle(mLabelStyle, currentTitle, v);
	}

	@SuppressWarnings("deprecation")
	private void showMenuByStyle(int style, String currentTitle, View v) {
		CommonPopupWindow popupWindow = null;

		// Reuses the popup cached for this title. The cache is created here when the single-style
		// setLabelList left it null.
		if (mPopupWindowMap != null) {
			popupWindow = mPopupWindowMap.get(currentTitle);
		} else {
			mPopupWindowMap = new LinkedHashMap<String, CommonPopupWindow>();
		}
		if (popupWindow == null) {
			if (style == STYLE_SIGLE_GRID) {
				// Each new popup gets the space below the whole label bar as its height. That
				// height is measured once, at creation, and kept when the popup is reused.
				popupWindow = new CommonPopupWindow1(mContext, getwindowHight(this,
                        mContext));
				mPopupWindowMap.put(currentTitle, popupWindow);
			} else if (style == STYLE_MULTI_GRID) {
				popupWindow = new CommonPopupWindow2(mContext, getwindowHight(this,
                        mContext));
				mPopupWindowMap.put(currentTitle, popupWindow);
			} else if (style == STYLE_SIGLE_LIST) {
				popupWindow = new OneStagePopupWindow(mContext, getwindowHight(
						this, mContext));
				mPopupWindowMap.put(currentTitle, popupWindow);
			} else if (style == STYLE_DOUBLE_LIST) {
				popupWindow = new TwoStagePopupWindow(mContext, getwindowHight(
						this, mContext));
				mPopupWindowMap.put(currentTitle, popupWindow);
			} else {
				return;
			}
		}

		// The listener is replaced on every show. On dismiss it resets the open label and shows
		// the previous label's divider again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 恢复菜单状态
				if (mLabelSelectedIndex >= 0) {
					View childView = getChildAt(mLabelSelectedIndex);
					if (childView != null) {
						setNormalStyle(childView);
					}
					if(mLabelSelectedIndex >= 1){
						View preV = getChildAt(mLabelSelectedIndex - 1);
						if (preV != null) {
							preV.findViewById(R.id.divide).setVisibility(View.VISIBLE);
						}
					}
					mLabelSelectedIndex = -1;
				}
			}
		});

		final MenuData menuData = mLabelMap.get(currentTitle);
		final TextView title = (TextView) ((RelativeLayout) v).getChildAt(0);
		// Wraps the title's own item listener, so an item tap first resets the label's look and
		// then forwards the click. A null listener in the MenuData is skipped.
		popupWindow.setMenuData(menuData, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setNormalStyle(v);
				if (menuData.getMenuItemClickListener() != null) {
					menuData.getMenuItemClickListener().onItemClick(parent,
							view, position, id);
				}
			}
		}, title);

		// Anchored to the whole bar, not to the tapped label, so every popup opens at the same
		// left edge.
		if (!popupWindow.isShowing())
			popupWindow.showAsDropDown(CommonLabelView.this);
	}

	public void dismissMenu() {
		// Closes every cached popup that is showing, whichever label it belongs to.
		if (mPopupWindowMap != null && mPopupWindowMap.keySet() != null) {
			Iterator<String> iterator = mPopupWindowMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				CommonPopupWindow popupWindow = mPopupWindowMap.get(key);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		}
	}

	/**
	 * Reapplies theme colors to each label's background, title, divider and bottom line, then lets
	 * every cached popup restyle itself.
	 */
	public void onThemeChanged() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			ThemeUtil.setBackGroundColor(R.attr.b_15, childView);
			ThemeUtil.setTextColor(R.attr.t_3,
					(TextView) childView.findViewById(R.id.name));
			ThemeUtil.setBackGroundColor(R.attr.l_3,
					childView.findViewById(R.id.divide));
			ThemeUtil.setBackGroundColor(R.attr.l_1,
					childView.findViewById(R.id.bottom_line));
		}
		if (mPopupWindowMap != null && mPopupWindowMap.keySet() != null) {
			Iterator<String> iterator = mPopupWindowMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				CommonPopupWindow popupWindow = mPopupWindowMap.get(key);
				if (popupWindow != null) {
					popupWindow.onThemeChanged();
				}
			}
		}
	}
}
