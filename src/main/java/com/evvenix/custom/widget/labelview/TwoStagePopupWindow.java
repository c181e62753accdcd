/*
 * Shows a two-level menu as a full-width popup, with a left list of first-level entries and a
 * right list holding the second-level entries of the chosen first-level entry. setMenuData fills
 * the left list and preloads the right one from the first entry. A click on the left either swaps
 * the right list's contents or, for an entry with no second level, finishes the choice. A finished
 * choice may put the entry's name on the title view, is reported to the caller's listener, and
 * dismisses the popup. A dimming overlay view follows the night theme both at build time and in
 * onThemeChanged.
 */
package com.evvenix.custom.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseUI.R;

/**
 * 二级菜单；one to many;其中一级可以直接显示在title上，如”全部“，”不限“等
 */
public class TwoStagePopupWindow extends CommonPopupWindow {
    
    private View                    contentView;
    private View                    top;
    private View                    div;
    private ListView                mStageOne;
    private ListView                mStageTwo;
    private TwoStageAdapter         mStageOneAdapter;
    private TwoStageAdapter         mStageTwoAdapter;
    
    /**
     * Overlay child whose color gives the night-mode dimming; it is set in initView and again in
     * onThemeChanged.
     */
    private View                mNightV;
    
    public TwoStagePopupWindow(Context context, int hight) {
        super(context, hight);
        // Builds every view right away, so the lists exist before setMenuData or onThemeChanged is
        // called.
        initView();
    }
    
    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.two_stage_popup_window, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(hight);
        mNightV = new View(mContext);
        // Night mode uses 0x7f000000, black with alpha 0x7f (about half opaque); day mode uses a
        // fully transparent color, so the overlay only dims at night.
        if(com.evvenix.base.ThemeUtil.isNight()) {
            mNightV.setBackgroundColor(0x7f000000);
        } else {
            mNightV.setBackgroundColor(0x00000000);
        }
        ((ViewGroup)contentView).addView(mNightV);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#b2000000"));
        setBackgroundDrawable(dw);
        // Focusable so that the popup, not the window behind it, receives key events such as the
        // menu key handled below.
        setFocusable(true);
        
        top = contentView.findViewById(R.id.top);
        div = contentView.findViewById(R.id.div);
        mStageOne = (ListView) contentView.findViewById(R.id.stageOne);
        mStageTwo = (ListView) contentView.findViewById(R.id.stageTwo);
        mStageOneAdapter = new TwoStageAdapter(mContext, false);
        mStageOne.setAdapter(mStageOneAdapter);
        
        mStageTwoAdapter = new TwoStageAdapter(mContext);
        mStageTwo.setAdapter(mStageTwoAdapter);
        
        // Lets the root take focus so its key listener gets events.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the root rather than being taken by the lists close the popup
                // on ACTION_DOWN. Returning true consumes every such event, even when the popup is
                // not showing.
                if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
                    dismiss();
                }
                return true;
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key closes the popup on key down only, but both down and up are
                // consumed so neither reaches other handlers. All other keys fall through with
                // false.
                if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();// 这里写明模拟menu的PopupWindow退出就行
                    }
                    return true;
                }
                return false;
            }
        });
        // Tapping the blank space_view area closes the popup.
        contentView.findViewById(R.id.space_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    @Override
    public void setMenuData(MenuData menuData, final AdapterView.OnItemClickListener itemClickListener, TextView title) {
        // The parent call runs even for empty data; the lists are left as they were when there is
        // nothing to show.
        super.setMenuData(menuData, itemClickListener, title);
        if (menuData == null || menuData.getMenuDataList() == null || menuData.getMenuDataList().isEmpty()) {
            return;
        }
        fillStageOne(menuData, itemClickListener);
        // Preloads the right list from the first entry. If that entry has no second level,
        // fillStageTwo returns early and the right list keeps its previous contents.
        MenuData td = menuData.getMenuDataList().get(0).getStageTwoMenu();
        fillStageTwo(0, td, itemClickListener);
    }
    
    private void fillStageOne(MenuData menuData, final AdapterView.OnItemClickListener itemClickListener) {
        if (menuData == null || menuData.getMenuDataList() == null) {
            return;
        }
        mStageOneAdapter.setMenuData(menuData.getMenuDataList());
        // The listener is rebound on each call so that it captures the latest itemClickListener.
        mStageOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuData.MenuMasterData menu = mStageOneAdapter.getItem(position);
                if (menu != null) {
                    mStageOneAdapter.setCheckedMenu(menu);
                    if (menu.isShowIfCheck()) {
                        mTitle.setText(menu.getMenuName());
                    }
                    // A leaf entry clears the right list and its check state, reports id equal to
                    // position, and closes the popup. An entry with children only repopulates the
                    // right list, and the popup stays open.
                    if(menu.getStageTwoMenu()==null){
                        mStageTwoAdapter.clearMenuData();
                        if (menu.isShowIfCheck()) {
                            mTitle.setText(menu.getMenuName());
                        }
                        mStageTwoAdapter.clearLastMenuCheckStatus();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(parent, view, position, position);
                        }
                        if (isShowing()) {
                            dismiss();
                        }
                    }else{
                        fillStageTwo(position, menu.getStageTwoMenu(), itemClickListener);
                    }
                }
            }
        });
    }
    
    /**
     * onePos is the first-level position, captured by the listener and passed as the id argument
     * so the caller can tell which branch was chosen. For example, picking the third child of
     * first-level entry 1 calls onItemClick with position 2 and id 1.
     */
    private void fillStageTwo(final int onePos, MenuData menuData, final AdapterView.OnItemClickListener itemClickListener) {
        if (menuData == null || menuData.getMenuDataList() == null) {
            return;
        }
        mStageTwoAdapter.setMenuData(menuData.getMenuDataList());
        mStageTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuData.MenuMasterData menu = mStageTwoAdapter.getItem(position);
                if (menu != null) {
                    mStageTwoAdapter.setCheckedMenu(menu);
                    if (menu.isShowIfCheck()) {
                        mTitle.setText(menu.getMenuName());
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, onePos);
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
        // The divider color is picked from resources by the night flag, while the top and div
        // backgrounds come from theme attributes through ThemeUtil.
        mStageOne.setDivider(new ColorDrawable(mContext.getResources().getColor(com.evvenix.base.ThemeUtil.isNight() ? R.color.l_1_night : R.color.l_1)));
        com.evvenix.base.ThemeUtil.setBackGroundColor(R.attr.b_12, top);
        com.evvenix.base.ThemeUtil.setBackGroundColor(R.attr.l_1, div);
        // Makes both adapters rebuild their rows under the new theme.
        mStageOneAdapter.notifyDataSetChanged();
        mStageTwoAdapter.notifyDataSetChanged();
        // Same overlay colors as in initView, so the dimming follows the theme switch.
        if(com.evvenix.base.ThemeUtil.isNight()) {
            mNightV.setBackgroundColor(0x7f000000);
        } else {
            mNightV.setBackgroundColor(0x00000000);
        }
    }
}
