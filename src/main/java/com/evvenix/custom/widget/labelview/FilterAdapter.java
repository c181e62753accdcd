/*
 * Feeds a grid or list of menu entries, one single-line centred TextView per entry, whose text
 * colour shows whether the entry is checked. setMenuData swaps the whole list and triggers a
 * redraw. getView reads each entry's name and checked flag at bind time, so flipping a flag only
 * shows after the next notify or setMenuData.
 */
package com.evvenix.custom.widget.labelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹窗的网格适配器：每项显示菜单名，选中项高亮
 */
public class FilterAdapter extends BaseAdapter {

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_CHECKED = 0xFFFF7A45;

	private final Context mContext;
	/**
	 * Starts empty so getCount is 0 before any data is set.
	 */
	private List<MenuData.MenuMasterData> mMenuData = new ArrayList<MenuData.MenuMasterData>();

	public FilterAdapter(Context context) {
		mContext = context;
	}

	public void setMenuData(List<MenuData.MenuMasterData> menuData) {
		// Null becomes an empty list, so getCount and getItem never see null.
		mMenuData = menuData != null ? menuData : new ArrayList<MenuData.MenuMasterData>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMenuData.size();
	}

	@Override
	public MenuData.MenuMasterData getItem(int position) {
		return mMenuData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// A recycled TextView is rebound as is; anything else gets a fresh view styled below.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
					mContext.getResources().getDisplayMetrics());
			// AbsListView.LayoutParams is the params type that list and grid parents expect; the
			// height is 36dp converted to pixels for this screen.
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setSingleLine(true);
		}
		MenuData.MenuMasterData data = getItem(position);
		tv.setText(data.getMenuName());
		tv.setTextColor(data.isChecked() ? COLOR_CHECKED : COLOR_NORMAL);
		return tv;
	}
}
