/*
 * Adapts a list of menu items to list rows that show each name; checked rows get a chosen icon and
 * a different text colour. setMenuData fills the adapter's own list with the caller's items. The
 * items themselves are shared, so the check flags set here change the caller's objects.
 * setCheckedMenu checks the items matching a menu id and remembers the last one, and getView
 * recycles rows through a ViewHolder stored as the row's tag.
 */
package com.evvenix.custom.widget.labelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseUI.R;
import com.evvenix.custom.widget.labelview.MenuData.MenuMasterData;

import java.util.ArrayList;
import java.util.List;

public class TwoStageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MenuMasterData> mDataList;
	private Context mContext;
	/**
	 * The item checked by the latest setCheckedMenu; it is unchecked when another match is found.
	 */
	private MenuData.MenuMasterData mLastCheckMenu;
	/**
	 * When false, checked rows keep the icon hidden and differ only by text colour.
	 */
	private boolean needShowArrow=true;
	
	private int vt_agridviewsix_filter_tv_p;
	private int vt_agridviewsix_filter_tv_d;

	public TwoStageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<MenuData.MenuMasterData>();

		// Both colours are resolved here and again on every bind, so a later theme change updates them.
		vt_agridviewsix_filter_tv_p = ThemeUtil.getTextColor(context,
				R.attr.t_7);
		vt_agridviewsix_filter_tv_d = ThemeUtil.getTextColor(context,
				R.attr.t_3);
	}
	public TwoStageAdapter(Context context, boolean needShowArrow) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<MenuData.MenuMasterData>();
		this.needShowArrow = needShowArrow;

		vt_agridviewsix_filter_tv_p = ThemeUtil.getTextColor(context,
				R.attr.t_7);
		vt_agridviewsix_filter_tv_d = ThemeUtil.getTextColor(context,
				R.attr.t_3);
	}

	/**
	 * A null list is ignored and keeps the current items; any non-null list, empty included,
	 * replaces them.
	 */
	public void setMenuData(List<MenuData.MenuMasterData> menuMasterData) {
		if (menuMasterData != null) {
			mDataList.clear();
			mDataList.addAll(menuMasterData);
			this.notifyDataSetChanged();
		}
	}

	public List<MenuData.MenuMasterData> getMenuData() {
		return mDataList;
	}

	public void clearMenuData() {
		mDataList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 用户手动点击一级菜单项
	 * 
	 * @param menu
	 *            用户确定点击菜单项
	 */
	public void setCheckedMenu(MenuData.MenuMasterData menu) {
		// Matches by menuId, not identity: if two items share the tapped id, the second match
		// unchecks the first through mLastCheckMenu, so only the last match stays checked.
		if (menu != null) {
			for (MenuData.MenuMasterData data : mDataList) {
				if (data.getMenuId() == menu.getMenuId()) {
					clearLastMenuCheckStatus();
					data.setChecked(true);
					mLastCheckMenu = data;
				} else {
					data.setChecked(false);
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 清除上一次选择的一级菜单项
	 */
	public void clearLastMenuCheckStatus() {
		if (mLastCheckMenu != null) {
			mLastCheckMenu.setChecked(false);
		}
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public MenuMasterData getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so OneStagePopupWindow passes menuId to its listener separately.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no row to recycle, a new one is inflated and its holder is stored as the tag, which
		// recycled rows read back.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_cata_menu_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.chosenIcon = (ImageView) convertView
					.findViewById(R.id.chosen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuData.MenuMasterData menuItem = getItem(position);
		bindDataToView(menuItem, holder);
		return convertView;
	}

	private void bindDataToView(MenuData.MenuMasterData data, ViewHolder holder) {
		if (data != null) {
			holder.nameView.setText(data.getMenuName());
			vt_agridviewsix_filter_tv_p = ThemeUtil.getTextColor(mContext,
					R.attr.t_7);
			vt_agridviewsix_filter_tv_d = ThemeUtil.getTextColor(mContext,
					R.attr.t_3);

			// Unchecked rows always hide the icon; checked rows show it only when needShowArrow is
			// true.
			if (data.isChecked()) {
				if(needShowArrow){
					holder.chosenIcon.setVisibility(View.VISIBLE);
				}else{
					holder.chosenIcon.setVisibility(View.GONE);
				}
				holder.nameView.setTextColor(vt_agridviewsix_filter_tv_p);
			} else {
				holder.chosenIcon.setVisibility(View.GONE);
				holder.nameView.setTextColor(vt_agridviewsix_filter_tv_d);
			}
		}
	}

	static class ViewHolder {
		TextView nameView;
		ImageView chosenIcon;
	}

}
