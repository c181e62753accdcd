/*
 * Shows a menu as a single-column list in a pop-up window. The constructor inflates the layout,
 * adds an overlay view whose colour follows the theme and attaches a TwoStageAdapter. It also sets
 * up dismissal on a touch-down, on the Menu key and on clicks of a space view. setMenuData loads
 * the items only when the list is non-empty. A tap then marks the item checked in the adapter,
 * sets the title, forwards the click with the item's menuId as its id, and dismisses.
 * onThemeChanged reapplies the divider, background and overlay colours and redraws the rows.
 */
package com.evvenix.custom.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseUI.R;

public class OneStagePopupWindow extends CommonPopupWindow {

    private ListView mStageOne;
    private TwoStageAdapter mStageOneAdapter;
    /**
     * Kept as a field so onThemeChanged can recolour it; it is added in both themes and is
     * transparent in day theme.
     */
    private View mNightV;

    public OneStagePopupWindow(Context context, int hight) {
        super(context, hight);
        initView();
    }

    protected void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.one_stage_popup_window, null);
        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(hight);
        mNightV = new View(mContext);
        if (ThemeUtil.isNight()) {
            mNightV.setBackgroundColor(0x7f000000);
        } else {
            mNightV.setBackgroundColor(Color.TRANSPARENT);
        }
        ((ViewGroup) contentView).addView(mNightV);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#b2000000"));
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        mStageOne = (ListView) contentView.findViewById(R.id.stageOne);
        // Created once here with the arrow shown for checked rows, so setMenuData only replaces
        // its items.
        mStageOneAdapter = new TwoStageAdapter(mContext);
        mStageOne.setAdapter(mStageOneAdapter);

        contentView.setFocusableInTouchMode(true);
        // A touch-down that no child consumes dismisses; returning true claims the rest of the
        // gesture.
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
        // A click listener makes space_view clickable, so it consumes its own touches and
        // dismisses on the click instead of through the root touch listener.
        contentView.findViewById(R.id.space_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setMenuData(MenuData menuData,
                            OnItemClickListener itemClickListener, TextView title) {
        super.setMenuData(menuData, itemClickListener, title);
        // Null or empty data returns early, so the list keeps its previous items and click
        // handler.
        if(menuData == null || menuData.getMenuDataList() == null || menuData.getMenuDataList().isEmpty()){
            return;
        }
        fillStageOne(menuData, itemClickListener);
    }

    /**
     * 填充一级菜单数据并设置点击事件
     *
     * @param menuItemClickListener
     */
    private void fillStageOne(final MenuData menuData, final OnItemClickListener menuItemClickListener) {
        if(menuData == null || menuData.getMenuDataList() == null){
            return;
        }
        mStageOneAdapter.setMenuData(menuData.getMenuDataList());
        mStageOne.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuData.MenuMasterData menu = mStageOneAdapter.getItem(position);
                if (menu != null) {
                    // The adapter matches the tapped item by menuId and redraws the rows.
                    mStageOneAdapter.setCheckedMenu(menu);
                    // mTitle must be non-null by the time an item is tapped; with showIfCheck off
                    // the title shows the category name instead of the menu name.
                    if (menu.isShowIfCheck()) {
                        mTitle.setText(menu.getMenuName());
                    } else {
                        mTitle.setText(menu.getmCategoryName());
                    }
                    if (menuItemClickListener != null) {
                        // The id argument is the item's menuId rather than the row id the list
                        // passes in.
                        menuItemClickListener.onItemClick(parent, view, position,
                                menu.getMenuId());
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The divider and background are reapplied for the current theme, and notifyDataSetChanged
        // rebinds the rows so the adapter re-reads its text colours.
        mStageOne.setDivider(new ColorDrawable(mContext.getResources().getColor(ThemeUtil.isNight() ? R.color.l_1_night : R.color.l_1)));
        ThemeUtil.setBackGroundColor(R.attr.b_12, mStageOne);
        mStageOneAdapter.notifyDataSetChanged();
        if(ThemeUtil.isNight()){
            mNightV.setBackgroundColor(0x7f000000);
        }else{
            mNightV.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
