/*
 * Builds a list-style popup menu. Callers add titles with item ids, adjust the look, attach a
 * listener, then show it with createContextMenu. A click reports the row's item id and then calls
 * disMiss, which dismisses the window and releases the lists and views. Further adds or shows
 * therefore need a new instance.
 */
package com.evvenix.component.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.download.R;

import java.util.ArrayList;

public class PopupContextMenu {
	
	public static final int ANIMATION_FADE = 0;
	public static final int ANIMATION_DROPDOWNDOWN = 2;
	public static final int ANIMATION_DROPDOWNUP = 1;
	public static final int ANIMATION_PUSH_RIGHT_IN = 3;
	public static final int ANIMATION_PUSH_LEFT_IN = 4;

	public static final int BACKGROUND_WHITE_PANEL = 0;
	public static final int BACKGROUND_NORMAL_PANEL = 1;
	public static final int BACKGROUND_NORMAL_NONE = 2;
	public static final int BACKGROUND_TOP_ARROW = 3;

	private int mX = 0;
	private int mY = 0;
	private int mGravity = Gravity.CENTER;

	/**
	 * Non-positive values mean "not set". getView applies only positive text size (in pixels) and
	 * item height.
	 */
	private float mTextsize = -1;
	private int mItemHeight = -3;
	private int mItemWidth = -3;
	/**
	 * Holds an item id, not a row position, because getView and the click handler compare it with
	 * entries of mItemId.
	 */
	private int mSelectItem = -1;
	private boolean mShowRadioBox = false;
	private boolean mShowNormalDivider = true;
	/**
	 * The disabled and divider lists hold item ids, not row positions.
	 */
	private ArrayList<Integer> mDisableItem = new ArrayList<Integer>();
	private ArrayList<Integer> mDividerMenu = new ArrayList<Integer>();
	/**
	 * mTitleNames and mItemId are parallel: index i gives row i's title and id.
	 */
	private ArrayList<String> mTitleNames = new ArrayList<String>();
	private ArrayList<Integer> mItemId = new ArrayList<Integer>();
	LayoutInflater mInflater = null;
	private ListView mListView = null;
	private PopupWindow window = null;
	private Context mContext = null;
	CustomAdapter adapter;

