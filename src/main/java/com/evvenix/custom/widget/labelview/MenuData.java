/*
 * Holds a menu's items and an item-click listener as plain properties. Each MenuMasterData item
 * carries an id, a name, a category name, an optional display name and a nested MenuData. It also
 * has a checked flag that the pop-up windows set, and a flag controlling whether selecting it
 * changes a title.
 */
package com.evvenix.custom.widget.labelview;

import android.widget.AdapterView.OnItemClickListener;

import java.util.List;

public class MenuData {

	/**
	 * getMenuDataList returns this same list instance, so changes made through the getter affect
	 * this object.
	 */
	private List<MenuMasterData> menuDataList;
	private OnItemClickListener menuItemClickListener;
	
	public List<MenuMasterData> getMenuDataList() {
		return menuDataList;
	}
	public void setMenuDataList(List<MenuMasterData> menuDataList) {
		this.menuDataList = menuDataList;
	}
	public OnItemClickListener getMenuItemClickListener() {
		return menuItemClickListener;
	}
	public void setMenuItemClickListener(OnItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	/**
	 * 菜单主要数据
	 */
	public static class MenuMasterData{
		private int menuId;
		private String menuName;
		private String mCategoryName;
		/**
		 * Defaults to true, so selecting an item updates the title unless this is cleared.
		 */
		private boolean showIfCheck = true;
		private boolean isChecked = false;

        private MenuData mStageTwoMenu;

        //当前项被选中时，下来列表显示的文本(如果不设置，默认以menuName值作为显示文本)
        private String showName;

        /**
         * Null until setShowName is called; the grid window then falls back to menuName.
         */
        public String getShowName(){
            return showName;
        }

		public MenuData getStageTwoMenu() {
			return mStageTwoMenu;
		}
		public void setStageTwoMenu(MenuData stageTwoMenu) {
			this.mStageTwoMenu = stageTwoMenu;
		}
		public int getMenuId() {
			return menuId;
		}
		public void setMenuId(int menuId) {
			this.menuId = menuId;
		}
		public String getMenuName() {
			return menuName;
		}
		public void setMenuName(String menuName) {
			this.menuName = menuName;
		}
		public boolean isShowIfCheck() {
			return showIfCheck;
		}
		public void setShowIfCheck(boolean showIfCheck) {
			this.showIfCheck = showIfCheck;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
        public String getmCategoryName() {
            return mCategoryName;
        }
        public void setmCategoryName(String mCategoryName) {
            this.mCategoryName = mCategoryName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }
	}
}
