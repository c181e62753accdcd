/*
 * Shows a menu as a four-column grid in a pop-up window and sizes the grid to fit its rows. The
 * constructor inflates the layout and sets up dismissal on a touch-down or a Menu key press.
 * setMenuData creates the adapter on first use, loads the items, installs a click handler and then
 * calls refreshHeight. That click handler checks the tapped item, updates the title and forwards
 * the click. refreshHeight waits for the grid's next layout pass, because item heights are only
 * measured after layout, then sets the grid height once and unregisters itself.
 */
package com.evvenix.custom.widget.labelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseUI.R;

public class CommonPopupWindow1 extends CommonPopupWindow {

	protected GridView mGridView;
	/**
	 * Created on the first setMenuData call and reused on later calls, so the adapter and the
	 * four-column setting are applied only once.
	 */
	protected FilterAdapter mFilterAdapter;
	
	public CommonPopupWindow1(Context context, int hight) {
		super(context, hight);
		initView();
	}

	/**
	 * Runs from the constructor after super, so the mContext and hight it reads must already be
	 * set by the parent constructor.
	 */
	protected void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.common_popup_window, null);

		this.setContentView(contentView);
		// In night theme a half-transparent black view is added as the root's last child; the cast
		// requires the layout's root to be a ViewGroup.
		if (ThemeUtil.isNight()) {
			View mNightV = new View(mContext);
			mNightV.setBackgroundColor(0x7f000000);
			((ViewGroup) contentView).addView(mNightV);
		}
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(hight);
		// An ARGB colour: black at about 70% opacity, used as the window background.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#b2000000"));
		this.setBackgroundDrawable(dw);
		// Focus is needed so the content view can receive the key events handled below.
		this.setFocusable(true);
		mGridView = (GridView) contentView.findViewById(R.id.popup_gridview);

		contentView.setFocusableInTouchMode(true);
		// A touch-down that no child view consumes dismisses the window; returning true claims the
		// rest of that gesture too.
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
		// Only the Menu key is consumed: its down event dismisses, and both down and up return
		// true so the key goes no further; other keys return false.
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
	 * Each call registers a listener for the grid's next layout, when its item views have been
	 * measured; the listener sets the height once and then removes itself.
	 */
	private void refreshHeight() {
		mGridView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int rowCount = 0;
				// Rounds up to whole rows: 10 items in 4 columns give 10 % 4 = 2, so 10 / 4 + 1 =
				// 3 rows.
				if(mGridView.getCount() % mGridView.getNumColumns() == 0){
					rowCount = mGridView.getCount() / mGridView.getNumColumns();
				}else{
					rowCount = mGridView.getCount() / mGridView.getNumColumns() + 1;
				}
				// Rows times the tallest item, plus 8dp between rows, plus the grid's vertical
				// padding: 3 rows of 120px at density 2 give 360 + 2 * 16 = 392 px before padding.
				int height = rowCount * getItemHeightSpace() + Math.max(rowCount - 1, 0) * dip2px(mContext, 8) 
						+ mGridView.getPaddingTop() + mGridView.getPaddingBottom();
				// The cast requires mContext to be an Activity; the height is capped at two thirds
				// of the display, so 1920 px caps it at 1280.
				int windowHeight = getWindowsHeight((Activity) mContext);
				if(height > (windowHeight * 2 / 3)){
					height = windowHeight * 2 / 3;
				}
				ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
				layoutParams.height = height;
				mGridView.setLayoutParams(layoutParams);
				mGridView.removeOnLayoutChangeListener(this);
			}
		});
	}
	
	/**
	 * 手机屏幕的高度
	 */
	public static final int getWindowsHeight(Activity activity) {
		// 取得窗口属性
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the metrics of the default display, so the result is the display's pixel height,
		// not the pop-up's.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的高度
		return dm.heightPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Returns the largest measured height plus vertical padding among the item views currently
	 * attached to the grid, or -1 when the grid has none.
	 */
	private int getItemHeightSpace(){
		int result = -1;
		int childCount = mGridView.getChildCount();
		for(int i = 0; i < childCount; i++){
			View itemView = mGridView.getChildAt(i);
			int space = itemView.getMeasuredHeight() + itemView.getPaddingTop() + itemView.getPaddingBottom();
			result = Math.max(result, space);
		}
		return result;
	}
	
	/**
	 * Can be called repeatedly; each call replaces the click handler and schedules another height
	 * adjustment, and with null menuData the grid keeps its previous items.
	 */
	@Override
	public void setMenuData(final MenuData menuData,
			final OnItemClickListener itemClickListener, final TextView title) {
		super.setMenuData(menuData, itemClickListener, title);
		if(mFilterAdapter == null){
			mFilterAdapter=new FilterAdapter(mContext);
			mGridView.setAdapter(mFilterAdapter);
			mGridView.setNumColumns(4);
		}
		if(menuData != null){
			mFilterAdapter.setMenuData(menuData.getMenuDataList());
			mGridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Entries are compared with equals, which MenuMasterData does not override, so
					// the tapped instance becomes checked and every other entry is unchecked.
					MenuData.MenuMasterData menu = mFilterAdapter.getItem(position);
					if (menu != null) {
						for (MenuData.MenuMasterData data : menuData.getMenuDataList()) {
							if (data.equals(mFilterAdapter.getItem(position))) {
								data.setChecked(true);
							} else {
								data.setChecked(false);
							}
						}
						// The title shows showName when set and falls back to menuName; items with
						// showIfCheck off leave the title unchanged.
						if (menu.isShowIfCheck()) {
							String name = menu.getShowName();
							if(name == null){
								name = menu.getMenuName();
							}
							if (mTitle != null) {
								mTitle.setText(name);
							}
						}
						if(itemClickListener != null){
							itemClickListener.onItemClick(parent, view, position, id);
						}
						// The listener runs before the redraw and dismissal, so it sees the new
						// checked state while the window is still showing.
						mFilterAdapter.notifyDataSetChanged();
						if(isShowing()){
							dismiss();
						}
					}
				}
				
			});
		}
		refreshHeight();
	}
	
}