	public PopupContextMenu(Context context) {
		mContext = context.getApplicationContext();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup_menu_layout, null);
		mListView = (ListView) layout.findViewById(R.id.listview);
		window = new PopupWindow(mContext);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setContentView(layout);
	}

	public void addMenuItem(int itemId, String titleName) {
		mTitleNames.add(titleName);
		mItemId.add(itemId);
	}

	public void addMenuItem(int itemId, int titleRes) {
		String titleName = mContext.getString(titleRes);
		mTitleNames.add(titleName);
		mItemId.add(itemId);
	}

	/**
	 * Ids are the array indices. A three-entry array appends ids 0, 1 and 2, which can repeat ids
	 * already added.
	 */
	public void addMenuItemFromArrayRes(int ArrayRes) {
		String[] titles = mContext.getResources().getStringArray(ArrayRes);
		for (int i = 0; i < titles.length; i++) {
			String resString = titles[i];
			addMenuItem(i, resString);
		}
	}

	/**
	 * The string resource id is also used as the item id.
	 */
	public void addMenuItemFromStringRes(int titleRes) {
		mTitleNames.add(mContext.getString(titleRes));
		mItemId.add(titleRes);
	}

	/**
	 * Does nothing when there are no items. The adapter shares mTitleNames itself, not a copy.
	 */
	public void createContextMenu(View view) {
		if (mTitleNames.size() == 0)
			return;

		adapter = new CustomAdapter(mTitleNames);
		mListView.setAdapter(adapter);

		if (window != null) {
			window.showAtLocation(view, mGravity, mX, mY);
		}
	}

	public void setShowLocation(int x, int y, int gravity) {
		mX = x;
		mY = y;
		mGravity = gravity;
	}

	public void setWindowWidth(int width) {
		if (window != null) {
			window.setWidth(width);
		}
	}

	public void setWindowHeight(int height) {
		if (window != null) {
			window.setHeight(height);
		}
	}

	public void setItemHeight(int height) {
		mItemHeight = height;
	}

	public void setItemWidth(int width) {
		mItemWidth = width;
	}

	public void setTextSize(float textSize) {
		mTextsize = textSize;
	}

	/**
	 * Selecting an item also turns on the radio marks.
	 */
	public void setSelectItem(int pos) {
		mSelectItem = pos;
		mShowRadioBox = true;
	}

	/**
	 * The flag is stored as given, so true shows the marks.
	 */
	public void setHideRadioBox(boolean show) {
		mShowRadioBox = show;
	}

	public void showNormalDivider(boolean show) {
		mShowNormalDivider = show;
	}

	/**
	 * Redraws at once if the menu is already showing. The clear methods below do not redraw.
	 */
	public void setDisableItem(int menuId) {
		mDisableItem.add(menuId);
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}


    public void clearDisableItem() {
	mDisableItem.clear();
    }

	public void setDividerMenu(int menuId) {
		mDividerMenu.add(menuId);
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

    public void clearDividerId() {
	mDividerMenu.clear();
    }

	public void setOnContextMenuSelectListener(final OnContextMenuSelectListener listener) {
		if (mListView == null)
			return;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
				// The row position is mapped to its id. A disabled row is ignored and leaves the
				// menu open. Clicking the already-selected id closes the menu without a callback.
				int item = mItemId.get(position);
				if (mDisableItem.contains(item))
					return;
				if (item != mSelectItem) {
					listener.onContextMenuItemSelect(item);
				}
				disMiss();

				} catch (Exception e) {
				
				}
			}
		});
	}

	/**
	 * The window is released only if it is still showing. Clearing mTitleNames also empties the
	 * adapter, because they are the same list.
	 */
	public void disMiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
		if (mTitleNames != null) {
			mTitleNames.clear();
			mTitleNames = null;
		}
		if (mItemId != null) {
			mItemId.clear();
			mItemId = null;
		}
		mInflater = null;
		mListView = null;
		mContext = null;
	}

	public interface OnContextMenuSelectListener {
		public void onContextMenuItemSelect(int itemId);
	}

	public class CustomAdapter extends BaseAdapter {
		private ArrayList<String> mList = null;

		public CustomAdapter(ArrayList<String> list) {
			mList = list;
		}

		/**
		 * Text size and height are set only when a row is first inflated, so recycled rows keep
		 * what they were given then.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.popup_menu_list_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				holder.divider1 = convertView.findViewById(R.id.divider1);
				holder.divider2 = convertView.findViewById(R.id.divider2);
				convertView.setTag(holder);

				if (mTextsize > 0) {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize);
				}
				if (mItemHeight > 0) {
					holder.textView.setHeight(mItemHeight);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// If no id exists for this position, 0 is used, which matches a real item id of 0.
			int menuId = 0;
			if(mItemId.size() > position)
				menuId = mItemId.get(position);

			// INVISIBLE keeps the mark's space on unselected rows so titles stay aligned. GONE
			// removes it when the marks are off.
			if (mShowRadioBox) {
				if (mSelectItem == menuId) {
					holder.imageView.setVisibility(View.VISIBLE);
				} else {
					holder.imageView.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.imageView.setVisibility(View.GONE);
			}

			if (mDisableItem.contains(menuId)) {
				convertView.setEnabled(false);
				holder.textView.setEnabled(false);
			} else {
				convertView.setEnabled(true);
				holder.textView.setEnabled(true);
			}

			// The last row has no divider. A divider-menu row shows divider2 instead of divider1.
			// Example: three rows with row 0's id marked gives divider2 on row 0, divider1 on row
			// 1 and none on row 2.
			if (getCount() - 1 == position) {
				holder.divider1.setVisibility(View.GONE);
				holder.divider2.setVisibility(View.GONE);
			} else {
				if (mDividerMenu.contains(menuId)) {
					holder.divider1.setVisibility(View.GONE);
					holder.divider2.setVisibility(View.VISIBLE);
				} else {
					if (mShowNormalDivider)
						holder.divider1.setVisibility(View.VISIBLE);
					else
						holder.divider1.setVisibility(View.GONE);
					holder.divider2.setVisibility(View.GONE);
				}
			}

			String des = mList.get(position);
			holder.textView.setText(des);
			return convertView;
		}

		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		public Object getItem(int position) {
			return null != mList && mList.size() > position ? mList.get(position) : null;
		}

		/**
		 * Returns the position, not the menu id. Click handling maps a position to its id through
		 * mItemId.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Clearing mList also clears the menu's mTitleNames, because they are the same list.
		 */
		public void destroy() {
			if (mList != null) {
				mList.clear();
				mList = null;
			}
		}
	}

	private static class ViewHolder {
		public TextView textView;
		public ImageView imageView;
		View divider1;
		View divider2;
	}

}
