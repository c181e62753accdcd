/*
 * Shows a menu split by category into up to three four-column grids in one pop-up window.
 * setMenuData first hides all grids and titles. It then groups the items by category name into an
 * insertion-ordered map through parseMenuData, and shows one grid per group in that order. The
 * first group has no title, the second and third appear under their category names, and later
 * groups are not shown. bindDataToGridView gives each grid a click handler that checks the tapped
 * item across the whole list in mAllDataList, so a choice in one grid clears the checks in the
 * others. The handler forwards the item's position in that full list.
 */
package com.evvenix.custom.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseUI.R;
import com.evvenix.custom.widget.labelview.MenuData.MenuMasterData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CommonPopupWindow2 extends CommonPopupWindow {

	protected GridView mGridView;
	protected TextView mTitleView2;
	protected GridView mGridView2;
	protected TextView mTitleView3;
	protected GridView mGridView3;
	protected FilterAdapter mFilterAdapter;
	protected FilterAdapter mFilterAdapter2;
	protected FilterAdapter mFilterAdapter3;

	/**
	 * Holds the caller's list instance itself, so the check flags set here show in the caller's
	 * MenuData; it is replaced only when menuData is non-null.
	 */
	private List<MenuData.MenuMasterData> mAllDataList;
	/**
	 * Maps each category name to its items in first-seen order; rebuilt from scratch on every
	 * parseMenuData call.
	 */
	private LinkedHashMap<String, List<MenuData.MenuMasterData>> mDataListMap;

	public CommonPopupWindow2(Context context, int hight) {
		super(context, hight);
		initView();
	}

	/**
	 * The inflated layout must contain the first grid plus the second and third titles and grids;
	 * all five are looked up once here and reused by every setMenuData call.
	 */
	protected void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.common_popup_window2, null);
		this.setContentView(contentView);
		if (ThemeUtil.isNight()) {
			View mNightV = new View(mContext);
			mNightV.setBackgroundColor(0x7f000000);
			((ViewGroup) contentView).addView(mNightV);
		}
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(hight);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#b2000000"));
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		mGridView = (GridView) contentView.findViewById(R.id.popup_gridview);
		mTitleView2 = (TextView) contentView.findViewById(R.id.title_tv2);
		mGridView2 = (GridView) contentView.findViewById(R.id.popup_gridview2);
		mTitleView3 = (TextView) contentView.findViewById(R.id.title_tv3);
		mGridView3 = (GridView) contentView.findViewById(R.id.popup_gridview3);

		contentView.setFocusableInTouchMode(true);
		// A touch-down that no child consumes dismisses the window; returning true claims the rest
		// of the gesture.
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isShowing()) {
						dismiss();
					}
				}
				return true;
			}
		});
		// Only the Menu key is consumed, dismissing on its down event; other keys return false and
		// pass on.
		contentView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if ((keyCode == KeyEvent.KEYCODE_MENU) && isShowing()) {
					flag = true;
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						dismiss();
					}
				}
				return flag;
			}
		});
	}

	/**
	 * Hiding everything first means a second call with fewer categories doesn't leave grids from
	 * the previous data visible.
	 */
	@Override
	public void setMenuData(final MenuData menuData,
			final OnItemClickListener itemClickListener, final TextView title) {
		super.setMenuData(menuData, itemClickListener, title);
		mGridView.setVisibility(View.GONE);
		mTitleView2.setVisibility(View.GONE);
		mGridView2.setVisibility(View.GONE);
		mTitleView3.setVisibility(View.GONE);
		mGridView3.setVisibility(View.GONE);
		if (menuData != null) {
			mAllDataList = menuData.getMenuDataList();
		}
		// parseMenuData always builds a new map, empty for null data, so the loop below then shows
		// nothing.
		parseMenuData(menuData);
		Set<String> listMap = mDataListMap.keySet();
		Iterator<String> iterator = listMap.iterator();
		List<MenuData.MenuMasterData> dataList = null;
		String key = null;
		int index = 0;
		while (iterator.hasNext()) {
			key = iterator.next();
			dataList = mDataListMap.get(key);
			// Items in categories "A", "", "B", "A" give keys A, all, B: A fills the first grid,
			// all the second under the title "all", and B the third.
			if (index == 0) {
				mGridView.setVisibility(View.VISIBLE);
				bindDataToGridView(dataList, mGridView, mFilterAdapter,
						itemClickListener);
			} else if (index == 1) {
				mTitleView2.setVisibility(View.VISIBLE);
				mGridView2.setVisibility(View.VISIBLE);
				mTitleView2.setText(key);
				bindDataToGridView(dataList, mGridView2, mFilterAdapter2,
						itemClickListener);
			} else if (index == 2) {
				mTitleView3.setVisibility(View.VISIBLE);
				mGridView3.setVisibility(View.VISIBLE);
				mTitleView3.setText(key);
				bindDataToGridView(dataList, mGridView3, mFilterAdapter3,
						itemClickListener);
			}
			index++;
		}
	}

	/**
	 * Keeps the original item order within each group; a null or empty category is filed under the
	 * key "all".
	 */
	private void parseMenuData(MenuData menuData) {
		mDataListMap = new LinkedHashMap<String, List<MenuData.MenuMasterData>>();
		List<MenuData.MenuMasterData> dataList = null;
		if (menuData != null && menuData.getMenuDataList() != null) {
			for (MenuMasterData masterData : menuData.getMenuDataList()) {
				String category = masterData.getmCategoryName();
				if (TextUtils.isEmpty(category)) {
					category = "all";
				}
				dataList = mDataListMap.get(category);
				if (dataList == null) {
					dataList = new ArrayList<MenuData.MenuMasterData>();
					mDataListMap.put(category, dataList);
				}
				dataList.add(masterData);
			}
		}
	}

	/**
	 * When the given adapter is null, a new one is set on the grid with four columns; a null
	 * dataList leaves the grid's items and click handler as they were.
	 */
	private void bindDataToGridView(final List<MenuData.MenuMasterData> dataList, GridView gridView,
			FilterAdapter filterAdapter, final OnItemClickListener itemClickListener) {
		if (filterAdapter == null) {
			filterAdapter = new FilterAdapter(mContext);
			gridView.setAdapter(filterAdapter);
			gridView.setNumColumns(4);
		}
		if (dataList != null) {
			filterAdapter.setMenuData(dataList);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes this group's own list, not the full list.
					MenuMasterData menu = dataList.get(position);
					int count = mAllDataList.size();
					int hitPos = 0;
					// Scans the full list so checks set from other grids are cleared: with the
					// full list [a1, x, b1, a2], tapping b1 at position 0 of the third grid gives
					// hitPos 2.
					for(int i = 0; i < count; i++){
						if (menu.equals(mAllDataList.get(i))) {
							mAllDataList.get(i).setChecked(true);
							hitPos = i;
						} else {
							mAllDataList.get(i).setChecked(false);
						}
					}
					// The title uses menuName here; showName is not read.
					if (menu.isShowIfCheck()) {
						if (mTitle != null) {
							mTitle.setText(menu.getMenuName());
						}
					}
					if(itemClickListener != null){
						// The forwarded position is hitPos, the index in the full list, while id
						// is passed through from the grid.
						itemClickListener.onItemClick(parent, view, hitPos, id);
					}
					if (isShowing()) {
						dismiss();
					}
				}
			});
		}
	}

}
